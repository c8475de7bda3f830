package com.pribedex.datatools.dtp.teradataview;

import java.util.List;

/**
 * An extension of the ITeradataViewActions interface that allows the invocation 
 * of available actions by other widgets.
 */
public interface ITeradataViewActionElement extends ITeradataViewActions
{
	/**
	 * Lets other widgets give this element the selection its actions work on.
	 */
	public void setSelection(List<Object> selection);
}
