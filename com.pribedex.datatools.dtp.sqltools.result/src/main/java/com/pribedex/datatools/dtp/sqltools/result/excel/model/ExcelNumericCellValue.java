package com.pribedex.datatools.dtp.sqltools.result.excel.model;

/**
 * This class is used to store a value to be exported to Excel.
 * The value will be stored in a cell of type NUMERIC.
 */
public final class ExcelNumericCellValue extends ExcelCellValue {

    private double numericValue;

    /**
     * Every value is held as a double, so integers above 2^53 or decimals with many digits lose
     * precision.
     */
    public ExcelNumericCellValue(double numericValue) {
        super();
        this.numericValue = numericValue;
    }

    public double getNumericValue() {
        return this.numericValue;
    }
}
