/*
 * Stores the update count passed to the constructor in a final field, and getUpdateCount returns
 * it with no check on its range.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import com.pribedex.datatools.dtp.sqltools.result.core.IUpdateCountInformation;

/**
 * The number of rows one statement changed.
 */
public final class UpdateCountInformation implements IUpdateCountInformation {

    private final int updateCount;

    public UpdateCountInformation(int updateCount) {
        this.updateCount = updateCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
