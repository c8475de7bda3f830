/*
 * Holds the rows of a query result for a table view and turns each cell into display text, fonts,
 * colors and images. The constructor copies the records into rsRows and builds one column object
 * per result column whose accessors read through getRsRows, so a row index always refers to the
 * visible list: filteredRows when a filter is in effect, otherwise rsRows. Column filters are only
 * stored until reset() rebuilds filteredRows, and sorting reorders the visible list in place. Data
 * and sort changes go out as inherited model events, while freeze, hide, show and move of columns
 * go to a separate listener list.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.datatools.dtp.sqltools.result.core.LobValue;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.IColumnFilter;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableColumn;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetRow;
import com.pribedex.eclipse.datatools.sqltools.result.internal.utils.HexHelper;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public final class ResultSetModel extends SimpleTableModel {
	/**
	 * Column last sorted on; clicking it again flips ascendingSort instead of restarting at
	 * ascending.
	 */
	private SimpleTableColumn sortedColumn = null;
	private boolean ascendingSort = true;
	private Object parentObject;
	private ArrayList<ResultSetColumn> columns;
	/**
	 * Column of the last selected cell, or -1 when none.
	 */
	private int columnSelected = -1;
	private IResultSetObject resultsetObj;
	private int freezeColumn = -1;
	private boolean altRowBackground = false;
	/**
	 * Filters keyed by zero-based column index; they take effect only when reset() runs.
	 */
	private Map<Integer, IColumnFilter> columnFilters = new HashMap<Integer, IColumnFilter>();
	private boolean columnHeaderSelected = false;
	private ITeradataResultSetViewerRow lastRowSelected = null;
	private ArrayList<ITeradataResultSetViewerRow> rowsSelected = new ArrayList<ITeradataResultSetViewerRow>();
	private ArrayList<Point> cellsSelected = new ArrayList<Point>();
	private ArrayList<ITeradataResultSetViewerRow> rsRows = new ArrayList<ITeradataResultSetViewerRow>();
	/**
	 * Null means every row is visible; otherwise holds the subset of rsRows that passed the
	 * filters.
	 */
	private ArrayList<ITeradataResultSetViewerRow> filteredRows = new ArrayList<ITeradataResultSetViewerRow>();
	private ArrayList<IRSModelChangeListener> listeners = new ArrayList<IRSModelChangeListener>();
	private Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.dtp.sqltools.resultview");

	public ResultSetModel(Object parentObject, IResultSetObject rs,
			String[] columnNames) {
		this.parentObject = parentObject;
		this.resultsetObj = rs;
		// initialize rows
		int rowNumber = 0;
		// Runs while columnFilters is still empty, so okToIncludeRow returns true and every record
		// is copied.
		for (Iterator<IResultSetRow> rowIterator = rs.getAllRecords(); rowIterator
				.hasNext();) {
			IResultSetRow row = rowIterator.next();
			if (okToIncludeRow(rowNumber, row)) {
				// Each record is wrapped in a new row object, so fonts and colors set on cells
				// live in the model's own rows.
				TeradataResultSetViewerRow rsrow = new TeradataResultSetViewerRow(
						row.getData());
				if (row instanceof TeradataResultSetViewerRow) {
					rsrow.setMaxHeight(((TeradataResultSetViewerRow) row)
							.getMaxHeight());
				}
				rsRows.add(rsrow);
			}
			rowNumber++;
		}
		// null means no filter is applied
		filteredRows = null;
		columns = new ArrayList<ResultSetColumn>();
		for (int i = 0; i < this.resultsetObj.getColumnCount(); i++) {
			final int columnNo = i;
			// One column object per result column; columnNo is captured so every accessor reads
			// the same cell index from whichever row list is visible.
			columns.add(new ResultSetColumn(columnNames[i], columnNames[i]) {

				public String getData(int row) {
					// A null row or null cell shows the user's chosen null text rather than an
					// empty string.
					String nullValue = ResultSetViewUtil
							.getDisplayNullValuePreference();

					ITeradataResultSetViewerRow rowdata = getRsRows()
							.get(row);
					if (rowdata == null) {
						return nullValue;
					}

					Object data = null;
					data = rowdata.getData(columnNo);

					if (data == null) {
						return nullValue;
					}
					String outValue = "";
					if (data instanceof byte[]) {
						byte[] bytes = (byte[]) data;
						outValue = HexHelper.toHexString(bytes);
					} else if (data instanceof Time) {
						Time time = (Time) data;
						// Requires resultsetObj to be a TeradataResultSetObjectWrapper, or the
						// cast throws ClassCastException.
						TeradataResultSetObjectWrapper tdResultSetObj = (TeradataResultSetObjectWrapper) resultsetObj;
						// The scale lookup takes a one-based column number, hence columnNo + 1.
						int scale = tdResultSetObj
								.getColumnScaleValue(columnNo + 1);
						if (scale > 0) {
							outValue = getTimeWithNanos(time, scale);
						} else
							outValue = time.toString();
					} else if (data instanceof LobValue) {

						LobValue lob = (LobValue) data;
						// A LOB shows its file name when it has one, otherwise its snippet.
						outValue = lob.getFileName();
						if (outValue == null) {
							outValue = lob.getSnippet();
						}

					} else {
						outValue = data.toString();
					}
					return outValue;
				}

				public Object getRawData(int row) {
					ITeradataResultSetViewerRow rowdata = getRsRows()
							.get(row);
					if (rowdata == null) {
						return null;
					}
					return rowdata.getData(columnNo);
				}

				public org.eclipse.swt.graphics.Font getFontData(int row) {
					ITeradataResultSetViewerRow rowdata = getRsRows()
							.get(row);
					org.eclipse.swt.graphics.Font newfont = null;
					if (rowdata != null) {
						newfont = rowdata.getFontData(columnNo);
					}
					return newfont;
				}

				public void setFontData(int row, Font font) {
					ITeradataResultSetViewerRow rowdata = getRsRows()
							.get(row);
					if (rowdata != null) {
						rowdata.setFontData(font, columnNo);
					}

				}

				public Color getForegroundColor(int row) {
					ITeradataResultSetViewerRow rowdata = getRsRows()
							.get(row);
					Color color = null;
					if (rowdata != null) {
						color = rowdata.getForegroundColor(columnNo);
					}
					return color;
				}

				public void setForegroundColor(int row, Color foreground) {
					ITeradataResultSetViewerRow rowdata = getRsRows()
							.get(row);
					if (rowdata != null) {
						rowdata.setForegroundColor(foreground, columnNo);
					}

				}

				public Color getBackgroundColor(int row) {
					ITeradataResultSetViewerRow rowdata = getRsRows()
							.get(row);
					Color color = null;
					if (rowdata != null) {
						color = rowdata.getBackgroundColor(columnNo);
					}
					return color;
				}

				public void setBackgroundColor(int row, Color background) {
					ITeradataResultSetViewerRow rowdata = getRsRows()
							.get(row);
					if (rowdata != null) {
						rowdata.setBackgroundColor(background, columnNo);
					}

				}

				// Always returns a comparator, so columnActedOn sorts on every column of this
				// model.
				public Comparator getComparator() {
					return new TeradataResultSetSorter(columnNo,
							resultsetObj, 0);
				}

				public org.eclipse.swt.graphics.Image getImage(int row) {
					org.eclipse.swt.graphics.Image image = null;
					ITeradataResultSetViewerRow rowdata = getRsRows()
							.get(row);
					if (rowdata != null) {
						Object data = rowdata.getData(columnNo);
						TeradataResultSetObjectWrapper tdResultSetObj = (TeradataResultSetObjectWrapper) resultsetObj;
						image = tdResultSetObj.getImage(data);
					}
					return image;
				}

				public void dispose() {
					super.dispose();
				}

				public void cellActedOn(int row, Action action) {
					super.cellActedOn(row, action);
				}
			});

		}

		return;
	}

	private String getTimeWithNanos(Time time, int scale) {
		// Example with scale 3 and a time of 10:15:30 plus 45 ms: the Timestamp gets 45000000
		// nanos, the pattern is nine zeros, so the nanos format as "045000000" and the first three
		// digits give "10:15:30.045".
		StringBuffer newTime = new StringBuffer();
		Timestamp ts = new Timestamp(time.getTime());
		newTime.append(time.toString());

		int nanos = ts.getNanos();
		// nanos always span nine digits, so pad to at least nine
		String padding = String.format(
				new StringBuilder("%1$").append(Math.max(scale, 9)).append("s").toString(),
				"0").replace(' ', '0');

		DecimalFormat df = new DecimalFormat(padding);

		newTime.append(new StringBuilder(".").append(
				df.format(nanos).substring(0, scale)).toString());

		return newTime.toString();
	}

	/**
	 * Every row index used by the columns, selection and row height is an index into this list, so
	 * it shifts whenever a filter is applied or removed.
	 */
	private List<ITeradataResultSetViewerRow> getRsRows() {
		if (filteredRows != null) {
			return filteredRows;
		} else {
			return rsRows;
		}
	}

	/**
	 * rowNumber is not read; only the cell values decide.
	 */
	private boolean okToIncludeRow(int rowNumber, IResultSetRow row) {
		boolean keepRow = true;
		if (columnFilters.isEmpty()) {
			return true;
		}

		// Stops at the first filtered column that rejects the row, so a row must pass every
		// filter.
		for (int i = 0; i < resultsetObj.getColumnCount() && keepRow; i++) {
			Integer key = i;
			if (columnFilters.containsKey(key)) {
				Object columnobj = null;
				columnobj = row.getData(i);
				IColumnFilter filter = columnFilters.get(key);
				if (columnobj != null) {
					String rowvalue = "";
					// Byte cells are matched on the same hex text that getData shows.
					if (columnobj instanceof byte[]) {
						byte[] bytes = (byte[]) columnobj;
						rowvalue = HexHelper.toHexString(bytes);
					} else {
						rowvalue = columnobj.toString();
					}
					keepRow = filter.isValid(rowvalue);
				} else {
					// A null cell cannot be matched as text, so the filter's include-nulls setting
					// alone decides.
					if (filter.getFilter().isIncludeNulls()) {
						keepRow = true;
					} else {
						keepRow = false;
					}
				}
			}
		}
		return keepRow;
	}

	@Override
	public void columnActedOn(SimpleTableColumn column) {
		// Example: clicking column A gives ascending, clicking A again gives descending, then
		// clicking B gives ascending for B.
		if (column == this.sortedColumn) {
			this.ascendingSort = !this.ascendingSort;
		} else {
			this.ascendingSort = true;
		}
		ModelChangeEvent.Event direction = this.ascendingSort ? ModelChangeEvent.Event.SortedAscending
				: ModelChangeEvent.Event.SortedDescending;
		this.sortedColumn = column;
		if (sortedColumn.getComparator() != null) {
			// Sorts only the visible list; when a filter is in effect, rsRows keeps its order, and
			// the next reset() rebuilds filteredRows in rsRows order.
			Collections.sort(getRsRows(), reversableComparator(
					sortedColumn.getComparator(), ascendingSort));
			// DataChanged goes out before the sort event carrying the sorted column's index.
			fireModelChangeEvent(new ModelChangeEvent(this, ModelChangeEvent.Event.DataChanged));
			fireModelChangeEvent(new ModelChangeEvent(this, direction, 0,
					columns.indexOf(sortedColumn)));
		}
	}

	public void cellActedOn(int row, int col, Action action) {
		if (action == Action.SELECTED) {
			columnSelected = col;
		} else if (action == Action.UNSELECTED) {
			columnSelected = -1;
		}
	}

	@Override
	public void setSelection(int row) {
		// Keeps the row object, not the index, so it names the same row after the list is
		// re-sorted.
		lastRowSelected = getRsRows().get(row);
		super.setSelection(row);
	}

	@Override
	public void setSelection(int[] rows) {
		// Replaces any earlier multiple selection; the last index in the array becomes
		// lastRowSelected.
		rowsSelected.clear();
		for (int row : rows) {
			ITeradataResultSetViewerRow rowobj = getRsRows()
					.get(row);
			rowsSelected.add(rowobj);
			lastRowSelected = rowobj;
		}
		super.setSelection(rows);
	}

	@Override
	public boolean supportsMultiselection() {
		return true;
	}

	@Override
	public int getRowCount() {
		return getRsRows().size();
	}

	@Override
	public void rowActedOn(int row) {

	}

	public List<SimpleTableColumn> getColumns() {
		// Returns null; callers need getResutSetColumns for the column objects.
		logger.debug("DONT CALL THIS");
		return null;
	}

	public List<ResultSetColumn> getResutSetColumns() {
		// Returns a copy of the list, so adding or removing there leaves the model's columns
		// unchanged.
		return new ArrayList<ResultSetColumn>(columns);
	}

	public int getColumnType(int columnNum) {
		return this.resultsetObj.getColumnSQLType(columnNum);
	}

	public String getColumnTypeName(int columnNum) {
		return ((TeradataResultSetObjectWrapper) this.resultsetObj)
				.getColumnTypeName(columnNum);
	}

	/**
	 * Must be called after changing filters, since setting or removing a filter does not touch the
	 * rows.
	 */
	public void reset() {
		logger.debug("reset model");
		if (filteredRows == null) {
			filteredRows = new ArrayList<ITeradataResultSetViewerRow>();
		} else {
			filteredRows.clear();
		}
		int rowNumber = 0;
		// Scans rsRows in its own order, so rows keep their relative position after filtering.
		for (Iterator<ITeradataResultSetViewerRow> rsit = rsRows.iterator(); rsit
				.hasNext();) {
			ITeradataResultSetViewerRow row = rsit.next();

			if (okToIncludeRow(rowNumber, row)) {
				filteredRows.add(row);
			}
			rowNumber++;
		}
		// Example: with 10 rows, a filter keeping all 10 sets filteredRows to null and the full
		// list is shown directly, while one keeping 4 leaves a 4-entry list.
		if (filteredRows.size() == rsRows.size()) {
			filteredRows.clear();
			filteredRows = null;
		}
		fireModelChangeEvent(new ModelChangeEvent(this, ModelChangeEvent.Event.DataChanged));
	}

	/**
	 * Disposes the per-cell fonts held by the rows, walking both row lists up to the number of
	 * columns.
	 */
	public void dispose() {
		for (ITeradataResultSetViewerRow row : rsRows) {
			for (int i = 0; i < columns.size(); i++) {
				if (row.getFontData(i) != null) {
					row.getFontData(i).dispose();
				}
			}
		}
		if (filteredRows != null) {
			for (ITeradataResultSetViewerRow row : filteredRows) {
				for (int i = 0; i < columns.size(); i++) {
					if (row.getFontData(i) != null) {
						row.getFontData(i).dispose();
					}
				}
			}
		}
	}

	public int getColumnSelected() {
		return columnSelected;
	}

	public void setColumnSelected(int columnNum) {
		this.columnSelected = columnNum;
	}

	public int getFreezeColumn() {
		return freezeColumn;
	}

	public void setFreezeColumn(int col) {
		// The value is stored before listeners are told, so they can read it back through
		// getFreezeColumn.
		freezeColumn = col;
		fireRSModelChangeEvent(new RSModelChangeEvent(this,
				RSModelChangeEvent.RSEvent.FreezeColumn, freezeColumn));
	}

	public int getSortedColumnNum() {
		if (sortedColumn != null) {
			// Gives the sorted column's index in this model's column list, or -1 if no column has
			// been sorted.
			return columns.indexOf(sortedColumn);
		}
		return -1;
	}

	public ArrayList<ITeradataResultSetViewerRow> getRowsSelected() {
		// Returns the live list, so changes made by a caller change the model's selection.
		return rowsSelected;
	}

	public int getColumnCount() {
		return this.columns.size();
	}

	public void setFilterColumn(int colNum, IColumnFilter filter) {
		// Overwrites any filter already set on that column.
		columnFilters.put(colNum, filter);
	}

	public void removeFilterColumn(int colNum) {
		columnFilters.remove(Integer.valueOf(colNum));
	}

	public void removeAllFilters() {
		columnFilters.clear();
	}

	public IColumnFilter getFilterValue(int colNum) {
		return columnFilters.get(colNum);
	}

	public void setAltRowBackground(boolean flag) {
		altRowBackground = flag;
	}

	public boolean isAltRowBackground() {
		return altRowBackground;
	}

	public int getRowHeight(int row) {
		// Row index is into the visible list, like the column accessors.
		ITeradataResultSetViewerRow rowdata = getRsRows().get(row);
		return rowdata.getMaxHeight();
	}

	public void addRSModelChangeListener(IRSModelChangeListener listener) {
		listeners.add(listener);
	}

	public void removeRSModelChangeListener(IRSModelChangeListener listener) {
		listeners.remove(listener);
	}

	protected void fireRSModelChangeEvent(RSModelChangeEvent event) {
		// Listeners are called in the order they were added.
		for (IRSModelChangeListener listener : listeners) {
			listener.modelChanged(event);
		}
	}

	/**
	 * Only notifies listeners; the model's columns and rows are unchanged.
	 */
	public void columnHidden(int modelColIndex) {
		fireRSModelChangeEvent(new RSModelChangeEvent(this,
				RSModelChangeEvent.RSEvent.ColumnHidden, modelColIndex));
	}

	public void columnsShown() {
		fireRSModelChangeEvent(new RSModelChangeEvent(this,
				RSModelChangeEvent.RSEvent.ColumnsShown, null));
	}

	public void columnMoved(ResultSetColumn modeledColumn) {
		fireRSModelChangeEvent(new RSModelChangeEvent(this,
				RSModelChangeEvent.RSEvent.ColumnMoved, modeledColumn));
	}
}
