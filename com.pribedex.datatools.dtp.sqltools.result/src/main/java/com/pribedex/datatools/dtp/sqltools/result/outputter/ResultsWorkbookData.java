/*
 * Gathers the result sets to export and hands out one sheet per result set through a lazy
 * iterator, creating a new ResultsSheetData on every next call with the workbook's totals flag. It
 * also supplies settings shared by the whole workbook: format patterns for date and time cells,
 * fill colours for header and totals rows, and the text shown for null values.
 */
package com.pribedex.datatools.dtp.sqltools.result.outputter;

import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelSheetData;
import com.pribedex.datatools.dtp.sqltools.result.excel.model.IExcelWorkbookData;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class ResultsWorkbookData implements IExcelWorkbookData {

	private ArrayList<IResultSetObject> resultSets = new ArrayList<IResultSetObject>();
	private boolean includeTotals;

	public ResultsWorkbookData(IResultSetObject resultSetObject,
			boolean includeTotals) {
		this.includeTotals = includeTotals;
		resultSets.add(resultSetObject);
	}

	/**
	 * Only items whose result object is an IResultSetObject become sheets. Null items and other
	 * kinds of result are skipped, so the workbook can end up with no sheets.
	 */
	public ResultsWorkbookData(IResultInstance resultSetInstance,
			boolean includeTotals) {
		this.includeTotals = includeTotals;
		for (int i = 0; i < resultSetInstance.getItemCount(); i++) {
			final ResultItem item = resultSetInstance.getItem(i);
			if (item != null && item.getResultObject() instanceof IResultSetObject) {
				resultSets.add((IResultSetObject) item.getResultObject());
			}
		}
	}

	/**
	 * The elements are copied into this workbook's own list, so later changes to resultList do not
	 * change the sheets.
	 */
	public ResultsWorkbookData(List<IResultSetObject> resultList,
			boolean includeTotals) {
		this.includeTotals = includeTotals;
		resultSets.addAll(resultList);
	}

	@Override
	public String getCellFormat(ExcelCellType cellType) {
		final String returnValue;

		// Only the date, time and timestamp types get a format; every other type gets null.
		switch (cellType) {
		case DATE:
			returnValue = "m/d/yyyy"; //$NON-NLS-1$
			break;

		case TIME:
			returnValue = "[$-F400]h:mm:ss AM/PM"; //$NON-NLS-1$
			break;

		case TIMESTAMP:
			returnValue = "yyyy/mm/dd hh:mm:ss.0"; //$NON-NLS-1$
			break;

		default:
			returnValue = null;
			break;
		}

		return returnValue;

	}

	@Override
	public ExcelColor getHeaderFillColor() {
		return ExcelColor.LIGHT_GREEN;
	}

	/**
	 * The same colour that ResultsTotalsRowData reports as its row fill.
	 */
	public ExcelColor getTotalsFillColor() {
		return ExcelColor.RED;
	}

	@Override
	public Iterator<IExcelSheetData> getSheetData() {
		return new Iterator<IExcelSheetData>() {
			// Sheets are built on request, so a second getSheetData call creates new sheet objects
			// over the same result sets.
			private int position = 0;

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

			@Override
			public IExcelSheetData next() {
				if (hasNext()) {
					final IResultSetObject resultSetObject = resultSets
							.get(position++);
					return new ResultsSheetData(resultSetObject, includeTotals);
				} else {
					throw new NoSuchElementException();
				}
			}

			@Override
			public boolean hasNext() {
				if (resultSets.size() > position) {
					return true;
				}
				return false;
			}
		};
	}

	@Override
	public String getNullText() {
		return Messages.ResultsWorkbookData_0;
	}

}
