// Stand-in for the database helper of DTP's SQL tools (SQLToolsFacade.getDBHelper). Own code.
package org.eclipse.datatools.sqltools.core;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public class DBHelper {
    /** Names a routine of the catalog for the SQL tools; the generic helper knows no kinds of routine. */
    public ProcIdentifier getProcIdentifier(DatabaseIdentifier databaseIdentifier, SQLObject routine) {
        return null;
    }

    /** Turns an editor script into the text that is sent on; the generic helper only drops a trailing blank tail. */
    public String preprocessSQLScript(String script) {
        return script == null ? null : script.stripTrailing();
    }
}
