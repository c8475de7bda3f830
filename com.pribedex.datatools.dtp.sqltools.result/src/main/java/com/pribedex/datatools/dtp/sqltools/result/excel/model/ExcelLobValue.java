package com.pribedex.datatools.dtp.sqltools.result.excel.model;

import com.pribedex.datatools.dtp.sqltools.result.core.LobValue;

/**
 * This abstract class is used to store an LOB value (ie Blob or Clob) to
 * be exported to Excel.
 *
 * @see ExcelBlobValue
 * @see ExcelClobValue
 */
public abstract class ExcelLobValue extends ExcelCellValue {

    private LobValue lobValue;

    /**
     * lobValue must not be null, because every method below dereferences it without a check.
     */
    ExcelLobValue(LobValue lobValue) {
        super();
        this.lobValue = lobValue;
    }

    public final boolean isFileName() {
        return this.lobValue.isSavedToFile();
    }

    /**
     * When the LOB has been saved to a file, the cell shows the file path instead of the value's
     * own string form.
     */
    public final String getTextValue() {
        if (isFileName()) {
            return this.lobValue.getPath();
        } else {
            return this.lobValue.toString();
        }
    }

    public final String getPath() {
        return this.lobValue.getPath();
    }
}
