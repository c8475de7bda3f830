package com.pribedex.datatools.dtp.sqltools.result.excel.model;

/**
 * This class is used to store a value to be exported to Excel.
 */
public abstract class ExcelCellValue {
    /**
     * The package-private constructor means only classes in this package can define new kinds of
     * cell value.
     */
    ExcelCellValue() {}
}
