package com.pribedex.datatools.dependencies.ui.editors.model;

/**
 * The event represents the addition or removal of a DatabaseObject to the
 * Model.
 * 
 */
public final class InterdependenciesModelObjectEvent extends InterdependenciesModelEvent {
    private static final long serialVersionUID = 1L;

    // was this an addition or deletion of a object reference?
    private boolean objectAdded;

    // the object which was added or removed
    private DatabaseObject databaseObject;

    /**
     * Construct a new InterdependenciesModelObjectEvent, adding or removing the
     * given object
     * 
     * @param source
     *            The source that fired the event
     * @param databaseObject
     *            DatabaseObject that was added or removed
     * @param objectAdded
     *            True if the object was added, false if it was removed
     */
    public InterdependenciesModelObjectEvent(Object source, DatabaseObject databaseObject,
            boolean objectAdded) {
        super(source);
        // Both fields are set only here, so the event does not change after construction. A false
        // objectAdded means the object was removed.
        this.objectAdded = objectAdded;
        this.databaseObject = databaseObject;
    }

    public boolean isObjectAdded() {
        return objectAdded;
    }

    public DatabaseObject getObject() {
        return databaseObject;
    }
}
