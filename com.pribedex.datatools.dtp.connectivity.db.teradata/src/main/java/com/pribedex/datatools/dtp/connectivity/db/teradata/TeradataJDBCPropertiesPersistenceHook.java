/*
 * Adjusts how Teradata profile properties are saved. Before the base hook handles a save, a
 * missing save-password flag is filled in: true when a non-blank password is present, otherwise
 * false. So every saved profile has an explicit flag, which the property page and connection later
 * read. Loading transient properties is left entirely to the base hook.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import java.util.Properties;

import org.eclipse.datatools.connectivity.drivers.jdbc.JDBCPasswordPropertyPersistenceHook;

public class TeradataJDBCPropertiesPersistenceHook extends JDBCPasswordPropertyPersistenceHook
{

	@Override
	public Properties getPersitentProperties(Properties props) {
		// An existing flag is kept as it is; only a missing one is derived from the password.
		String savePassword = props.getProperty("org.eclipse.datatools.connectivity.db.savePWD");
		if (savePassword == null)
		{
			String password = props.getProperty("org.eclipse.datatools.connectivity.db.password");
			if (password != null && password.trim().length() != 0)
				props.setProperty("org.eclipse.datatools.connectivity.db.savePWD",
						Boolean.TRUE.toString());
			else
				props.setProperty("org.eclipse.datatools.connectivity.db.savePWD",
						Boolean.FALSE.toString());
		}
		props = super.getPersitentProperties(props);
		return props;
	}

	public String getConnectionPropertiesPageID() {
		// Returns the ID of the connection properties page for Teradata profiles.
		return "com.pribedex.datatools.dtp.connectivity.db.teradata.page";
	}
	
	@Override
	public Properties populateTransientProperties(Properties props)
	{
		props = super.populateTransientProperties(props);
		return props;
	}

}
