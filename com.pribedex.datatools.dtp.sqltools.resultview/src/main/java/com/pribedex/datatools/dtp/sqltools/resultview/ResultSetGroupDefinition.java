/*
 * Describes several result sets shown together as tabs or in a sash. Each position in the result
 * set list lines up with a SQL string and a freeze column, and one display format and status
 * message apply to the whole group. The index getters assume that all three collections share
 * these positions.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;

import java.util.List;

public final class ResultSetGroupDefinition {
	
	public enum GroupDisplayType {
		TABS, SASH
	}

	private List<IResultSetObject> resultsetList;
	private String[] sqls = null;
	private int[] freezeColumns;
	private GroupDisplayType displayType = GroupDisplayType.TABS;
	private IResultViewConstants.DisplayTextGridType displayFormat = IResultViewConstants.DisplayTextGridType.GRID;
	private String statusMessage;

	
	public ResultSetGroupDefinition(List<IResultSetObject> rs, String[] sqlStrs, String message) {
		resultsetList = rs;
		sqls = sqlStrs;
		// Makes one slot per result set, each set to -1, so getFreezeColumn works for every list
		// index.
		freezeColumns = new int[resultsetList.size()];
		for(int i = 0; i < resultsetList.size(); i++)
			freezeColumns[i] = -1;
		statusMessage = message;
	}
	
	/**
	 * Sizes the freeze array from freezeCols rather than from the list, and copies it so that
	 * later changes to the caller's array have no effect; statusMessage stays null.
	 */
	public ResultSetGroupDefinition(List<IResultSetObject> rs, String[] sqlStrs, int freezeCols[]) {
		resultsetList = rs;
		sqls = sqlStrs;
		freezeColumns = new int[freezeCols.length];
		System.arraycopy(freezeCols, 0, freezeColumns, 0, freezeCols.length);
	}
	
	/**
	 * Only the set at freezeIndex gets freezeCol. For example, three sets with freezeIndex 1 and
	 * freezeCol 2 give {-1, 2, -1}. An out-of-range freezeIndex throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ResultSetGroupDefinition(List<IResultSetObject> rs, String[] sqlStrs, int freezeIndex, int freezeCol) {
		resultsetList = rs;
		sqls = sqlStrs;
		freezeColumns = new int[resultsetList.size()];
		for(int i = 0; i < resultsetList.size(); i++)
			freezeColumns[i] = -1;
		freezeColumns[freezeIndex] = freezeCol;
	}
	
	public int getFreezeColumn(int index) {
		return freezeColumns[index];
	}
	
	public void setFreezeColumn(int index, int col) {
		freezeColumns[index] = col;
	}
	
	public int[] getFreezeColumns() {
		return freezeColumns;
	}
	
	public List<IResultSetObject> getResultsetList() {
		return resultsetList;
	}
	
	public IResultSetObject getResultset(int index ) {
		return resultsetList.get(index);
	}
	
	public String[] getSqls() {
		return sqls;
	}

	public String getSql(int index ) {
		return sqls[index];
	}
	
	public void setDisplayType(GroupDisplayType type) {
		displayType = type;
	}
	
	public GroupDisplayType getDisplayType() {
		return displayType;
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
