package com.pribedex.datatools.dtp.connectivity.db.teradata;

/**
 * interface for generic UI methods
 *
 */
public interface ICommonUI {
	
	/**
	 * set the page to be completed 
	 */
	public void setPageComplete();
	
	/**
	 * set an error message
	 * @param message error message to be set
	 */
	public void setErrorMessage(String message);

	/**
	 * enable or disable the test connection button
	 * @param enable flag indicating whether to enable or disable
	 */
	public void enableTestConnection(boolean enable);

}
