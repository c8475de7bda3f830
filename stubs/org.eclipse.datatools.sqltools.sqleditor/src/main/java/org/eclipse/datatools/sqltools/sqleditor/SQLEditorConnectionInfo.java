// Stand-in for DTP's org.eclipse.datatools.sqltools.sqleditor.SQLEditorConnectionInfo: a SQL editor's profile,
// database and vendor. Own code.
package org.eclipse.datatools.sqltools.sqleditor;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.DatabaseVendorDefinitionId;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;

public class SQLEditorConnectionInfo implements ISQLEditorConnectionInfo {
    /** The connection info of an editor bound to no profile: a vendor-neutral database, no profile, no database. */
    public static final ISQLEditorConnectionInfo DEFAULT_SQLEDITOR_CONNECTION_INFO = new SQLEditorConnectionInfo(
        new DatabaseVendorDefinitionId("Generic JDBC", "1.x"), null, null); //$NON-NLS-1$ //$NON-NLS-2$
    private final DatabaseVendorDefinitionId vendorId;
    private final String profileName;
    private final String dbName;

    public SQLEditorConnectionInfo(DatabaseVendorDefinitionId vendorId, String profileName, String dbName) {
        this.vendorId = vendorId;
        this.profileName = profileName;
        this.dbName = dbName;
    }

    /** The connection info of a profile's own database. */
    public static SQLEditorConnectionInfo forProfile(String profileName) {
        return new SQLEditorConnectionInfo(ProfileUtil.getDatabaseVendorDefinitionId(profileName), profileName,
            new DatabaseIdentifier(profileName).getDBname());
    }

    public String getConnectionProfileName() {
        return profileName;
    }

    public IConnectionProfile getConnectionProfile() {
        return ProfileManager.getInstance().getProfileByName(profileName);
    }

    public String getDatabaseName() {
        return dbName;
    }

    public DatabaseVendorDefinitionId getDatabaseVendorDefinitionId() {
        return vendorId;
    }

    public Database getDatabase() {
        IConnectionProfile profile = getConnectionProfile();
        if (profile == null || profile.getConnectionState() != IConnectionProfile.CONNECTED_STATE) {
            return null;
        }
        IManagedConnection mc = profile.getManagedConnection(ConnectionInfo.class.getName());
        if (mc == null || mc.getConnection() == null) {
            return null;
        }
        return ((ConnectionInfo) mc.getConnection().getRawConnection()).getSharedDatabase();
    }
}
