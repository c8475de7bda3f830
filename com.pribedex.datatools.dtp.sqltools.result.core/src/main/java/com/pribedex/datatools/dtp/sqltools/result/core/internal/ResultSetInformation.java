/*
 * Stores the row count given to the constructor in a final field and returns it unchanged.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import com.pribedex.datatools.dtp.sqltools.result.core.IResultSetInformation;

/**
 * The row count of one result set.
 */
public final class ResultSetInformation implements IResultSetInformation {

    private final int rowCount;

    public ResultSetInformation(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getRowCount() {
        return rowCount;
    }
}
