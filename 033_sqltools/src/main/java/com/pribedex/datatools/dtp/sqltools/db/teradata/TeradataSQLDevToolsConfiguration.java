package com.pribedex.datatools.dtp.sqltools.db.teradata;

import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBConnectionService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBSQLService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataExecutionService;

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
        return new TeradataDBSQLService(getDatabaseVendorDefinitionId());
    }

    @Override
    public ConnectionService getConnectionService() {
        return new TeradataDBConnectionService();
    }

    @Override
    public ExecutionService getExecutionService() {
        return new TeradataExecutionService();
    }
}
