// Stand-in for DTP's org.eclipse.datatools.sqltools.data.internal.core.common.data.ResultSetReader (table
// data core): reads one column of the current row as a value an extract can write. Own code; only the
// members this repository calls.
package org.eclipse.datatools.sqltools.data.internal.core.common.data;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public final class ResultSetReader {

    private ResultSetReader() {
    }

    /**
     * @param col the zero-based column
     * @return null for SQL NULL; a String for character columns and CLOBs, a byte[] for BLOBs, a
     *         java.sql.Date, Time or Timestamp for date and time columns, else the driver's object
     */
    public static Object read(ResultSet rs, int col) throws SQLException {
        int column = col + 1;
        Object value;
        switch (rs.getMetaData().getColumnType(column)) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
            value = rs.getString(column);
            break;
        case Types.CLOB:
            Clob clob = rs.getClob(column);
            value = clob == null ? null : clob.getSubString(1, (int) clob.length());
            break;
        case Types.BLOB:
            Blob blob = rs.getBlob(column);
            value = blob == null ? null : blob.getBytes(1, (int) blob.length());
            break;
        case Types.DATE:
            value = rs.getDate(column);
            break;
        case Types.TIME:
            value = rs.getTime(column);
            break;
        case Types.TIMESTAMP:
            value = rs.getTimestamp(column);
            break;
        default:
            value = rs.getObject(column);
            break;
        }
        return rs.wasNull() ? null : value;
    }
}
