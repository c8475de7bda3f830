// Stand-in for DTP's org.eclipse.datatools.sqltools.data.internal.ui.extract.IExternalExtract (table data
// UI): an engine that writes a table's rows to a file. Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.data.internal.ui.extract;

import java.sql.SQLException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.common.Output;

public interface IExternalExtract {

    void setTable(Table table);

    void setFilePath(String path);

    /** Column delimiter between fields, string delimiter around character values. */
    void setDelimiters(String columnDelimiter, String stringDelimiter);

    /** @return true when this engine replaces the built-in extract */
    boolean isUseExternalExtract();

    /** @return the status of the run, as the results view counts it */
    int doExtract(Output output);

    /** @param totalExtractTask the work units of the monitor this run may use */
    int doExtract(Output output, IProgressMonitor monitor, int totalExtractTask);

    void close() throws SQLException;
}
