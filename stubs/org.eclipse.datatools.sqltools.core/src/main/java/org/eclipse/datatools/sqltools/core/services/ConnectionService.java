// Stand-in for DTP's org.eclipse.datatools.sqltools.core.services.ConnectionService: new connections for a
// profile and database. Own code.
package org.eclipse.datatools.sqltools.core.services;

import java.sql.Connection;

import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;

public class ConnectionService {
    public Connection createConnection(String profileName, String dbName) {
        return ProfileUtil.createConnection(profileName, dbName);
    }

    public void closeConnection(Connection conn, String profileName, String dbName) {
        ProfileUtil.closeConnection(profileName, dbName, conn);
    }
}
