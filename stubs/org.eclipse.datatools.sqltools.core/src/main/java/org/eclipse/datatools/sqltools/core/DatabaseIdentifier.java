// Stand-in for DTP's org.eclipse.datatools.sqltools.core.DatabaseIdentifier: names a connection profile and
// a database in it. Own code, written from the callers in this repository.
package org.eclipse.datatools.sqltools.core;

import java.io.Serializable;
import java.util.Objects;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;

public class DatabaseIdentifier implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String DATABASE_NAME_PROP = "org.eclipse.datatools.connectivity.db.databaseName"; //$NON-NLS-1$

    private final String profileName;
    private final String dbName;

    public DatabaseIdentifier(String profileName, String dbName) {
        this.profileName = profileName;
        this.dbName = dbName;
    }

    /** The database is the one the profile names in its base properties. */
    public DatabaseIdentifier(String profileName) {
        this(profileName, databaseOf(profileName));
    }

    private static String databaseOf(String profileName) {
        IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
        return profile == null ? null : profile.getBaseProperties().getProperty(DATABASE_NAME_PROP);
    }

    public String getProfileName() {
        return profileName;
    }

    public String getDBname() {
        return dbName;
    }

    public boolean equals(Object o) {
        return o instanceof DatabaseIdentifier && Objects.equals(profileName, ((DatabaseIdentifier) o).profileName)
            && Objects.equals(dbName, ((DatabaseIdentifier) o).dbName);
    }

    public int hashCode() {
        return Objects.hash(profileName, dbName);
    }

    public String toString() {
        return profileName + "." + dbName; //$NON-NLS-1$
    }
}
