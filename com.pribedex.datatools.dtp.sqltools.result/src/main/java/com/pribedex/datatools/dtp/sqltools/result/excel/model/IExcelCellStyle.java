package com.pribedex.datatools.dtp.sqltools.result.excel.model;

/**
 * This interface is used by the Excel writing code to access information
 * about the formatting of a spreadsheet cell.
 * <P>
 * This interface is used to share formatting information between the Excel
 * export mechanism (which extract data from the {@link IResultSet} and writes
 * it out to an Excel spreadsheet), and the Excel writer mechanism (which is
 * not aware of the {@link IResultSet} implementation).
 *
 * @see IExcelRowData
 * @see IExcelSheetData
 * @see IExcelWorkbookData
 */
public interface IExcelCellStyle {

    /**
     * Returns the color to be used for the cell fill foreground
     * for exported data.
     *
     * @return An {@link IExcelWorkbookData.ExcelColor} value
     */
    IExcelWorkbookData.ExcelColor getFillForegroundColor();

}
