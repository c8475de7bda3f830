package com.pribedex.datatools.dtp.sqltools.result.excel.model;

/**
 * This class is used to store a value to be exported to Excel.
 * The value will be stored in a cell of type STRING.
 */
public final class ExcelTextCellValue extends ExcelCellValue {

    private String textValue;

    public ExcelTextCellValue(String textValue) {
        super();
        // The text is stored as given. A null stays null here and is not replaced by the
        // workbook's null text.
        this.textValue = textValue;
    }

    public String getTextValue() {
        return this.textValue;
    }
}
