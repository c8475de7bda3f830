/*
 * Groups the tables with statistics under one schema name; the name is fixed at construction, and
 * the table list can be replaced whole.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import java.util.ArrayList;

public final class SchemaNameStats
{
	private String name;
	private ArrayList<TableNameStats>tableNames=new ArrayList<TableNameStats>();
	
	public SchemaNameStats(String theName)
	{
		this.name=theName;
	}
	
	/**
	 * Stores the caller's list itself, so later changes to that list appear here.
	 */
	public void setTableNames(ArrayList<TableNameStats>list)
	{
		this.tableNames=list;
	}
	
	public ArrayList<TableNameStats>getTableNames()
	{
		return tableNames;
	}
	
	public String getName()
	{
		return name;
	}
}
