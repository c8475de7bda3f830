// Stand-in for DTP's org.eclipse.datatools.sqltools.data.internal.core.common.data.DataSerializer (table data
// core): one value as a field of a delimited file. Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.data.internal.core.common.data;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Types;

public final class DataSerializer {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray(); //$NON-NLS-1$

    private DataSerializer() {
    }

    /**
     * Numbers are written in plain notation (no exponent), bytes as hexadecimal digits, anything
     * else by its toString. Values of character, date and time columns are enclosed in the string
     * delimiter, which is doubled inside them.
     *
     * @return null for a null value
     */
    public static String write(Object value, int type, String stringDelim) throws SQLException {
        if (value == null) {
            return null;
        }
        String text;
        if (value instanceof byte[]) {
            text = hex((byte[]) value);
        } else if (value instanceof Blob) {
            Blob blob = (Blob) value;
            text = hex(blob.getBytes(1, (int) blob.length()));
        } else if (value instanceof Clob) {
            Clob clob = (Clob) value;
            text = clob.getSubString(1, (int) clob.length());
        } else if (value instanceof BigDecimal) {
            text = ((BigDecimal) value).toPlainString();
        } else if ((value instanceof Double || value instanceof Float) && !Double.isNaN(((Number) value).doubleValue())
                && !Double.isInfinite(((Number) value).doubleValue())) {
            text = new BigDecimal(value.toString()).toPlainString();
        } else {
            text = value.toString();
        }
        if (stringDelim != null && stringDelim.length() > 0 && isQuoted(type)) {
            text = stringDelim + text.replace(stringDelim, stringDelim + stringDelim) + stringDelim;
        }
        return text;
    }

    private static boolean isQuoted(int type) {
        switch (type) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.CLOB:
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return true;
        default:
            return false;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }
}
