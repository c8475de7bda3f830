/*
 * Base edit-part event; it is serializable and carries only its source object, inherited from
 * EventObject.
 */
package com.pribedex.datatools.dependencies.ui.editors.part;

import java.util.EventObject;

public class InterdependenciesEditPartEvent extends EventObject
{
    private static final long serialVersionUID = 1L;

    public InterdependenciesEditPartEvent(Object source)
    {
        super(source);
    }

}
