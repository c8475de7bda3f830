/*
 * Edit-part event carrying a single boolean, set in the constructor and never changed, that
 * reports whether an action has started.
 */
package com.pribedex.datatools.dependencies.ui.editors.part;

public class InterdependenciesEditPartActionEvent extends InterdependenciesEditPartEvent
{
    private static final long serialVersionUID = 1L;

    private boolean actionStarted;

    public InterdependenciesEditPartActionEvent(Object source, boolean actionStarted)
    {
        super(source);
        this.actionStarted = actionStarted;
    }

    public boolean isActionStarted()
    {
        return actionStarted;
    }

}
