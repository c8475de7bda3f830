// Stand-in for DTP's org.eclipse.datatools.sqltools.data.internal.ui.load.IExternalLoad (table data UI): an
// engine that inserts the rows of a file into a table. Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.data.internal.ui.load;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.common.Output;

public interface IExternalLoad {

    void setTable(Table table);

    void setFilePath(String path);

    /** Column delimiter between fields, string delimiter around character values. */
    void setDelimiters(String columnDelimiter, String stringDelimiter);

    /** Whether the table's rows are deleted before the load. */
    void setReplace(boolean replace);

    /** @return true when this engine replaces the built-in load */
    boolean isUseExternalLoad();

    /** @return the status of the run, as the results view counts it */
    int doLoad(Output output);

    /** @param totalLoadTask the work units of the monitor this run may use */
    int doLoad(Output output, IProgressMonitor monitor, int totalLoadTask);

    /** @return the rows inserted so far */
    int getInsertedRows();
}
