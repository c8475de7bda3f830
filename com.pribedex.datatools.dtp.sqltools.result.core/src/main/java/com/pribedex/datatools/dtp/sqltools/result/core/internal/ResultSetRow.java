/*
 * Holds one row's values as an Object array. The one-argument constructor stores the given array
 * as it is. The LOB constructor copies the array and replaces each non-null value in a LOB column
 * with a LobValue of the kind that column's LobType selects. If a conversion fails, the LobValues
 * already made for the row are closed before the error is thrown; otherwise close releases them
 * later.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import com.pribedex.datatools.dtp.sqltools.result.core.BinaryAsBlobValue;
import com.pribedex.datatools.dtp.sqltools.result.core.BlobValue;
import com.pribedex.datatools.dtp.sqltools.result.core.CharacterAsClobValue;
import com.pribedex.datatools.dtp.sqltools.result.core.ClobValue;
import com.pribedex.datatools.dtp.sqltools.result.core.ILOBFileInfo;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobSpecification.LobType;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultSetRow;
import com.pribedex.datatools.dtp.sqltools.result.core.LobValue;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultsException;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultsException.ExceptionReason;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import org.eclipse.osgi.util.NLS;

/**
 * One row; the values of LOB columns become LobValues, saved to a file where the column's file
 * information says so.
 */
public final class ResultSetRow implements ITeradataResultSetRow {

    private static final long serialVersionUID = 1L;

    private final Object[] data;

    public ResultSetRow(Object[] values) {
        // The caller's array is kept as it is, not copied.
        data = values;
    }

    /**
     * @param lobTypes per column, the LOB kind or null
     * @param lobFileInfos per column, the file information of a LOB column or null
     */
    public ResultSetRow(Object[] values, int rowNumber, LobType[] lobTypes, ILOBFileInfo[] lobFileInfos)
            throws ResultsException {
        // The copy leaves the caller's raw values untouched, so the same raw row can be converted
        // again.
        data = values.clone();
        for (int i = 0; i < data.length; i++) {
            // Non-LOB columns and SQL NULL values stay as read; lobTypes and lobFileInfos must be
            // at least as long as values.
            if (lobTypes[i] == null || data[i] == null) {
                continue;
            }
            try {
                switch (lobTypes[i]) {
                case BLOB:
                    data[i] = new BlobValue((Blob) data[i], rowNumber, lobFileInfos[i]);
                    break;
                case CLOB:
                    data[i] = new ClobValue((Clob) data[i], rowNumber, lobFileInfos[i]);
                    break;
                case CHAR_AS_CLOB:
                    data[i] = new CharacterAsClobValue((String) data[i], rowNumber, lobFileInfos[i]);
                    break;
                default:
                    // The default branch covers BINARY_AS_BLOB and any other kind; the value must
                    // be a byte[], since a failed cast is not caught here.
                    data[i] = new BinaryAsBlobValue((byte[]) data[i], rowNumber, lobFileInfos[i]);
                }
            } catch (SQLException | IOException e) {
                // The columns before i may already hold LobValues, which close releases. The
                // column number in the message is 1-based.
                close();
                throw new ResultsException(ExceptionReason.NestedException,
                        NLS.bind(Messages.ResultSetRow_DTS_0856, Integer.valueOf(i + 1)), e);
            }
        }
    }

    public Object[] getData() {
        return data;
    }

    public Object getData(int column) throws ResultsException {
        // Columns are zero-based here, unlike the 1-based metadata getters.
        if (column < 0 || column >= data.length) {
            throw new ResultsException(ExceptionReason.InvalidRow,
                    NLS.bind(Messages.ResultSetRow_DTS0908, Integer.valueOf(column)));
        }
        return data[column];
    }

    /** Releases the LOB values of the row. */
    void close() {
        // Only LobValue entries are closed; all other values are left as they are.
        for (Object value : data) {
            if (value instanceof LobValue) {
                ((LobValue) value).close();
            }
        }
    }
}
