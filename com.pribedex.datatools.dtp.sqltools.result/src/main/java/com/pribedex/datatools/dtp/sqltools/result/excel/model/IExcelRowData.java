package com.pribedex.datatools.dtp.sqltools.result.excel.model;

/**
 * This class is used to store data through the iterator of an
 * {@link IExcelSheetData} (this mapping is analagous to a row and an iterator
 * of rows in Excel). The individual data items are accessed in the same was as
 * the {@link IResultSet}, via the <code>getColumnValue()</code> and
 * <code>getRowSet()</code> methods.
 * <P>
 * This interface is used to share data between the Excel export mechanism
 * (which extract data from the {@link IResultSet} and writes it out to an
 * Excel spreadsheet), and the Excel writer mechanism (which is not aware of
 * the {@link IResultSet} implementation).
 *
 * @see IExcelSheetData
 * @see IExcelWorkbookData
 */
public interface IExcelRowData {

    /**
     * Returns the data for a specific column.
     *
     * @param columnIndex The index of the column. To retrieve all of the column
     * data,  repeatedly call this method, starting with a value of zero, and
     * subsequently incrementing the value up to <code>columnCount - 1</code>,
     * where <code>columnCount</code> is returned by
     * {@link IExcelSheetData#getColumnCount()}
     *
     * @return An {@link ExcelCellValue}
     */
    ExcelCellValue getColumnValue(int columnIndex);

    /**
     * If the row color has been selected (via the click bar selection), then
     * the row will have a specific background color. This method returns that
     * color.<br>
     *
     * @return An {@link IExcelWorkbookData.ExcelColor} value
     */
    IExcelWorkbookData.ExcelColor getRowFillColor();

}
