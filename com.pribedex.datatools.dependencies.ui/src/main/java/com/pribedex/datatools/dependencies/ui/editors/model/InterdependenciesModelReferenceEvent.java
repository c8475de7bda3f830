package com.pribedex.datatools.dependencies.ui.editors.model;

/**
 * The event represents the addition or removal of a reference (Relationship)
 * to the Model.
 * 
 */
public final class InterdependenciesModelReferenceEvent extends InterdependenciesModelEvent
{
    private static final long serialVersionUID = 1L;

    // was this an addition or deletion of a reference?
    private boolean referenceAdded;

    // the reference (relationship) which was added or removed
    private Relationship relationship;

    // whether the referenced object is the source end of the relationship
    private boolean isSourceReference;

    /**
     * Construct a new InterdependenciesModelReferenceEvent, adding or removing
     * the given relationship
     * 
     * @param source
     *            The source that fired this reference event
     * @param relationship
     *            The Relationship that was added or removed
     * @param isSourceReference
     *            True if the referenced object is the "from" relationship
     * @param referenceAdded
     *            True if the reference was added, false if it was removed
     */
    public InterdependenciesModelReferenceEvent(
                                                Object source,
                                                Relationship relationship,
                                                boolean isSourceReference,
                                                boolean referenceAdded)
    {
        super(source);
        this.referenceAdded = referenceAdded;
        this.relationship = relationship;
        // The flag is stored as passed and is not derived from the relationship's ends.
        this.isSourceReference = isSourceReference;
    }

    public boolean isReferenceAdded()
    {
        return referenceAdded;
    }

    public Relationship getRelationship()
    {
        return relationship;
    }

    /**
     * True when the referenced object is the referring end. InterdependenciesModel.modelChanged
     * does not act on this event type; it handles only relationship events.
     */
    public boolean isSourceReference()
    {
        return isSourceReference;
    }
}
