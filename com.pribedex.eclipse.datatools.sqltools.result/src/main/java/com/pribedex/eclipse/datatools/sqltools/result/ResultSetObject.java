/*
 * Copies a JDBC result set's column metadata into arrays and its row values into a list, all
 * inside the constructor, so later reads never touch the result set again. The constructor
 * consumes the cursor, and the getters only read the copied state. Two limits shape the data.
 * maxRowCount decides how many rows are read and whether isAllResultLoaded reports false.
 * maxDisplayRowCount decides how many rows getDisplayRecords hands out.
 */
package com.pribedex.eclipse.datatools.sqltools.result;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads a JDBC result set into memory. A limit of 0 means no limit: maxRowCount caps the rows read,
 * maxDisplayRowCount the rows returned by getDisplayRecords.
 */
public class ResultSetObject implements IResultSetObject {

    private static final long serialVersionUID = 1L;

    private final String[] columnNames;
    private final int[] columnDisplaySizes;
    private final int[] columnSQLTypes;
    private final List<IResultSetRow> rows = new ArrayList<IResultSetRow>();
    private final int maxDisplayRowCount;
    private boolean allResultLoaded = true;

    public ResultSetObject(ResultSet resultSet, int maxRowCount, int maxDisplayRowCount) throws SQLException {
        this(resultSet, maxRowCount, maxDisplayRowCount, ResultConfiguration.getInstance().isShowLabel());
    }

    /**
     * @param showLabel column labels instead of column names as headings
     */
    public ResultSetObject(ResultSet resultSet, int maxRowCount, int maxDisplayRowCount, boolean showLabel)
            throws SQLException {
        this.maxDisplayRowCount = maxDisplayRowCount;
        ResultSetMetaData meta = resultSet.getMetaData();
        int count = meta.getColumnCount();
        columnNames = new String[count];
        columnDisplaySizes = new int[count];
        columnSQLTypes = new int[count];
        for (int i = 0; i < count; i++) {
            // JDBC columns are 1-based and the arrays are 0-based, hence i + 1.
            columnNames[i] = showLabel ? meta.getColumnLabel(i + 1) : meta.getColumnName(i + 1);
            columnDisplaySizes[i] = meta.getColumnDisplaySize(i + 1);
            columnSQLTypes[i] = meta.getColumnType(i + 1);
        }
        while (resultSet.next()) {
            // The check runs after next() has found a row, so the flag turns false only when a row
            // beyond the limit exists. With limit 3 and exactly 3 rows, the fourth next() returns
            // false and the flag stays true. With 4 rows it becomes false.
            if (maxRowCount > 0 && rows.size() >= maxRowCount) {
                allResultLoaded = false;
                break;
            }
            Object[] values = new Object[count];
            for (int i = 0; i < count; i++) {
                values[i] = resultSet.getObject(i + 1);
            }
            rows.add(new ResultSetRow(values));
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public String getColumnName(int column) {
        // These column getters take 1-based indexes, like JDBC, while getRowData and
        // ResultSetRow.getData(int) take 0-based ones.
        return columnNames[column - 1];
    }

    public int getColumnDisplaySize(int column) {
        return columnDisplaySizes[column - 1];
    }

    public int getColumnSQLType(int column) {
        return columnSQLTypes[column - 1];
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getTotalRowCount() {
        return rows.size();
    }

    public IResultSetRow getRowData(int row) {
        return rows.get(row);
    }

    public Iterator getAllRecords() {
        return rows.iterator();
    }

    public Iterator getDisplayRecords() {
        // With a limit of 100 and 250 rows, the first 100 are returned. A limit of 0, or one at
        // least the row count, returns every row.
        if (maxDisplayRowCount > 0 && rows.size() > maxDisplayRowCount) {
            return rows.subList(0, maxDisplayRowCount).iterator();
        }
        return rows.iterator();
    }

    public boolean isAllResultLoaded() {
        return allResultLoaded;
    }

    public void dispose() {
        rows.clear();
    }
}
