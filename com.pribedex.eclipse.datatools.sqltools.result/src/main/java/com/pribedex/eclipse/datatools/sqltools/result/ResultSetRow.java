/*
 * Wraps one row's values as given, without copying; getData(int) takes a 0-based column index,
 * unlike ResultSetObject's column getters.
 */
package com.pribedex.eclipse.datatools.sqltools.result;

/**
 * A row held in memory.
 */
public class ResultSetRow implements IResultSetRow {

    private static final long serialVersionUID = 1L;

    private final Object[] data;

    public ResultSetRow(Object[] data) {
        this.data = data;
    }

    public Object[] getData() {
        return data;
    }

    public Object getData(int column) {
        return data[column];
    }
}
