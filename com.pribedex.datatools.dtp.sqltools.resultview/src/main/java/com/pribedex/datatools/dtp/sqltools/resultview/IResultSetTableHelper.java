package com.pribedex.datatools.dtp.sqltools.resultview;

import java.util.List;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Point;

/**
 * Cells are exchanged as Points pairing a row with a column, as getSelectedCells describes.
 * Several methods take the Grid to act on instead of holding one.
 */
public interface IResultSetTableHelper {
	
	/**
	 * A GridItem is a whole row, so col only locates the cell within it.
	 */
	public GridItem getTableItem(int row, int col);

	/**
	 * All selected cells.
	 * @return the selected cells as [row,col] points.
	 */
	public List<Point> getSelectedCells();

	/**
	 * Get the currently displayed columns, excluding the hidden columns.
	 * @return the result set's displayed columns.
	 */
	public List<ResultSetColumn> getDisplayColumns();

	/**
	 * The selected column(s).
	 */
	public List<Integer> getSelectedColumns(Grid currentGrid);
	
	/**
	 * Clear the cells.
	 */
	public void clearCells();

	/**
	 * Set the items to selected.
	 */
	public void setItemsSelected(Grid currentGrid, List<Point> cellLocs);	 
	
	/**
	 * Show the specific cell point. 
	 */
	public void showCell(Grid currentGrid, Point cell);

	/**
	 * Record the start cellLoc
	 */
	public void setCellFrom(Grid currentGrid, Point cellLoc);
	
	/**
	 * Record the current cellLoc
	 */
	public void setCellCurrent(Grid currentGrid, Point cellLoc);
	
	/**
	 * Set the given cell selected.
	 */
	public void itemSetSelected(Grid currentGrid, int rowIndex, int displayColIndex);
	
	/**
	 * Get the find-column-only status.
	 */
	public boolean isFindColumnOnly();
	
	public List<Point> getFindCells();

	public Point getFindCell();
	
	/**
	 * Get the find-all status.
	 */
	public boolean isFindAll();

	public void setFindCell(Point point);

	/**
	 * Search options are stored here and read by performFind, so this is called first.
	 */
	public void initFindValues(Grid currentGrid, int displayColIndex, String findValue,
			boolean matchCase, boolean wholeWord, boolean searchUp);

	/**
	 * The boolean result goes back to the caller; which cells matched is read through getFindCell
	 * and getFindCells.
	 */
	boolean performFind();
}
