package com.pribedex.datatools.dtp.util;

import com.pribedex.datatools.dtp.dialogs.NotCalledFromUIThreadException;
import com.pribedex.datatools.dtp.dialogs.TeradataSQLExceptionDialog;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.osgi.framework.Bundle;

/**
 * <p>
 * 
 * This is a static utility class to retrieve the version of the database
 * 
 */
public final class DatabaseUtils {

	/**
	 * Returned when the requested version part is missing or is not an integer.
	 */
	public static final int UNKNOWN_VALUE = -1;

	private static final int MAJOR_VERSION_PART = 0;
	private static final int MINOR_VERSION_PART = 1;

	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.util"); //$NON-NLS-1$

	private DatabaseUtils() {
	};

	/**
	 * Get Major version.
	 * 
	 * @param database
	 *            EObject modeling a database, view or column
	 * @return major version
	 */
	public static int getMajorVersion(Database database) {
		return getIntFromPart(database.getVersion(), MAJOR_VERSION_PART);
	}

	/**
	 * Get minor version.
	 * 
	 * @param database
	 *            EObject modeling a database, view or column
	 * @return minor version
	 */
	public static int getMinorVersion(Database database) {
		return getIntFromPart(database.getVersion(), MINOR_VERSION_PART);
	}

	/**
	 * Get the int value of a particular index of a period seperated string.
	 * 
	 * @param str
	 *            target string
	 * @param part
	 *            index of the value
	 * @return value in the index, or -1 if the value is invalid or the index is
	 *         out of range.
	 */
	private static int getIntFromPart(String str, int part) {
		// The dot is escaped because split takes a regular expression. For "14.10" the major
		// version is 14 and the minor is 10. For "14" or "14." the minor is -1, since split drops
		// trailing empty strings, and for "14.x" it is -1 as well.
		String[] versionParts = str.split("\\."); //$NON-NLS-1$
		if (versionParts.length > part) {
			try {
				return Integer.parseInt(versionParts[part]);
			} catch (NumberFormatException e) {
				return UNKNOWN_VALUE;
			}
		} else {
			return UNKNOWN_VALUE;
		}
	}

