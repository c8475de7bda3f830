// Stand-in for DTP's org.eclipse.datatools.sqltools.core.profile.ProfileUtil: profiles by name, connections made
// through the profile's own connection factory, and the vendor of a profile's database. Own code; only the members
// this repository calls.
package org.eclipse.datatools.sqltools.core.profile;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.ILog;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.DatabaseVendorDefinitionId;

public final class ProfileUtil {
    private static final Map<DatabaseIdentifier, Connection> REUSABLE = new HashMap<>();

    private ProfileUtil() {
    }

    public static IConnectionProfile getProfile(String profileName) throws NoSuchProfileException {
        IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
        if (profile == null) {
            throw new NoSuchProfileException(profileName);
        }
        return profile;
    }

    /** Opens a new JDBC connection with the profile's connection factory; null (logged) when that fails. */
    public static Connection createConnection(String profileName, String dbName) {
        try {
            IConnection c = getProfile(profileName).createConnection(Connection.class.getName());
            if (c == null || c.getConnectException() != null) {
                if (c != null) {
                    ILog.of(ProfileUtil.class).error(c.getConnectException().getMessage(), c.getConnectException());
                }
                return null;
            }
            return (Connection) c.getRawConnection();
        } catch (NoSuchProfileException e) {
            ILog.of(ProfileUtil.class).error(e.getMessage(), e);
            return null;
        }
    }

    public static void closeConnection(String profileName, String dbName, Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            ILog.of(ProfileUtil.class).error(e.getMessage(), e);
        }
    }

    /** One connection per profile and database, made on first use and made again once it is closed. */
    public static synchronized Connection getReusableConnection(DatabaseIdentifier id)
            throws NoSuchProfileException, SQLException {
        getProfile(id.getProfileName());
        Connection conn = REUSABLE.get(id);
        if (conn == null || conn.isClosed()) {
            conn = createConnection(id.getProfileName(), id.getDBname());
            if (conn == null) {
                throw new SQLException("Cannot connect with profile " + id.getProfileName()); //$NON-NLS-1$
            }
            REUSABLE.put(id, conn);
        }
        return conn;
    }

    /** Vendor and version from the profile's base properties; null for an unknown profile. */
    public static DatabaseVendorDefinitionId getDatabaseVendorDefinitionId(String profileName) {
        IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
        if (profile == null) {
            return null;
        }
        Properties props = profile.getBaseProperties();
        return new DatabaseVendorDefinitionId(props.getProperty("org.eclipse.datatools.connectivity.db.vendor"), //$NON-NLS-1$
            props.getProperty("org.eclipse.datatools.connectivity.db.version")); //$NON-NLS-1$
    }
}
