/*
 * Keeps column metadata as six parallel arrays, with one slot per column, either as passed in or
 * filled from a JDBC ResultSetMetaData. The array getters return the stored arrays themselves, so
 * a caller that changes one changes this metadata. The single-column getters subtract one from the
 * column number.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultSetMetadata;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Column metadata held in arrays; the single-column getters are 1-based.
 */
public final class ResultSetMetadata implements ITeradataResultSetMetadata {

    private final String[] names;
    private final String[] labels;
    private final int[] displaySizes;
    private final int[] sqlTypes;
    private final String[] typeNames;
    private final int[] scales;

    /**
     * The arrays are stored without copying. getColumnCount reads only the names array, so every
     * other array must be at least as long for the per-column getters to work.
     */
    public ResultSetMetadata(String[] names, String[] labels, int[] displaySizes, int[] sqlTypes,
            String[] typeNames, int[] scales) {
        this.names = names;
        this.labels = labels;
        this.displaySizes = displaySizes;
        this.sqlTypes = sqlTypes;
        this.typeNames = typeNames;
        this.scales = scales;
    }

    public ResultSetMetadata(ResultSetMetaData meta) throws SQLException {
        // Six arrays of the JDBC column count are made first, then the loop below fills them.
        this(new String[meta.getColumnCount()], new String[meta.getColumnCount()], new int[meta.getColumnCount()],
                new int[meta.getColumnCount()], new String[meta.getColumnCount()], new int[meta.getColumnCount()]);
        // JDBC columns start at 1 while the arrays start at 0, so slot i holds column i + 1.
        for (int i = 0; i < names.length; i++) {
            names[i] = meta.getColumnName(i + 1);
            labels[i] = meta.getColumnLabel(i + 1);
            displaySizes[i] = meta.getColumnDisplaySize(i + 1);
            sqlTypes[i] = meta.getColumnType(i + 1);
            typeNames[i] = meta.getColumnTypeName(i + 1);
            scales[i] = meta.getScale(i + 1);
        }
    }

    public int getColumnCount() {
        return names.length;
    }

    public String[] getColumnNames() {
        return names;
    }

    public String[] getColumnLabels() {
        return labels;
    }

    public String getColumnName(int column) {
        // Column 1 reads slot 0; passing 0, or a number above the count, throws
        // ArrayIndexOutOfBoundsException.
        return names[column - 1];
    }

    public String getColumnLabel(int column) {
        return labels[column - 1];
    }

    public int[] getColumnDisplaySizes() {
        return displaySizes;
    }

    public int getColumnDisplaySize(int column) {
        return displaySizes[column - 1];
    }

    public int[] getColumnSQLTypes() {
        return sqlTypes;
    }

    public int getColumnSQLType(int column) {
        return sqlTypes[column - 1];
    }

    public String[] getColumnTypeNames() {
        return typeNames;
    }

    public String getColumnTypeName(int column) {
        return typeNames[column - 1];
    }

    public int[] getColumnScaleValues() {
        return scales;
    }

    public int getColumnScaleValue(int column) {
        return scales[column - 1];
    }
}
