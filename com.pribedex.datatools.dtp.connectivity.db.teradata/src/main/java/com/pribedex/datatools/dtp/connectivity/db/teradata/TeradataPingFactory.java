package com.pribedex.datatools.dtp.connectivity.db.teradata;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionFactory;
import org.eclipse.datatools.connectivity.IConnectionProfile;

/**
* Connection factory used for test (ping) connections.
*
*/
public class TeradataPingFactory implements IConnectionFactory
{

	/**
	 * Create connection.
	 *
	 * @param profile
	 *            the profile
	 * @return connection
	 */
	final public IConnection createConnection(IConnectionProfile profile) {
		 // Ping mode returns the connection as soon as the driver connects, without the
		 // expired-password retry.
		 TeradataJDBCConnection connection = new TeradataJDBCConnection( profile, this.getClass( ), true );
       connection.open( );
       return connection;
}


 /**
  * Create connection.
  * @param profile the profile
  * @param uid the UID
  * @param pwd the pwd
  * @return connection
  */
 final public IConnection createConnection( IConnectionProfile profile, String uid, String pwd )
 {
     // uid and pwd are ignored; credentials come from the profile.
     return createConnection(profile);
 }

}
