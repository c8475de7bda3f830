/*
 * Column metadata for a result set; each property is offered both as an array across all columns
 * and for one column by index.
 */
package com.pribedex.datatools.dtp.sqltools.result.core;

public interface ITeradataResultSetMetadata {

    int getColumnCount();

    String[] getColumnNames();

    String[] getColumnLabels();

    String getColumnName(int column);

    String getColumnLabel(int column);

    int[] getColumnDisplaySizes();

    int getColumnDisplaySize(int column);

    int[] getColumnSQLTypes();

    int getColumnSQLType(int column);

    String[] getColumnTypeNames();

    String getColumnTypeName(int column);

    int[] getColumnScaleValues();

    int getColumnScaleValue(int column);

}
