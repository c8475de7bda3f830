package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;

/**
 * This class contains the database, the XSLT name and its state
 * 
 * 
 */
public final class XSLTDefinition
{

	/**
	 * New definitions start OK. When the list view is activated, it reloads if the selected entry
	 * is in any other state.
	 */
	public enum XSLTState {
		OK,
		DIRTY,
		DROPPED        	
	};

	private TeradataCatalogDatabase database = null;
	/**
	 * Set to null by XSLTListModel.reset when the selected name is no longer in the database.
	 */
	private String xlstURI = null;
	private XSLTState state = XSLTState.OK;


	/**
	 * The default constructor
	 * @param database The database associated with "new" XSLT
	 * @param xlstURI The "new" XSLT name
	 */
	public XSLTDefinition(TeradataCatalogDatabase database, String xlstURI)
	{
		this.database = database;
		this.xlstURI = xlstURI;
	}		


	/**
	 * @return Returns the database.
	 */
	public TeradataCatalogDatabase getDatabase()
	{
		return database;
	}


	/**
	 * @param database The database to set.
	 */
	public void setDatabase(TeradataCatalogDatabase database)
	{
		this.database = database;
	}


	/**
	 * @return Returns the xlstURI.
	 */
	public String getXlstURI()
	{
		return xlstURI;
	}


	/**
	 * @param xlstURI The xlstURI to set.
	 */
	public void setXlstURI(String xlstURI)
	{
		this.xlstURI = xlstURI;
	}


	/**
	 * @return Returns the state.
	 */
	public XSLTState getState()
	{
		return state;
	}


	/**
	 * @param newstate The state to set.
	 */
	public void setState(XSLTState newstate)
	{
		this.state = newstate;
	}
}
