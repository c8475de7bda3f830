package com.pribedex.eclipse.datatools.sqltools.result;

import java.io.Serializable;

/**
 * One row of a result set.
 */
public interface IResultSetRow extends Serializable {

    /** All values of the row, in column order. */
    Object[] getData();

    /** The value of one column, 0-based. */
    Object getData(int column);
}
