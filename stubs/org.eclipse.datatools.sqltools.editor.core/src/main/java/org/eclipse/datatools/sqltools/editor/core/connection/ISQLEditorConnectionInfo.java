// Stand-in for DTP's org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo: the profile
// and database a SQL editor works on. Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.editor.core.connection;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.sqltools.core.DatabaseVendorDefinitionId;

public interface ISQLEditorConnectionInfo {
    String getConnectionProfileName();

    /** Null when no profile of that name exists. */
    IConnectionProfile getConnectionProfile();

    String getDatabaseName();

    DatabaseVendorDefinitionId getDatabaseVendorDefinitionId();

    /** The catalog model of the connected profile's database; null while not connected. */
    Database getDatabase();
}
