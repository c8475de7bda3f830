// Stand-in for DTP's org.eclipse.datatools.sqltools.core.services.SQLService: how a script is cut into the
// statements that are sent one by one. Own code.
package org.eclipse.datatools.sqltools.core.services;

public class SQLService {
    /** The generic service sends a non-blank script as one statement; vendors split it their own way. */
    public String[] splitSQL(String sql) {
        return sql == null || sql.isBlank() ? new String[0] : new String[] { sql.trim() };
    }
}
