/*
 * Base for Teradata View elements: it adds removal-request and selection listener lists to the
 * inherited action-state handling, and handles a closed connection. A subclass registers its JDBC
 * connection through closeViewPartIfConnectionClosed. When connectionClosed is called later, that
 * stored connection is checked, and if it is closed or unreadable, closeViewPart runs on the UI
 * thread and asks each removal listener to remove this element. A subclass pushes selection
 * changes through setSelection, which passes them to the selection listeners.
 */
package com.pribedex.datatools.dtp.teradataview;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * An abstract base class for a teradata view element. It handles the action
 * state listeners and action states. A view element can implement an action by
 * overriding doAction and modifying the current action state, appropriately.
 */
public abstract class AbstractTeradataViewElement extends
		AbstractTeradataViewActions implements ITeradataViewElement,
		ITeradataViewSelectionElement
{

	private ArrayList<IActionStateListener> actionStateListeners = new ArrayList<IActionStateListener>();
	
	private ArrayList<IRemovalRequestListener> removalListeners = new ArrayList<IRemovalRequestListener>();

	private ArrayList<IViewSelectionListener> selectionListeners = new ArrayList<IViewSelectionListener>();
	
	private HashMap<String, Integer> actionStates = new HashMap<String, Integer>();

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewElement#addRemovalRequestListener(com.pribedex.datatools.dtp.teradataview.IRemovalRequestListener)
	 */
	public final void addRemovalRequestListener(IRemovalRequestListener listener)
	{
		// There is no duplicate check here, unlike addActionStateListener, so a listener added
		// twice is notified twice.
		removalListeners.add(listener);
	}
	
	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewElement#removeRemovalRequestListener(com.pribedex.datatools.dtp.teradataview.IRemovalRequestListener)
	 */
	public final void removeRemovalRequestListener(IRemovalRequestListener listener)
	{
		// ArrayList.remove drops only the first matching entry, so a listener added twice stays
		// registered once.
		removalListeners.remove(listener);
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewElement#askBeforeRemoving()
	 */
	public boolean askBeforeRemoving()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewElement#canBeRemoved(com.pribedex.datatools.dtp.teradataview.ITeradataViewElement.RemovalRequestor)
	 */
	public boolean canBeRemoved(RemovalRequestor requestor)
	{
		// By default removal is accepted for every requestor, whether DSE, USER or SELF.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewElement#getTooltip()
	 */
	public String getTooltip()
	{
		// Null means the element supplies no tooltip for its tab.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewActions#doAction(java.lang.String, boolean)
	 */
	public void doAction(String actionID, boolean checked)
	{
		// do nothing
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewElement#showDetailObject(java.lang.Object)
	 */
	public void showDetailObject(Object detailObject)
	{
		// do nothing - a view element that supports the use of a detail param
		// will override this method
	}

	/**
	 * A null shell or null message skips the warning dialog, but listeners are still notified with
	 * the same message as the reason.
	 */
	protected final void closeViewPart(Shell shell, String message)
	{
		if (shell != null && message != null)
		{
			MessageDialog.openWarning(shell, Messages.AbstractTeradataViewElement_0, message);
		}

		// The loop runs over a snapshot because a listener may unregister itself inside
		// removeViewElement, and changing the live list would make the for-each loop throw
		// ConcurrentModificationException.
		@SuppressWarnings("unchecked")
		ArrayList<IRemovalRequestListener> copyListeners = (ArrayList<IRemovalRequestListener>) removalListeners.clone();

		for (IRemovalRequestListener l : copyListeners)
		{
			l.removeViewElement(this, message);
		}
	}

	
	/**
	 * For example, a profile named Prod gives "(Prod)". An empty string is returned when the
	 * registry gives back no ConnectionInfoImpl for the database, and that includes null, since
	 * instanceof is false for null.
	 */
	public static String getParenthesizedConnectionName(TeradataCatalogDatabase database)
	{
		String connectionName = ""; //$NON-NLS-1$

		ConnectionInfo connInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(
				database);
		if (connInfo instanceof ConnectionInfoImpl)
		{
			IConnectionProfile connectionProfile = ((ConnectionInfoImpl) connInfo).getConnectionProfile();
			connectionName = '(' + connectionProfile.getName() + ')';
		}
		return connectionName;
	}
	
	/**
	 * The decision rests only on the connection stored by closeViewPartIfConnectionClosed, not on
	 * which profile closed. With no stored connection, nothing happens.
	 */
	public void connectionClosed(final IConnectionProfile closedProfile)
	{
		boolean closeViewPart = false;
		try
		{
			if ((connection != null) && connection.isClosed())
			{
				closeViewPart = true;
			}
		}
		catch (SQLException e)
		{
			// If the connection state cannot even be queried, it is treated as closed, so the
			// element is removed.
			closeViewPart = true;
		}

		if (closeViewPart)
		{
			// syncExec runs the removal on the SWT UI thread and waits for it to finish, even when
			// this callback arrives on another thread.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run()
				{
					closeViewPart(null, null);
				}
			});
		}
	}

	private Connection connection = null;

	/**
	 * This only records the connection, and a later call replaces the earlier one. The check and
	 * the removal happen in connectionClosed.
	 */
	protected void closeViewPartIfConnectionClosed(Connection connection)
	{
		this.connection = connection;
	}


	/**
	 * Notifies all view selection listeners of the new selection.
	 */
	protected void setSelection(List<Object> selection) {

	    ListIterator<IViewSelectionListener> listIterator = selectionListeners.listIterator();
	    while (listIterator.hasNext()) {
	    	IViewSelectionListener l = listIterator.next();
	    	l.viewSelectionChanged(this, selection);
	    }
		  
    }
	
	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewSelectionElement#addViewSelectionListener(com.pribedex.datatools.dtp.teradataview.IViewSelectionListener)
	 */
	public void addViewSelectionListener(IViewSelectionListener listener)
	{
		// Duplicates are allowed, so a listener added twice receives each selection twice.
		selectionListeners.add(listener); 
	}
	
	/* (non-Javadoc)
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewSelectionElement#removeViewSelectionListener(com.pribedex.datatools.dtp.teradataview.IViewSelectionListener)
	 */
	public void removeViewSelectionListener(IViewSelectionListener listener)
	{
		selectionListeners.remove(listener);
	}
	
}
