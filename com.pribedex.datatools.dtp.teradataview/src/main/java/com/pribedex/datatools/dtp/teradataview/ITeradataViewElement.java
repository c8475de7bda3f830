package com.pribedex.datatools.dtp.teradataview;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * An interface implemented by any view element that needs to be registered with the 
 * Teradata View.
 * 
 */
public interface ITeradataViewElement extends ITeradataViewActions
{
	/**
	 * The active state of a view element.
	 * 
	 * ACTIVATED - caller will call activateHandlers
	 * DEACTIVATED - caller will call deactivateHandlers
	 * REMOVED - the element has been removed
	 */
	public static enum ActiveState { ACTIVATED, DEACTIVATED, REMOVED };
	
	/**
	 * When a removal is requested, this parameter tells why 
	 * the request was made so the view element can make a decision
	 * based on the reason for the request.
	 * 
	 * DSE - Requesting the DSE to remove all the elements
	 * USER - User has explicitly requested the removal
	 * SELF - This view element is requesting its own removal
	 */
	public static enum RemovalRequestor { DSE, USER, SELF };
	
	/**
	 * Returns whether or not this view element is currently 
	 * displaying the specified object.
	 * 
	 * @param object the object to inquire about
	 * @return true if the object is currently being shown 
	 */
	public boolean isDisplayingObject(Object object);
	
	/**
	 * Changes the state of this view element.
	 * 
	 * @param activeState the new state 
	 */
	public void setActiveState(ActiveState activeState);
	
	/**
	 * Answers whether or not the user should be warned before removing
	 * this specific view element.
	 * 
	 * @return true if the user should be asked, else false
	 */
	public boolean askBeforeRemoving();
	/**
	 * Answers whether or not a specific view element may be removed.
	 * 
	 * @param requestor who requested the removal
	 * @return true if the element should be removed, else false
	 */
	public boolean canBeRemoved(RemovalRequestor requestor);
	/**
	 * Add a listener to listen for attempts to remove this view element.
	 * @param listener the listener waiting for attempts to remove this view
	 */
	public void addRemovalRequestListener(IRemovalRequestListener listener);

	/**
	 * Remove a listener that listens for attempts to remove this view element.
	 * @param listener the listener waiting for attempts to remove this view
	 */
	public void removeRemovalRequestListener(IRemovalRequestListener listener);
	/**
	 * Create the SWT element representing this view type.
	 * @param parent the parent composite that will contain this element
	 * @param input the object for this element to display
	 */
	public Control createElement(Composite parent, Object input);
	/**
	 * Return the name of this element (shown as the tab name in the Teradata View)
	 * @return the name of this view element
	 */
	public String getName();
	/**
	 * Returns the tool tip to be shown for this element's tab
	 * @return the tool tip
	 */
	public String getTooltip();
	/**
	 * Shows the given detail object in this element.
	 * @param detailObject
	 */
	public void showDetailObject(Object detailObject);
	
	/**
	 * Invoked when an object has been refreshed so the object may update itself
	 * if necessary.
	 * @param catalogObject the object that was refreshed
	 */
	public void objectRefreshed(ICatalogObject catalogObject);
	/**
	 * Informs the elements of a closed connection.
	 */
	public void connectionClosed(IConnectionProfile profile);
}
