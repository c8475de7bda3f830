package com.pribedex.datatools.dtp.teradataview;

/**
 * An object which allows a client to initiate actions and which supports actions
 * states listeners.
 * An action is an action that a teradata view element supports and which is shared 
 * among multiple elements.
 */
public interface ITeradataViewActions
{

	/**
	 * This state is the enabled state for an action.
	 */
	public static final int ACTION_ENABLED = 0;

	/**
	 * This state is the disabled state for an action.
	 */
	public static final int ACTION_DISABLED = 1;

	/**
	 * This state indicates a checked state for an action.  It does not alter 
	 * the enabled / disabled state of an action.
	 */
	public static final int ACTION_CHECKED = 2;

	/**
	 * This state indicates that the action may no longer be accessed.  Its corresponding element
	 * has been closed.
	 */
	public static final int ACTION_REMOVED = 4;
	
	
	/**
	 * Invoked when an action is selected.
	 * 
	 * @param actionID the identifier of the action
	 * @param checked whether the action is checked
	 */
	public void doAction(String actionID, boolean checked);

	/**
	 * Returns the current state of this action. 
	 * 
	 * @param actionID the identifier of the action
	 */
	public int getActionState(String actionID);
	
	/**
	 * Add another listener to listen to changes of action states.  If the 
	 * state of an action is changed, then the listener will be notified including a 
	 * new state. 
	 * 
	 * @param listener an <code>IActionStateListener</code> object which will 
	 *        be added.
	 */
	public void addActionStateListener(IActionStateListener listener);
	
	/**
	 * Removes the given listener that listen to changes of action states. If 
	 * the listener is not registered, this method has no effect.
	 * 
	 * @param listener an <code>IActionStateListener</code> object which will 
	 *        be removed.
	 */	
	public void removeActionStateListener(IActionStateListener listener);
	

}
