package com.pribedex.datatools.dtp.teradataview;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An abstract base class for a teradata view actions object. It handles the
 * action state listeners and action states. A view element can implement an
 * action by overriding doAction and modifying the current action state,
 * appropriately.
 */
public abstract class AbstractTeradataViewActions implements
		ITeradataViewActions
{
	/**
	 * Kept in registration order; addActionStateListener skips a listener already present, so each
	 * listener hears a change once.
	 */
	private ArrayList<IActionStateListener> listeners = new ArrayList<IActionStateListener>();
	
	private HashMap<String, Integer> actionStates = new HashMap<String, Integer>();
	
	/**
	 * This is the actual source that is sent to the listener when a change
	 * event is fired. If the source is not this, then it is typically a
	 * subclass that will obtain the real teradata view element and send it.
	 */
	private Object effectiveSource = this;

	/**
	 * Call this before the first state change whose listeners should see the other source; earlier
	 * events carried whatever source was set then.
	 */
	public void setEffectiveSource(Object effectiveSource)
	{
		this.effectiveSource = effectiveSource;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribedex.datatools.dtp.teradataview.ITeradataViewActions#addActionStateListener
	 * (com.pribedex.datatools.dtp.teradataview.IActionStateListener)
	 */
	public final void addActionStateListener(IActionStateListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribedex.datatools.dtp.teradataview.ITeradataViewActions#removeActionStateListener
	 * (com.pribedex.datatools.dtp.teradataview.IActionStateListener)
	 */
	public final void removeActionStateListener(IActionStateListener listener)
	{
		listeners.remove(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewActions#doAction(java.lang.String, boolean)
	 */
	public void doAction(String actionID, boolean checked)
	{
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewActions#getActionState(java.lang.String)
	 */
	public final int getActionState(String actionID)
	{
		Integer state = actionStates.get(actionID);
		// An action never set reports ACTION_ENABLED, so unknown IDs count as enabled.
		if (state != null)
			return state.intValue();
		else
			return ACTION_ENABLED;
	}
	
	/**
	 * Sets the action state and notifies listeners of the new state.
	 * 
	 * @param actionID
	 * @param actionState
	 */
	public final void setActionState(String actionID, int actionState)
	{
		setActionState(false, actionID, actionState);
	}
	
	/**
	 * Sets the action state and notifies listeners of the new state.
	 * 
	 * @param force true to notify even if state is the same
	 * @param actionID
	 * @param actionState
	 */
	public final void setActionState(boolean force, String actionID, int actionState)
	{
		Integer theActionState = actionState;
		// Read before the put so the comparison is against the previous value. An unset action
		// counts as ACTION_ENABLED, so setting it to ACTION_ENABLED notifies nobody unless force
		// is true.
		Integer oldState = getActionState(actionID);
		actionStates.put(actionID, actionState);
		if (force || !theActionState.equals(oldState))
		{
			for (IActionStateListener l : listeners)
			{
				// Listeners get effectiveSource, which is this unless setEffectiveSource replaced
				// it.
				l.actionStateChanged(effectiveSource, actionID, actionState);
			}
		}
		
	}

}
