/*
 * Records one chosen column. The schema, table and column names can only be set by the
 * constructor, while the query id and QCD access are set later through setters. equals and
 * hashCode ignore the two settable fields, so changing them never moves a selection within a hash
 * set or map.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;

import java.util.Objects;

/**
 * A column picked in the statistics tree, with the query and QCD whose statistics are shown
 * for it. Two selections are equal when they name the same schema, table and column.
 */
public final class ColumnSelected {

    private String schemaName;
    private String tableName;
    private String columnName;
    /**
     * Stays 0 until setQueryId is called.
     */
    private int queryId;
    private QCDAccess qcdAccess;

    /**
     * Leaves all three names null, so any two instances made this way are equal.
     */
    public ColumnSelected() {
    }

    public ColumnSelected(String schemaName, String tableName, String columnName) {
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getQueryId() {
        return queryId;
    }

    public void setQueryId(int queryId) {
        this.queryId = queryId;
    }

    public QCDAccess getQCDAccess() {
        return qcdAccess;
    }

    public void setQCDAccess(QCDAccess qcdAccess) {
        this.qcdAccess = qcdAccess;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColumnSelected)) {
            return false;
        }
        ColumnSelected other = (ColumnSelected) o;
        // Objects.equals lets null names match each other.
        return Objects.equals(schemaName, other.schemaName) && Objects.equals(tableName, other.tableName)
            && Objects.equals(columnName, other.columnName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schemaName, tableName, columnName);
    }
}
