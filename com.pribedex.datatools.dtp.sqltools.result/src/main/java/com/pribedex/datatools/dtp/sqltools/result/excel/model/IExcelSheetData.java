package com.pribedex.datatools.dtp.sqltools.result.excel.model;

import java.util.Iterator;

/**
 * This class is used to store data for a single worksheet in Excel.
 * <P>
 * This interface is used to share data between the Excel export mechanism
 * (which extract data from the {@link IResultSet} and writes it out to an
 * Excel spreadsheet), and the Excel writer mechanism (which is not aware of
 * the {@link IResultSet} implementation).
 *
 * @see IExcelRowData
 * @see IExcelWorkbookData
 */
public interface IExcelSheetData {

    /**
     * Returns the tab name of the worksheet.
     *
     * @return A <code>String</code> containing the worksheet tab name
     */
    String getSheetTitle();

    /**
     * Returns the number of columns included in the worksheet.<br>
     *
     * @return An <code>int</code>
     */
    int getColumnCount();

    /**
     * Returns the column type for the specified column.
     *
     * @param columnIndex The index of the column. To retrieve all of the column
     * types, repeatedly call this method, starting with a value of zero,
     * and subsequently incrementing the value up to <code>columnCount - 1</code>,
     * where <code>columnCount</code> is returned by
     * {@link #getColumnCount()}
     *
     * @return An {@link IExcelWorkbookData.ExcelCellType} value
     */
    IExcelWorkbookData.ExcelCellType getColumnType(int columnIndex);

    /**
     * Returns the column name (header text) for the specified column.
     *
     * @param columnIndex The index of the column. To retrieve all of the column
     * names, repeatedly call this method, starting with a value of zero,
     * and subsequently incrementing the value up to <code>columnCount - 1</code>,
     * where <code>columnCount</code> is returned by
     * {@link #getColumnCount()}
     *
     * @return A <code>String</code> containing the column's name
     */
    String getColumnHeader(int columnIndex);

    /**
     * Returns an {@link Iterator} for the rows of data on the worksheet.
     *
     * @return An {@link Iterator} containing {@link IExcelRowData} objects
     */
    Iterator<IExcelRowData> getRowData();

    /**
     * Returns the value <code>SQL: </code> followed by the SQL used to
     * generate the {@link IResultSet} that is being exported. This will
     * be displayed in a cell at the top of the worksheet.
     *
     * @return A <code>String</code> containing the SQL statement
     */
    String getSqlStatement();

    /**
     * Returns the width of the specified column. If user preferences have selected that
     * columns should be sized to the width of their text, then this method will return
     * <code>-1</code>.<br>
     *
     * @param columnIndex The index of the column. To retrieve all of the column
     * widths, repeatedly call this method, starting with a value of zero,
     * and subsequently incrementing the value up to <code>columnCount - 1</code>,
     * where <code>columnCount</code> is returned by
     * {@link #getColumnCount()}
     *
     */
    int getColumnWidth(int columnIndex);

}
