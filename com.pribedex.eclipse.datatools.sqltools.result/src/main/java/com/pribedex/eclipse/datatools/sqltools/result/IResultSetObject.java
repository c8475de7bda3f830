package com.pribedex.eclipse.datatools.sqltools.result;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A result set read into memory. Column numbers are 1-based, row numbers 0-based.
 */
public interface IResultSetObject extends Serializable {

    int getColumnCount();

    String[] getColumnNames();

    String getColumnName(int column);

    int getColumnDisplaySize(int column);

    int getColumnSQLType(int column);

    /** Number of rows held. */
    int getRowCount();

    /** Number of rows read from the database. */
    int getTotalRowCount();

    IResultSetRow getRowData(int row);

    /** Iterator of {@link IResultSetRow}: every row held. */
    Iterator getAllRecords();

    /** Iterator of {@link IResultSetRow}: the rows to display. */
    Iterator getDisplayRecords();

    /** False when the database had more rows than were read. */
    boolean isAllResultLoaded();

    void dispose();
}
