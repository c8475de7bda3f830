/*
 * Supplies the Teradata SQL, connection and execution services to the SQL tools framework. It also
 * supplies a DBHelper that turns a catalog routine into a TeradataProcIdentifier. Each getter
 * builds a new service object on every call, so callers share no state through this class.
 */
package com.pribedex.datatools.dtp.sqltools.db.teradata;

import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBConnectionService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBSQLService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataExecutionService;

import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;

import org.eclipse.datatools.modelbase.sql.routines.Function;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.sqltools.core.DBHelper;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.services.ConnectionService;
import org.eclipse.datatools.sqltools.core.services.ExecutionService;
import org.eclipse.datatools.sqltools.core.services.SQLService;

/**
 * The SQL tools services for Teradata profiles (registered for vendor "Teradata").
 */
public final class TeradataSQLDevToolsConfiguration extends SQLDevToolsConfiguration {

    @Override
    public SQLService getSQLService() {
        // The vendor definition id of this configuration goes to the SQL service that splits
        // scripts into statements.
        return new TeradataDBSQLService(getDatabaseVendorDefinitionId());
    }

    @Override
    public ConnectionService getConnectionService() {
        // This connection service hands out the connected profile's shared connection and opens a
        // new one only when the profile has none.
        return new TeradataDBConnectionService();
    }

    @Override
    public ExecutionService getExecutionService() {
        return new TeradataExecutionService();
    }

    /** Names a procedure, function or macro of the catalog by a TeradataProcIdentifier. */
    @Override
    public DBHelper getDBHelper() {
        return new DBHelper() {
            @Override
            public ProcIdentifier getProcIdentifier(DatabaseIdentifier databaseIdentifier, SQLObject routine) {
                // A Function gets type 1 and every other routine gets type 0, and the macro flag
                // is set only for a Macro. For example, a function f in database d gives type 1,
                // owner "d" and name "f". The cast requires the SQLObject to be a Routine whose
                // schema is set.
                return new TeradataProcIdentifier(routine instanceof Function ? 1 : 0, databaseIdentifier,
                    ((Routine) routine).getSchema().getName(), routine.getName(), routine instanceof Macro);
            }
        };
    }
}
