/*
 * Callback that receives an InterdependenciesEditPartEvent or one of its subclasses.
 */
package com.pribedex.datatools.dependencies.ui.editors.part;

public interface IInterdependenciesEditPartListener
{
    public void editPartChanged(InterdependenciesEditPartEvent event);
}
