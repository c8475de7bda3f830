package com.pribedex.datatools.dependencies.ui.editors.model;

import java.util.EventObject;

/**
 * The top-level Event for changes in the
 * InterdependenciesModel. This serves as the parent to all other 
 * events.
 *
 */
public class InterdependenciesModelEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    /**
     * Construct an InterdependenciesModelEvent
     * @param source The object that fired the event
     */
    public InterdependenciesModelEvent(Object source)
    {
        // EventObject rejects a null source, so every model event needs a non-null source.
        super(source);
    }
}
