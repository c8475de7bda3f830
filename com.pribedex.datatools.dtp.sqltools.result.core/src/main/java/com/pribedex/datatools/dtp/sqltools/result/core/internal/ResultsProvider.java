/*
 * Builds a results provider from a JDBC ResultSet. The constructor reads the metadata and every
 * row into raw Object arrays. Each column is classified once as a LOB kind or as not a LOB, and
 * LOB columns are numbered consecutively. The first getRowData or getAllRecords call converts all
 * raw rows into ResultSetRows, using whatever dispositions are set by then, and caches the result;
 * a later setLobDispositions does not change rows already built. dispose closes the LobValues and
 * drops all data.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import com.pribedex.datatools.dtp.sqltools.result.core.ILOBFileInfo;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobSpecification.LobType;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultSetMetadata;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultSetRow;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultsProvider;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultsException;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultsException.ExceptionReason;
import com.pribedex.datatools.dtp.sqltools.result.core.utils.ResultViewUtils;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * Reads every row of a result set when made. LOB columns (BLOB, CLOB, and long character or
 * binary columns) are numbered in column order as the result manager numbers their dispositions;
 * their values become LobValues on the first row access, after setLobDispositions.
 */
public final class ResultsProvider implements ITeradataResultsProvider {

    private final OperationCommand cmd;
    private final ResultSetMetadata metadata;
    private final LobType[] lobTypes;
    /**
     * Holds, per column, its position among the LOB columns, or -1 for a column that is not a LOB.
     */
    private final int[] lobNumbers;
    private final List<Object[]> values = new ArrayList<Object[]>();
    private LobDispositions lobDispositions;
    /**
     * Null until the first row access and again after dispose.
     */
    private List<ITeradataResultSetRow> rows;

    public ResultsProvider(OperationCommand cmd, ResultSet rs) throws ResultsException {
        this.cmd = cmd;
        try {
            metadata = new ResultSetMetadata(rs.getMetaData());
            int count = metadata.getColumnCount();
            lobTypes = new LobType[count];
            lobNumbers = new int[count];
            int lobs = 0;
            for (int i = 0; i < count; i++) {
                lobTypes[i] = lobType(metadata.getColumnSQLType(i + 1), metadata.getColumnDisplaySize(i + 1));
                // For example, columns INTEGER, CLOB, a short VARCHAR and BLOB get -1, 0, -1 and
                // 1.
                lobNumbers[i] = lobTypes[i] == null ? -1 : lobs++;
            }
            while (rs.next()) {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) {
                    // Long character columns are read as String and long binary columns as byte[],
                    // matching the casts ResultSetRow makes for these kinds.
                    if (lobTypes[i] == LobType.CHAR_AS_CLOB) {
                        row[i] = rs.getString(i + 1);
                    } else if (lobTypes[i] == LobType.BINARY_AS_BLOB) {
                        row[i] = rs.getBytes(i + 1);
                    } else {
                        // BLOB and CLOB columns come through getObject, which ResultSetRow then
                        // casts to Blob and Clob.
                        row[i] = rs.getObject(i + 1);
                    }
                }
                values.add(row);
            }
        } catch (SQLException e) {
            // Any JDBC failure, whether in the metadata or in a row, aborts construction.
            throw new ResultsException(ExceptionReason.SqlException, Messages.ResultsProvider_0, e);
        }
    }

    private static LobType lobType(int type, int size) {
        // The exact BLOB and CLOB types are checked before the size-based tests of
        // ResultViewUtils, and null means the column is not a LOB.
        if (type == Types.BLOB) {
            return LobType.BLOB;
        } else if (type == Types.CLOB) {
            return LobType.CLOB;
        } else if (ResultViewUtils.treatAsCLOB(type, size)) {
            return LobType.CHAR_AS_CLOB;
        } else if (ResultViewUtils.treatAsBLOB(type, size)) {
            return LobType.BINARY_AS_BLOB;
        }
        return null;
    }

    public void setLobDispositions(LobDispositions lobDispositions) {
        this.lobDispositions = lobDispositions;
    }

    public ITeradataResultSetMetadata getMetadata() {
        return metadata;
    }

    public int getRowCount() {
        return values.size();
    }

    public ITeradataResultSetRow getRowData(int rowNumber) throws ResultsException {
        // Bounds are checked against the raw rows, so a bad index fails before any conversion
        // starts.
        if (rowNumber < 0 || rowNumber >= values.size()) {
            throw new ResultsException(ExceptionReason.InvalidRow,
                    NLS.bind(Messages.ResultsProvider_1, Integer.valueOf(rowNumber)));
        }
        return getRows().get(rowNumber);
    }

    public Iterator<ITeradataResultSetRow> getAllRecords() throws ResultsException {
        return getRows().iterator();
    }

    private List<ITeradataResultSetRow> getRows() throws ResultsException {
        if (rows == null) {
            ILOBFileInfo[] infos = new ILOBFileInfo[lobTypes.length];
            for (int i = 0; i < infos.length; i++) {
                // A LOB column gets file information only if dispositions are set and its number
                // is below their count; otherwise its entry stays null.
                if (lobNumbers[i] >= 0 && lobDispositions != null && lobNumbers[i] < lobDispositions.getLobCount()) {
                    infos[i] = lobDispositions.getLobFileInformation(lobNumbers[i]);
                }
            }
            List<ITeradataResultSetRow> converted = new ArrayList<ITeradataResultSetRow>(values.size());
            // If a row's construction throws, the finally block closes the rows already converted
            // (the failing row closed itself). rows stays null, so the next access tries again.
            boolean done = false;
            try {
                for (int r = 0; r < values.size(); r++) {
                    // r is passed as the row's zero-based number.
                    converted.add(new ResultSetRow(values.get(r), r, lobTypes, infos));
                }
                done = true;
            } finally {
                if (!done) {
                    for (ITeradataResultSetRow row : converted) {
                        ((ResultSetRow) row).close();
                    }
                }
            }
            rows = converted;
        }
        return rows;
    }

    public OperationCommand getOperationCommand() {
        return cmd;
    }

    public ResultsType getResultsType() {
        return ResultsType.ResultSet;
    }

    /** Releases the LOB values read. */
    public void dispose() {
        // Only converted rows can hold LobValues; the raw arrays are plain values.
        if (rows != null) {
            for (ITeradataResultSetRow row : rows) {
                ((ResultSetRow) row).close();
            }
        }
        rows = null;
        // Afterwards getRowCount returns 0, and a row access builds an empty list.
        values.clear();
    }
}
