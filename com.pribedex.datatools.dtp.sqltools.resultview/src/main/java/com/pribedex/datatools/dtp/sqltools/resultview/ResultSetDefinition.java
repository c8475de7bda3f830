/*
 * Describes one result set for display: the result object, its SQL text, a status message, a
 * frozen column index, and the grid or text display format.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;

public class ResultSetDefinition {
	private IResultSetObject resultset;
	private String sql = null;
	/**
	 * Defaults to -1; setFreezeColumns stores any value without checking it.
	 */
	private int freezeColumn = -1;
	private IResultViewConstants.DisplayTextGridType displayFormat = IResultViewConstants.DisplayTextGridType.GRID;

	private String statusMessage;


	/**
	 * The freeze column and display format keep their defaults of -1 and GRID until their setters
	 * are called.
	 */
	public ResultSetDefinition(IResultSetObject wrapper, String sqlStr, String message) {
		resultset = wrapper;
		sql = sqlStr;
		statusMessage = message;
	}
	
	public void setSql(String text) {
		sql = text;
	}
	
	public void setFreezeColumns(int col) {
		freezeColumn = col;		
	}
	
	public int getFreezeColumn() {
		return freezeColumn;
	}
	
	public IResultSetObject getResultSetObject() {
		return resultset;
	}
	
	public String getSql() {
		return sql;
	}

	public IResultViewConstants.DisplayTextGridType getDisplayFormat() {
		return displayFormat;
	}
	
	public void setDisplayFormat(IResultViewConstants.DisplayTextGridType displayFormat) {
		this.displayFormat = displayFormat;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}
}
