package com.pribedex.datatools.dtp.teradataview;

/**
 * A listener that will be notified of changes to Actions in a
 * ITeradataViewElement.
 */
public interface IActionStateListener
{
	/**
	 * Notifies a listener that there is a new state associated with the given
	 * action.
	 * 
	 * @param actionState
	 *            new state of action
	 * @param actionID
	 *            identifies the action that changed
	 * @param source
	 *            the view element where the action originated
	 */
	public void actionStateChanged(Object source, String actionID,
			int actionState);

}
