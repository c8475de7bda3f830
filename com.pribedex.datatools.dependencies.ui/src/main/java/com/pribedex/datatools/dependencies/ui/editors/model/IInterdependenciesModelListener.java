package com.pribedex.datatools.dependencies.ui.editors.model;

/**
 * Listener notified of changes in the interdependencies model.
 * 
 */
public interface IInterdependenciesModelListener {

    /**
     * Called synchronously on the thread that changed the model, once per registration.
     */
    void modelChanged(InterdependenciesModelEvent event);

}
