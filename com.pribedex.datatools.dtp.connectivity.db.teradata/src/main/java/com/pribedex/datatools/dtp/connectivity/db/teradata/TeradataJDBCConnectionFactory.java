/*
 * Creates Teradata connections for a profile using the two-argument constructor, so ping stays
 * false, and opens each one before returning it. The overload that takes a user and password
 * ignores them and uses the profile's stored values.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionFactory;
import org.eclipse.datatools.connectivity.IConnectionProfile;

public class TeradataJDBCConnectionFactory implements IConnectionFactory
{

    final public IConnection createConnection( IConnectionProfile profile )
    {
        TeradataJDBCConnection connection = new TeradataJDBCConnection( profile, this.getClass( ) );
        connection.open( );
        return connection;
    }

    final public IConnection createConnection( IConnectionProfile profile, String uid, String pwd )
    {
        return createConnection(profile);
    }

}
