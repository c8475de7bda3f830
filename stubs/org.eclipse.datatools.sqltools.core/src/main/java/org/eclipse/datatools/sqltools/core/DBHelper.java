// Stand-in for the database helper of DTP's SQL tools (SQLToolsFacade.getDBHelper). Own code.
package org.eclipse.datatools.sqltools.core;

public class DBHelper {
    /** Turns an editor script into the text that is sent on; the generic helper only drops a trailing blank tail. */
    public String preprocessSQLScript(String script) {
        return script == null ? null : script.stripTrailing();
    }
}
