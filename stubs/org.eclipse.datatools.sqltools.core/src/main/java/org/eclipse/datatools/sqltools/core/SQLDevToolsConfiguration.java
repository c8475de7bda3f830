// Stand-in for DTP's org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration: the services SQL tools use
// for one kind of database. Vendors subclass it and register it on org.eclipse.datatools.sqltools.core.dbConfigurations.
// Own code.
package org.eclipse.datatools.sqltools.core;

import org.eclipse.datatools.sqltools.core.services.ConnectionService;
import org.eclipse.datatools.sqltools.core.services.ExecutionService;
import org.eclipse.datatools.sqltools.core.services.SQLService;

public class SQLDevToolsConfiguration {
    private DatabaseVendorDefinitionId vendorId;

    public DatabaseVendorDefinitionId getDatabaseVendorDefinitionId() {
        return vendorId;
    }

    void setDatabaseVendorDefinitionId(DatabaseVendorDefinitionId id) {
        vendorId = id;
    }

    public SQLService getSQLService() {
        return new SQLService();
    }

    public ConnectionService getConnectionService() {
        return new ConnectionService();
    }

    public ExecutionService getExecutionService() {
        return new ExecutionService();
    }

    public DBHelper getDBHelper() {
        return new DBHelper();
    }
}
