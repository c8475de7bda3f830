package com.pribedex.datatools.dependencies.ui.editors.model;

/**
 * Signals the selection of an object in the interdependencies model.
 * 
 */
public final class InterdependenciesModelSelectionEvent extends
        InterdependenciesModelEvent {

    private static final long serialVersionUID = 1L;

    private DatabaseObject objectToSelect;

    /**
     * Constructor
     * 
     * @param source
     *            The source of the selection event
     * @param objectToSelect
     *            The object to select
     */
    public InterdependenciesModelSelectionEvent(Object source, DatabaseObject objectToSelect) {
        super(source);
        // The object is kept as passed. InterdependenciesModel.select fires this event without
        // checking that the object is in the model.
        this.objectToSelect = objectToSelect;
    }

    /**
     * Return the object to select in the editor.
     * 
     * @return DatabaseObject to select in the editor.
     */
    public DatabaseObject getObjectToSelect() {
        return this.objectToSelect;
    }
}
