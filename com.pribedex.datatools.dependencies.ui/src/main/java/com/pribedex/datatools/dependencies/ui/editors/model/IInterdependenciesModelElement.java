package com.pribedex.datatools.dependencies.ui.editors.model;

/**
 * Source of model events; AbstractInterdependenciesModelElement notifies listeners in the order
 * they were added.
 */
public interface IInterdependenciesModelElement {

    /**
     * Adds an IInterdependenciesModelListener.
     * 
     * @param l
     *            IInterdependenciesModelListener to add
     */
    void addInterdependenciesModelListener(IInterdependenciesModelListener l);

    /**
     * Removes the given listener.
     * 
     * @param l
     *            the l
     */
    void removeInterdependenciesModelListener(IInterdependenciesModelListener l);

}