	/**
	 * Opens a JDBC connection for the database that owns the given catalog object, using its
	 * connection profile and driver definition. Returns null when the database, profile or driver
	 * definition is not found. Failures while loading the driver or connecting are logged and also
	 * yield null.
	 */
	public static Connection createConnection(ICatalogObject table, String[] urlProperties) throws SQLException {
		Connection connection = null;
		Database database = table.getCatalogDatabase();
		if (table.getCatalogDatabase() != null) {
			ConnectionInfo connInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(database);
			if (connInfo instanceof ConnectionInfoImpl) {
				IConnectionProfile profile = ((ConnectionInfoImpl) connInfo).getConnectionProfile();
				if (profile != null) {
					Properties properties = profile.getBaseProperties();
					Properties connectionProps = new Properties();
					// True while the URL still needs "/" before its first parameter. Once
					// database= has been added, later parameters follow a comma instead.
					boolean delimiter = true;
					boolean advancedAuth = false;

					DriverInstance driver = getDriverDefinition(profile);
					if (driver != null) {

						String driverClass = driver
								.getProperty("org.eclipse.datatools.connectivity.db.driverClass"); //$NON-NLS-1$
						String connectURL = properties
								.getProperty("org.eclipse.datatools.connectivity.db.URL"); //$NON-NLS-1$
						String uid = properties
								.getProperty("org.eclipse.datatools.connectivity.db.username"); //$NON-NLS-1$
						String pwd = properties
								.getProperty("org.eclipse.datatools.connectivity.db.password"); //$NON-NLS-1$
						String dbName = properties
								.getProperty("org.eclipse.datatools.connectivity.db.databaseName"); //$NON-NLS-1$
						StringBuffer sb = new StringBuffer(connectURL);

						if (dbName != null && dbName.length() > 0) {
							sb.append("/database=\"" + dbName + "\""); //$NON-NLS-1$ //$NON-NLS-2$
							delimiter = false;
						}

						String nameValuePairs = properties
								.getProperty("org.eclipse.datatools.connectivity.db.connectionProperties"); //$NON-NLS-1$
						// When the profile's connection properties name a LOGMECH, user and
						// password are not sent as driver properties. The mechanism and its data
						// travel in the URL instead.
						String authMech = properties.getProperty("com.tereadata.dtp.connectivity.property.authmechanism"); //$NON-NLS-1$
						if (authMech != null && !"PASSWORD_PROTECTED".equals(authMech)) //$NON-NLS-1$
							nameValuePairs += ",LOGMECH=" + authMech + ",LOGDATA=" + uid + "@@" + pwd; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						if (nameValuePairs != null && nameValuePairs.contains("LOGMECH=")) { //$NON-NLS-1$
							advancedAuth = true;
							uid = null;
							pwd = null;
						}

						if (uid != null && uid.length() > 0)
							connectionProps.setProperty("user", uid); //$NON-NLS-1$

						if (pwd != null && pwd.length() > 0)
							connectionProps.setProperty("password", pwd); //$NON-NLS-1$

						String url = null;

						if (advancedAuth) {
							// append the LOGMECH and LOGDATA pairs to the URL parameters
							int length = urlProperties.length;
							// Two slots are added after the caller's parameters: LOGMECH goes in
							// the first and LOGDATA in the second. Entries are split on commas and
							// matched by prefix, so a key is found only at the start of an entry,
							// and a later duplicate overwrites an earlier one.
							String[] newUrlProp = new String[length + 2];
							System.arraycopy(urlProperties, 0, newUrlProp, 0, length);
							String[] pairsList = nameValuePairs.split(","); //$NON-NLS-1$
							String[] pairs = pairsList;
							int pairCount = pairsList.length;

							for (int i = 0; i < pairCount; i++) {
								String item = pairs[i];
								if (item.startsWith("LOGMECH=")) { //$NON-NLS-1$
									newUrlProp[length] = item;
								}

								if (item.startsWith("LOGDATA=")) { //$NON-NLS-1$
									newUrlProp[length + 1] = item;
								}
							}
							url = constructURLParameters(newUrlProp, sb, delimiter);
						} else {
							url = constructURLParameters(urlProperties, sb, delimiter);
						}

						try {
							// Construct the jarsURL and handle the
							// MalformedURLException.
							String jarList = driver.getJarList();
							URL[] jarsURL = null;
							URL terajarURL = null;
							URL tdgssjarURL = null;

							// A jar list on the driver definition takes precedence. Only when it
							// is empty are the jars bundled in the terajdbc plug-in used, and both
							// of them must resolve.
							if (jarList != null && jarList.length() > 0) {
								logger.debug("connection jarList = <" + jarList + ">");
								jarsURL = createJarsURL(jarList);
							} else {

								// No jar file is found; search the jar file in
								// this plug-in.
								Bundle bundle = Platform.getBundle("com.pribedex.datatools.terajdbc"); //$NON-NLS-1$
								terajarURL = FileLocator
										.resolve(bundle.getEntry("terajdbc4.jar")); //$NON-NLS-1$
								tdgssjarURL = FileLocator.resolve(bundle
										.getEntry("tdgssconfig.jar")); //$NON-NLS-1$
								if (terajarURL != null && tdgssjarURL != null) {
									jarsURL = new URL[] { terajarURL, tdgssjarURL };
								}
							}

							if (jarsURL != null) {
								// The driver class is loaded through a new class loader over these
								// jars and its connect method is called directly, so it does not
								// need to be registered with java.sql.DriverManager.
								ClassLoader classLoader = new URLClassLoader(jarsURL);
								Driver jdbcDriver = null;
								jdbcDriver = (Driver) classLoader
										.loadClass(driverClass).newInstance();
								connection = jdbcDriver.connect(url, connectionProps);
							} else {
								logger.error("No JDBC terajdbc.jar and/or tdgssconfig.jar in the plug-in."); //$NON-NLS-1$
							}
						} catch (Exception e) {
							logger.error("Error trying to load JDBC Driver class.", e); //$NON-NLS-1$
						}
					}
				}
			}
		}
		return connection;
	}

