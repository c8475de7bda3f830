package com.pribedex.datatools.dependencies.ui.editors.model;

/**
 * The event represents the addition or removal of a Relationship to the
 * Model.
 * 
 */
public final class InterdependenciesModelRelationshipEvent extends InterdependenciesModelEvent
{
    private static final long serialVersionUID = 1L;

    // was this an addition or deletion of a relationship?
    private boolean relationshipAdded;

    // the relationship which was added or removed
    private Relationship relationship;

    /**
     * Construct a new InterdependenciesModelRelationshipEvent, adding or
     * removing the given relationship
     * 
     * @param source
     *            The source that fired this relationship event
     * @param relationship
     *            The Relationship that was added or removed
     * @param relationshipAdded
     *            True if the relationship was added, false if it was removed
     */
    public InterdependenciesModelRelationshipEvent(
                                                Object source,
                                                Relationship relationship,
                                                boolean relationshipAdded)
    {
        super(source);
        this.relationshipAdded = relationshipAdded;
        this.relationship = relationship;
    }

    /**
     * InterdependenciesModel.modelChanged reads this flag. True adds the relationship through
     * addRelationship; false removes it, together with any objects left unreachable from the root.
     */
    public boolean isRelationshipAdded()
    {
        return relationshipAdded;
    }

    public Relationship getRelationship()
    {
        return relationship;
    }
}
