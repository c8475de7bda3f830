package com.pribedex.datatools.dtp.sqltools.result.excel.model;

import com.pribedex.datatools.dtp.sqltools.result.core.ClobValue;

/**
 * A class for storing a CLOB value that is to be exported to Excel.
 */
public final class ExcelClobValue extends ExcelLobValue {

    private ClobValue clobValue;

    public ExcelClobValue(ClobValue clobValue) {
        super(clobValue);
        // This is kept beside the LobValue held by the superclass, so getClobValue() can return
        // the CLOB type without a cast.
        this.clobValue = clobValue;
    }

    public ClobValue getClobValue() {
        return this.clobValue;
    }
}
