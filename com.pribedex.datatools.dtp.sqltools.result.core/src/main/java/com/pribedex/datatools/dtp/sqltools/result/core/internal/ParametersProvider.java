/*
 * Shows a list of Parameter objects as a results provider with a fixed four-column table. The
 * constructor builds metadata in which every column is VARCHAR, with headings from Messages, and
 * copies each parameter into one row. The rows therefore reflect the parameters as they were at
 * construction. The getters then serve those rows by zero-based index.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultSetMetadata;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultSetRow;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultsProvider;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultsException;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultsException.ExceptionReason;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.Parameter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * The parameters of an execution as rows of name, direction, data type and value.
 */
public final class ParametersProvider implements ITeradataResultsProvider {

    private static final int COLUMNS = 4;
    /**
     * Every column gets this same display size, whatever its content.
     */
    private static final int WIDTH = 128;

    private final OperationCommand cmd;
    private final ResultSetMetadata metadata;
    private final List<ITeradataResultSetRow> rows = new ArrayList<ITeradataResultSetRow>();

    public ParametersProvider(OperationCommand cmd, List<Parameter> parameters) {
        this.cmd = cmd;
        String[] names = {Messages.ParametersProvider_0, Messages.ParametersProvider_1, Messages.ParametersProvider_2,
                Messages.ParametersProvider_3};
        int[] sizes = new int[COLUMNS];
        int[] types = new int[COLUMNS];
        String[] typeNames = new String[COLUMNS];
        for (int i = 0; i < COLUMNS; i++) {
            sizes[i] = WIDTH;
            types[i] = Types.VARCHAR;
            typeNames[i] = "VARCHAR"; //$NON-NLS-1$
        }
        // The headings serve as both column names and labels, and every scale is 0.
        metadata = new ResultSetMetadata(names, names, sizes, types, typeNames, new int[COLUMNS]);
        for (Parameter p : parameters) {
            // The values follow the heading order of name, direction, data type and value. They
            // are stored as the Parameter getters return them, with no conversion to String.
            rows.add(new ResultSetRow(new Object[] {p.getParamName(), p.getParamType(), p.getParamDataType(),
                    p.getParamValue()}));
        }
    }

    public ITeradataResultSetMetadata getMetadata() {
        return metadata;
    }

    public int getRowCount() {
        return rows.size();
    }

    public ITeradataResultSetRow getRowData(int rowNumber) throws ResultsException {
        // Row numbers are zero-based, so with 3 rows, index 3 or -1 throws InvalidRow.
        if (rowNumber < 0 || rowNumber >= rows.size()) {
            throw new ResultsException(ExceptionReason.InvalidRow,
                    NLS.bind(Messages.ParametersProvider_4, Integer.valueOf(rowNumber)));
        }
        return rows.get(rowNumber);
    }

    public Iterator<ITeradataResultSetRow> getAllRecords() {
        return rows.iterator();
    }

    public OperationCommand getOperationCommand() {
        return cmd;
    }

    public ResultsType getResultsType() {
        return ResultsType.Parameters;
    }
}
