package com.pribedex.datatools.dtp.sqltools.db.teradata.services;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.sqltools.core.services.ConnectionService;

/**
 * Connections for Teradata profiles: the connected profile's own (shared) java.sql.Connection, which closing
 * leaves open; for a profile that is not connected, a new one through the profile's Teradata connection factory.
 */
public final class TeradataDBConnectionService extends ConnectionService {

    @Override
    public Connection createConnection(String profileName, String dbName) {
        Connection shared = sharedConnection(profileName);
        return shared != null ? shared : super.createConnection(profileName, dbName);
    }

    @Override
    public void closeConnection(Connection conn, String profileName, String dbName) {
        if (conn != sharedConnection(profileName)) {
            super.closeConnection(conn, profileName, dbName);
        }
    }

    private static Connection sharedConnection(String profileName) {
        IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
        IManagedConnection managed = profile == null ? null : profile.getManagedConnection(Connection.class.getName());
        IConnection connection = managed == null ? null : managed.getConnection();
        return connection == null ? null : (Connection) connection.getRawConnection();
    }
}