	/**
	 * @param profile
	 *            either Capture Profile or Schema Profile
	 * @return the driver instance for the passed arg. Returns 'null' if it does
	 *         not exist.
	 */
	private static DriverInstance getDriverDefinition(IConnectionProfile profile) {

		// A missing ID is logged and gives null, which makes createConnection return null.
		String driverID = profile
				.getBaseProperties()
				.getProperty("org.eclipse.datatools.connectivity.driverDefinitionID"); //$NON-NLS-1$
		DriverInstance mDriver = null;

		if (driverID != null) {
			mDriver = DriverManager.getInstance().getDriverInstanceByID(driverID);
		} else {
			logger.error("Driver Definition ID from the connection profile is null."); //$NON-NLS-1$
		}

		return mDriver;
	}

	private static String constructURLParameters(String[] params, StringBuffer buff,
			boolean delimiterRequired) {
		if (delimiterRequired && params.length > 0) {
			buff.append("/"); //$NON-NLS-1$

		} else if (params.length > 0) {
			buff.append(","); //$NON-NLS-1$
		}

		for (String pair : params) {
			if (pair != null) {
				buff.append(pair);
				buff.append(","); //$NON-NLS-1$
			}
		}

		if (buff.charAt(buff.length() - 1) == ',') {
			return buff.substring(0, buff.length() - 1);
		}

		return buff.toString();
	}

	/**
	 * @param jarList
	 *            the list of jars
	 * @return URL array of the jars
	 */
	private static URL[] createJarsURL(String jarList) {
		// Entries are separated by the platform path separator (";" on Windows, ":" elsewhere),
		// and each one becomes a file: URL.
		String pathSeparator = System.getProperty("path.separator"); //$NON-NLS-1$
		String[] jars = jarList.split(pathSeparator);
		URL[] jarsUrl = new URL[jars.length];

		try {
			for (int i = 0; i < jars.length; i++) {
				jarsUrl[i] = new URL("file:" + jars[i]); //$NON-NLS-1$
			}
		} catch (MalformedURLException me) {

			logger.error(me.getMessage());
		}

		return jarsUrl;
	}

	/**
	 * Closes the passed statement. SQLException is trapped and ignored, log a
	 * warning.
	 * 
	 * @param statement
	 *            Statement to be closed.
	 */
	public static void closeFinally(Statement statement) {
		closeFinally(null, statement);
	}

	/**
	 * Closes the passed ResultSet and Statement. SQLException is trapped and
	 * ignored, log a warning.
	 * 
	 * @param result
	 *            ResultSet, which must be closed before an associated statement
	 *            is closed.
	 * @param statement
	 *            Statement to be closed.
	 */
	public static void closeFinally(ResultSet result, Statement statement) {
		// The result set is closed before the statement it belongs to.
		try {
			try {
				if (result != null) {
					result.close();
				}
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException se) {
			Object[] args = new Object[] { se.getMessage() };
			logger.error("ErrorForNow", args);
		}
	}

	/**
	 * Opens the Teradata SQL Exception dialog to display the database error
	 * message.
	 * 
	 * @param sqle
	 *            Exception to be displayed.
	 * @param database
	 *            The database object with which the exception is associated.
	 */
	public static final void handleSqlException(SQLException sqle, Database database) {
		Object[] args = new Object[] { sqle.getMessage() };
		logger.error("ErrorForNow", args); //$NON-NLS-1$
		// The dialog can only open on the UI thread. Off that thread the log entry above is the
		// only record of the error.
		try {
			TeradataSQLExceptionDialog dialog = new TeradataSQLExceptionDialog(sqle.getMessage());
			dialog.setDatabase(database);
			dialog.open();
		} catch (NotCalledFromUIThreadException ex) {
			// ignored; the error has already been logged
		}

	}
}
