package com.pribedex.datatools.dtp.sqltools.result.excel.model;

/**
 * This class is used to store a value to be exported to Excel.
 * The cell will hold a formula summing the column's data rows from the start row to the end row.
 */
public final class ExcelSumValue extends ExcelCellValue {

    private final int startRow;
    private final int endRow;

    public ExcelSumValue(int startRow, int endRow) {
        super();
        this.startRow = startRow;
        this.endRow = endRow;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getEndRow() {
        return endRow;
    }
}
