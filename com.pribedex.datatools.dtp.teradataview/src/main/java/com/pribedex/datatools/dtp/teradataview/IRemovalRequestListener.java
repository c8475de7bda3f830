package com.pribedex.datatools.dtp.teradataview;

/**
 * A listener that will be notified of removal requests of ITeradataViewElement's
 */
public interface IRemovalRequestListener
{
	/**
	 * Notifies a listener that this view element is being removed
	 * @param message optional message to display when showing the reason for
	 *          removing the view element
	 * @param viewElement the view element sending the change
	 */
	public void removeViewElement(ITeradataViewElement viewElement, String message);

}
