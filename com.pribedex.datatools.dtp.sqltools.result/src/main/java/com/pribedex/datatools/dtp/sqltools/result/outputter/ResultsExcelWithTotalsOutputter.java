/*
 * An Excel outputter whose workbook data is always built with totals.
 */
package com.pribedex.datatools.dtp.sqltools.result.outputter;

public class ResultsExcelWithTotalsOutputter extends ResultsExcelOutputter {

    
    public ResultsExcelWithTotalsOutputter() {
        super(true);
    }
}
