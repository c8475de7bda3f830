package com.pribedex.datatools.dtp.teradataview.util;

/*
 * Defines the interface to the event listener for the model data. 
 * The Table class communicates with the model using this interface.
 */
public interface IModelChangeListener {

	/**
	 * Called by the model for each change. Implementations switch on the event kind.
	 */
	public void modelChanged(ModelChangeEvent event);
}
