/*
 * Presents one result set as an Excel sheet, turning the sheet model's zero-based column index
 * into the result set's one-based index. An iterator streams the rows. Each row is wrapped in a
 * ResultsRowData and also fed to a ResultsTotalsRowData accumulator, so totals come out only after
 * the last data row. When totals are on and the accumulator holds a total, that same object is
 * then returned twice: first as a label row, then as the sums row.
 */
package com.pribedex.datatools.dtp.sqltools.result.outputter;

import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelRowData;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelSheetData;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelWorkbookData.ExcelCellType;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetRow;

import java.sql.Types;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ResultsSheetData implements IExcelSheetData {

	/**
	 * The sheet index of the first data row, which the totals row uses as the start of its sum
	 * ranges.
	 */
	protected static final int FIRST_DATA_ROW = 1;
	private IResultSetObject resultSetObject;
	private boolean includeTotals;

	public ResultsSheetData(IResultSetObject resultSetObject,
			boolean includeTotals) {
		this.resultSetObject = resultSetObject;
		this.includeTotals = includeTotals;
	}

	@Override
	public int getColumnCount() {
		return resultSetObject.getColumnCount();
	}

	@Override
	public String getColumnHeader(int col) {
		return resultSetObject.getColumnName(col + 1);
	}

	@Override
	public ExcelCellType getColumnType(int col) {
		final ExcelCellType returnValue;

		// JDBC codes not listed here, such as BIT or BOOLEAN, map to OTHER, and the totals row
		// never sums them.
		switch (resultSetObject.getColumnSQLType(col + 1)) {
		case Types.BINARY:
		case Types.VARBINARY:
			returnValue = ExcelCellType.BINARY;
			break;
		case Types.BLOB:
			returnValue = ExcelCellType.BLOB;
			break;
		case Types.CHAR:
		case Types.VARCHAR:
			returnValue = ExcelCellType.CHARACTER;
			break;
		case Types.CLOB:
			returnValue = ExcelCellType.CLOB;
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			returnValue = ExcelCellType.DECIMAL;
			break;
		case Types.DATE:
			returnValue = ExcelCellType.DATE;
			break;
		case Types.TIME:
			returnValue = ExcelCellType.TIME;
			break;
		case Types.TIMESTAMP:
			returnValue = ExcelCellType.TIMESTAMP;
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.REAL:
			returnValue = ExcelCellType.FLOAT;
			break;
		case Types.BIGINT:
			returnValue = ExcelCellType.BIGINT;
			break;
		case Types.INTEGER:
			returnValue = ExcelCellType.INTEGER;
			break;
		case Types.SMALLINT:
			returnValue = ExcelCellType.SMALLINT;
			break;
		case Types.TINYINT:
			returnValue = ExcelCellType.BYTEINT;
			break;
		default:
			returnValue = ExcelCellType.OTHER;
		}

		return returnValue;
	}

	@Override
	public Iterator<IExcelRowData> getRowData() {
		return new Iterator<IExcelRowData>() {
			// Each getRowData call builds its own accumulator, so every iteration starts with
			// fresh sums.
			private ResultsTotalsRowData totalsData = new ResultsTotalsRowData(
					getExcelCellTypes(), FIRST_DATA_ROW);
			private int position = 0;

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

			@Override
			public IExcelRowData next() {
				if (hasNext()) {
					// Example with 3 rows: calls 1 to 3 return rows 0, 1 and 2, and position - 1
					// is the row just read. Call 4 gives the label row, call 5 gives the sums, and
					// then hasNext is false.
					if (resultSetObject.getRowCount() > position) {
						final IResultSetRow rowData = resultSetObject
								.getRowData(position++);
						totalsData.add(rowData);
						return new ResultsRowData(ResultsSheetData.this,
								rowData, position - 1);
					} else {
						// The same object is returned for both totals rows, so a caller must read
						// its cells before calling next again.
						totalsData.next();
						return totalsData;
					}
				} else {
					throw new NoSuchElementException();
				}
			}

			@Override
			public boolean hasNext() {
				// Sums are gathered even when totals are off; includeTotals only decides whether
				// the totals rows are emitted.
				if (resultSetObject.getRowCount() > position
						|| (includeTotals && totalsData.hasNext())) {
					return true;
				}
				return false;
			}
		};
	}

	protected ExcelCellType[] getExcelCellTypes() {
		final ExcelCellType[] cellTypes = new ExcelCellType[resultSetObject
				.getColumnCount()];
		for (int col = 0; col < cellTypes.length; col++) {
			cellTypes[col] = getColumnType(col);
		}
		return cellTypes;
	}

	@Override
	public String getSheetTitle() {
		return null;
	}

	@Override
	public String getSqlStatement() {
		return null;
	}

	@Override
	public int getColumnWidth(int col) {
		// A column out of range gets width 0 and never reaches the result set.
		if (col < 0 || col >= resultSetObject.getColumnCount()) {
			return 0;
		}
		return resultSetObject.getColumnDisplaySize(col + 1);
	}
}
