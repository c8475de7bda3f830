package com.pribedex.datatools.dtp.teradataview;

/**
 * An interface for view elements that require an explicitly managed
 * selection model.
 */
public interface ITeradataViewSelectionElement {
	/**
	 * Add a listener to listen for attempts to change the view selection.
	 * @param listener the listener waiting for view selection changes.
	 */
	public void addViewSelectionListener(IViewSelectionListener listener);
	
	/**
	 * Remove a listener that listens for attempts to change the view selection.
	 * @param listener
	 */
	public void removeViewSelectionListener(IViewSelectionListener listener);
}
