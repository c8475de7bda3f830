package com.pribedex.datatools.dtp.teradataview;

/**
 * Interface implemented by action handlers who need to process any teradata view actions
 * that are not supported by any of the view elements
 */
public interface ITeradataViewActionHandler
{
	// Invoked if the action name is not supported by any of the active view elements.
	public void performViewAction(String actionName, Object actionObject);
}
