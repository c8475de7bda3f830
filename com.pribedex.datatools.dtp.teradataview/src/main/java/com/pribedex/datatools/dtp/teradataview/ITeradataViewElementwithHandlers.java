package com.pribedex.datatools.dtp.teradataview;

/**
 * An interface implemented by any view element that needs to activate/deactivate it's handlers 
 * 
 */
public interface ITeradataViewElementwithHandlers extends ITeradataViewElement
{


	/**
	 * activate view element's defined handlers.
	 */
	public void activateHandlers();

	/**
	 * deactivate view element's defined handlers.
	 */	
	public void deactivateHandlers();
	
}
