/*
 * Turns a column's SQL data type into the type text shown in the view.
 */
package com.pribedex.datatools.dtp.teradataview.util;

import com.pribedex.datatools.dtp.ddl.TeradataDdlBuilder;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public final class DataTypeUtils {
    private DataTypeUtils() {

    }

    /**
     * Predefined types use the database definition's formatted name, which then goes through
     * Teradata DDL post-processing. User-defined types use their bare name, and any other or
     * missing data type gives an empty string.
     */
    public static String getDatatypeString(Column column, DatabaseDefinition dbDef) {
        String columnType = "";
        DataType dataType = column.getDataType();
        if (dataType instanceof PredefinedDataType) {
            PredefinedDataType predefinedType = (PredefinedDataType) dataType;
            columnType = dbDef.getPredefinedDataTypeFormattedName(predefinedType);
            columnType = TeradataDdlBuilder.postprocessPredefinedDataTypeString(predefinedType,
                    columnType);
        } else if (dataType instanceof UserDefinedType) {
            UserDefinedType udt = (UserDefinedType) dataType;
            columnType = udt.getName();
        }
        return columnType;
    }
}
