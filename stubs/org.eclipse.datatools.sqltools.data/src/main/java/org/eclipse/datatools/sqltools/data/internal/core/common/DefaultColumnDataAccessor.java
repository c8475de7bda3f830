// Stand-in for DTP's org.eclipse.datatools.sqltools.data.internal.core.common.DefaultColumnDataAccessor (table data
// core): how the table data editor matches a row by its value in one column and whether it edits that column in
// place. Vendors subclass it for their own data types. Own code; only the members this repository uses.
package org.eclipse.datatools.sqltools.data.internal.core.common;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DefaultColumnDataAccessor {
    private String columnName;

    /** The column this accessor serves, set by the editor that uses it. */
    public void setColumnName(String name) {
        columnName = name;
    }

    /** The column name as a delimited identifier. */
    public String getQuotedColumnName() {
        return '"' + columnName.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** The condition a row's value in this column must meet: equal to one parameter, or null. */
    public String getWhereCond(Object val) {
        return getQuotedColumnName() + (val == null ? " is null" : " = ?"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Binds the parameters of getWhereCond from index start; returns the bound values as text. */
    public String[] writeWhereCondArgs(PreparedStatement pst, int start, Object val, int type)
            throws SQLException, IOException {
        if (val == null) {
            return new String[0];
        }
        pst.setObject(start, val, type);
        return new String[] { val.toString() };
    }

    public boolean supportsInlineEdit() {
        return true;
    }
}
