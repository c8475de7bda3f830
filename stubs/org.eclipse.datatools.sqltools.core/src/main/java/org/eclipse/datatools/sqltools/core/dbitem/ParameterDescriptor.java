// Stand-in for DTP's org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor: name and SQL type of a
// routine or statement parameter. Own code.
package org.eclipse.datatools.sqltools.core.dbitem;

import java.sql.Types;

public class ParameterDescriptor {
    private final String name;
    private final int sqlType;
    private final String typeName;

    /** sqlType is a java.sql.Types code. */
    public ParameterDescriptor(String name, int sqlType, String typeName) {
        this.name = name;
        this.sqlType = sqlType;
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public int getSqlDataType() {
        return sqlType;
    }

    public String getTypeName() {
        return typeName;
    }

    /** Character and date/time values are written as quoted literals. */
    public boolean isStringType() {
        switch (sqlType) {
        case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR:
        case Types.CLOB: case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
            return true;
        default:
            return false;
        }
    }
}
