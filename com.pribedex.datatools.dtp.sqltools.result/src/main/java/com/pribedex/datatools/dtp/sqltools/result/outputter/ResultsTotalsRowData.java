package com.pribedex.datatools.dtp.sqltools.result.outputter;

import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelCellValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelSumValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.ExcelTextCellValue;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelRowData;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelWorkbookData.ExcelCellType;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelWorkbookData.ExcelColor;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetRow;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * This is our special row data that we use to total at the end of each sheet.
 */
public final class ResultsTotalsRowData implements IExcelRowData {

	/**
	 * lastDataRowIndex trails the number of added rows. With firstDataRowIndex 1 and three rows
	 * added it ends at 3, so sum formulas span rows 1 to 3.
	 */
	private int firstDataRowIndex;
	private int lastDataRowIndex;
	private Object[] columnTotals = null;
	private ExcelCellType[] cellTypes;
	private boolean containsATotal;
	private int rowsReturned = 0;

	ResultsTotalsRowData(ExcelCellType[] cellTypes, int firstDataRowIndex) {
		containsATotal = false;
		this.cellTypes = cellTypes;
		this.columnTotals = new Object[cellTypes.length];
		this.firstDataRowIndex = firstDataRowIndex;
		this.lastDataRowIndex = firstDataRowIndex - 1;
	}

	/**
	 * This method returns true if it contains a total and should be displayed
	 */
	public boolean hasNext() {
		// next() bumps rowsReturned before each read, so 1 selects the label row and 2 the totals
		// row. After two rows nothing more is shown.
		if (containsATotal && rowsReturned < 2) {
			return true;
		}
		return false;
	}

	/**
	 * Increments the rowsReturned.
	 */
	public void next() {
		rowsReturned++;
	}

	/**
	 * Returns a total for a particular cell.
	 */
	@Override
	public ExcelCellValue getColumnValue(int col) {
		if (rowsReturned == 1) {
			// This is the first row, it should be blank except for the first
			// column in which we will put the totals label.
			return getTotalsHeader(col);
		}
		// A column with no total comes out as empty text; an out-of-range column yields null.
		if (col >= 0 && col < columnTotals.length) {
			Object colValue = columnTotals[col];
			if (colValue == null) {
				colValue = ""; //$NON-NLS-1$
			}
			if (colValue instanceof ExcelCellValue) {
				return (ExcelCellValue) colValue;
			} else {
				return new ExcelTextCellValue(colValue.toString());
			}
		}
		return null;
	}

	private ExcelCellValue getTotalsHeader(int col) {
		final String val;
		if (col == 0) {
			val = Messages.ResultsTotalsRowData_2;
		} else {
			val = ""; //$NON-NLS-1$
		}
		return new ExcelTextCellValue(val);
	}

	@Override
	public ExcelColor getRowFillColor() {
		return ExcelColor.RED;
	}

	public void add(IResultSetRow rowData) {
		lastDataRowIndex++;
		for (int col = 0; col < columnTotals.length; col++) {
			addTotalValue(col, rowData.getData(col));
		}
	}

	/**
	 * returns true if contains any totals.
	 */
	public boolean containsATotal() {
		return containsATotal;
	}

	private void addTotalValue(int col, Object value) {
		// Only numeric types are totalled; every other type leaves its slot null.
		switch (cellTypes[col]) {
		// If the column is of a type that we can total, we do so.
		case BIGINT:
			// BIGINT and DECIMAL are summed exactly in Java. Null or non-matching values are
			// skipped and do not mark the row as having a total.
			BigInteger bigIntValue;

			if (value instanceof BigInteger) {
				bigIntValue = (BigInteger) value;
			} else if (value instanceof String) {
				bigIntValue = new BigInteger((String) value);
			} else {
				bigIntValue = null;
			}
			if (bigIntValue != null) {
				containsATotal = true;
				if (columnTotals[col] != null) {
					columnTotals[col] = ((BigInteger) columnTotals[col])
							.add(bigIntValue);
				} else {
					columnTotals[col] = bigIntValue;
				}
			}
			break;

		case BYTEINT:
		case SMALLINT:
		case INTEGER:
		case FLOAT:
			// Whole-number and float columns are summed by a spreadsheet formula over the data row
			// range, not in Java. The range is rebuilt on each added row, so the last one covers
			// all rows. The column counts as totalled even when every value is null.
			containsATotal = true;
			columnTotals[col] = new ExcelSumValue(firstDataRowIndex,
					lastDataRowIndex);
			break;

		case DECIMAL:
			BigDecimal bigDecimalValue;

			if (value instanceof BigDecimal) {
				bigDecimalValue = (BigDecimal) value;
			} else if (value instanceof String) {
				// An unparseable decimal string is skipped rather than stopping the totals.
				try {
					bigDecimalValue = new BigDecimal((String) value);
				} catch (Exception e) {
					bigDecimalValue = null;
				}
			} else {
				bigDecimalValue = null;
			}
			if (bigDecimalValue != null) {
				containsATotal = true;
				if (columnTotals[col] != null) {
					columnTotals[col] = ((BigDecimal) columnTotals[col])
							.add(bigDecimalValue);
				} else {
					columnTotals[col] = bigDecimalValue;
				}
			}
			break;
		}
	}
}
