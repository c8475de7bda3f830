package com.pribedex.datatools.dtp.find.tdview;

import com.pribedex.datatools.dtp.find.FindResultLists;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;

import java.util.ArrayList;

public final class  FindResultListModel  {
	

	/**
	 * Listeners are kept in the order added and duplicates are allowed; a listener added twice is
	 * notified twice, and remove drops only one copy.
	 */
	private ArrayList<IModelChangeListener> listeners = new ArrayList<IModelChangeListener>();
	private FindResultLists resultLists;
	private Object parentObject;

	protected static final String ICON_FOLDER ="platform:/plugin/com.pribedex.datatools.dtp.find/icons/";
	
	public FindResultListModel(final Object parentObject, final FindResultLists findResults)
	{
		this.parentObject = parentObject;
		 resultLists = findResults;
	}
	
	/**
	 * Adds a listener for when the model changes
	 * @param l the listener
	 */
	public void addModelChangeListener(final IModelChangeListener l)
	{
		listeners.add(l);
	}
	
	/**
	 * Removes a listener for when the model changes
	 * @param l the listener
	 */
	public void removeModelChangeListener(final IModelChangeListener l)
	{
		listeners.remove(l);
	}
	
	/**
	 * Notifies registered listeners that the model has changed
	 * @param event contains the changed model
	 */
	protected void fireModelChangeEvent(final ModelChangeEvent event)
	{
		// Iterates the live list, so a listener that adds or removes listeners inside modelChanged
		// causes ConcurrentModificationException.
		for(IModelChangeListener l:listeners)
		{
			l.modelChanged(event);
		}
	}
	
}
