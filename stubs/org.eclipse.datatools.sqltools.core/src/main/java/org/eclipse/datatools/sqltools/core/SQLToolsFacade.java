// Stand-in for DTP's org.eclipse.datatools.sqltools.core.SQLToolsFacade: finds the SQL tools configuration of a
// profile's database (by the vendor product name registered on dbConfigurations) and its services. Own code.
package org.eclipse.datatools.sqltools.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.datatools.sqltools.core.services.ConnectionService;

public final class SQLToolsFacade {
    private static final String POINT = "org.eclipse.datatools.sqltools.core.dbConfigurations"; //$NON-NLS-1$
    private static final Map<DatabaseVendorDefinitionId, SQLDevToolsConfiguration> CONFIGS = new HashMap<>();

    private SQLToolsFacade() {
    }

    public static synchronized SQLDevToolsConfiguration getConfigurationByProfileName(String profileName) {
        DatabaseVendorDefinitionId id = ProfileUtil.getDatabaseVendorDefinitionId(profileName);
        if (id == null) {
            id = new DatabaseVendorDefinitionId(null, null);
        }
        SQLDevToolsConfiguration config = CONFIGS.get(id);
        if (config == null) {
            config = create(id.getProductName());
            config.setDatabaseVendorDefinitionId(id);
            CONFIGS.put(id, config);
        }
        return config;
    }

    private static SQLDevToolsConfiguration create(String product) {
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
            if (product != null && product.equalsIgnoreCase(e.getAttribute("vendor"))) { //$NON-NLS-1$
                try {
                    return (SQLDevToolsConfiguration) e.createExecutableExtension("class"); //$NON-NLS-1$
                } catch (CoreException ex) {
                    ILog.of(SQLToolsFacade.class).log(ex.getStatus());
                }
            }
        }
        return new SQLDevToolsConfiguration();
    }

    public static ConnectionService getConnectionService(DatabaseIdentifier id) {
        return getConfigurationByProfileName(id.getProfileName()).getConnectionService();
    }

    public static DBHelper getDBHelper(DatabaseIdentifier id) {
        return getConfigurationByProfileName(id.getProfileName()).getDBHelper();
    }
}
