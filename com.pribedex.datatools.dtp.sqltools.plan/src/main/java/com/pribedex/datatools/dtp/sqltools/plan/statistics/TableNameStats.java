/*
 * Holds one table's name and the names of its columns, the level below SchemaNameStats.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import java.util.ArrayList;

public final class TableNameStats
{
	private String name;
	private ArrayList<String>columnNames=new ArrayList<String>();
	
	public TableNameStats(String name)
	{
		this.name=name;
	}
	
	/**
	 * Stores the caller's list as given.
	 */
	public void setColumnNames(ArrayList<String>list)
	{
		this.columnNames=list;
	}
	
	public ArrayList<String>getColumnNames()
	{
		return this.columnNames;
	}
	
	public String getName()
	{
		return name;
	}

}
