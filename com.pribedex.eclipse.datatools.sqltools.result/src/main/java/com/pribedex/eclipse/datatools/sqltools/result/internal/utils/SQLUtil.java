/*
 * Static helpers that classify and name JDBC type codes from java.sql.Types.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.utils;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * JDBC type helpers.
 */
public final class SQLUtil {

    private SQLUtil() {
    }

    /**
     * Only these nine integer, floating and decimal codes count. BIT, BOOLEAN and the character
     * types give false.
     */
    public static boolean isNumericType(int sqlType) {
        switch (sqlType) {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            return true;
        default:
            return false;
        }
    }

    /** The name of a java.sql.Types value, e.g. "VARCHAR"; "OTHER" for an unknown value. */
    public static String convertToString(int sqlType) {
        try {
            // JDBCType.valueOf throws IllegalArgumentException for a code it does not define, such
            // as a vendor-specific value, which then maps to OTHER.
            return JDBCType.valueOf(sqlType).getName();
        } catch (IllegalArgumentException e) {
            return JDBCType.OTHER.getName();
        }
    }
}
