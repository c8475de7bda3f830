package com.pribedex.datatools.dtp.sqltools.result.excel.model;

import java.util.Date;

/**
 * This class is used to store a value to be exported to Excel that is of
 * data type DATE().
 */
public final class ExcelDateValue extends ExcelCellValue {

    private Date dateValue;

    public ExcelDateValue(Date dateValue) {
        super();
        // The Date reference is stored as given, so later changes to that object show through
        // here. A null is kept as null.
        this.dateValue = dateValue;
    }

    public Date getDateValue() {
        return this.dateValue;
    }

}
