package com.pribedex.datatools.dtp.connectivity.db.teradata;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.IDatabaseRecognizer;

/**
 * Picks the registered Teradata database definition that matches the server version reported by a
 * JDBC connection.
 */
public class TeradataRecognizer implements IDatabaseRecognizer {

	private com.pribedex.datatools.util.logging.Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.connectivity.db.teradata"); //$NON-NLS-1$

	private static final String TERADATA_DEFINITION_NAME = "Teradata"; //$NON-NLS-1$

	private static final String MAJORMINOR_PREFIX_5 = "5"; //$NON-NLS-1$
	private static final String MAJORMINOR_PREFIX_6 = "6"; //$NON-NLS-1$
	private static final String MAJORMINOR_PREFIX_12 = "12"; //$NON-NLS-1$
	private static final String MAJORMINOR_PREFIX_13 = "13.0"; //$NON-NLS-1$
	private static final String MAJORMINOR_PREFIX_13_10 = "13.10"; //$NON-NLS-1$
	private static final String DRIVER_DEFINITION_5X = "5.x"; //$NON-NLS-1$
	private static final String DRIVER_DEFINITION_12X = "12.x"; //$NON-NLS-1$
	private static final String DRIVER_DEFINITION_13 = "13.0"; //$NON-NLS-1$
	private static final String DRIVER_DEFINITION_13_10 = "13.10"; //$NON-NLS-1$

	private static final int TERADATA_VERSION_12 = 12;

	private static final int VERSION_SUBSTRING_INDEX = 3;

	/**
	 * @see org.eclipse.datatools.connectivity.sqm.internal.core.definition.IDatabaseRecognizer#recognize(java.sql.Connection)
	 */
	@Override
	public final DatabaseDefinition recognize(Connection connection) {
		TeradataVersion tdVersion = null;
		DatabaseDefinition dbDef = null;
		String dbVersionName = null;
		logger.debug("TD recognizier invoked."); //$NON-NLS-1$
		try {
			String product = connection.getMetaData().getDatabaseProductName();
			// The product name is compared trimmed and case-insensitively. For any other product
			// dbDef stays null, so null is returned.
			if (product.trim().equalsIgnoreCase(TERADATA_DEFINITION_NAME)) {

				tdVersion = getVersionString(connection);
				if (tdVersion == null) {
					logger.debug("dbDef is null"); //$NON-NLS-1$
					return null;
				}
				logger.debug("TD Version: " + tdVersion.toString()); //$NON-NLS-1$
				dbVersionName = tdVersion.getMajorMinorVersion();
				logger.debug("DB Version: " + dbVersionName); //$NON-NLS-1$

				// map the major.minor version onto a registered definition version
				if (dbVersionName.startsWith(MAJORMINOR_PREFIX_5)) {
					// Every version starting with 5 shares the single "5.x" definition, e.g. "5.1"
					// becomes "5.x".
					dbVersionName = DRIVER_DEFINITION_5X;
				} else if (dbVersionName.startsWith(MAJORMINOR_PREFIX_6)) {
					// leave the version unchanged
				} else if (dbVersionName.startsWith(MAJORMINOR_PREFIX_12)) { //for 12, just say 12.x
					dbVersionName = DRIVER_DEFINITION_12X;
				} else if (dbVersionName.startsWith(MAJORMINOR_PREFIX_13)){
					dbVersionName = DRIVER_DEFINITION_13;
				} else if (dbVersionName.startsWith(MAJORMINOR_PREFIX_13_10)) {
					dbVersionName = DRIVER_DEFINITION_13_10;
				}else {
					logger.info(String.format(Messages.TeradataRecognizer_0, dbVersionName, DRIVER_DEFINITION_13_10));
					// Any version not matched above falls back to the "13.10" definition, e.g.
					// "14.0", or "13.1" from a 13.01 server.
					dbVersionName = DRIVER_DEFINITION_13_10;
				}

				dbDef = DatabaseDefinitionRegistryImpl.INSTANCE
						.getDefinition(TERADATA_DEFINITION_NAME, dbVersionName);

			}
		} catch (SQLException sqle) {
			// The SQLException is logged, not rethrown, and null is returned.
			logger.error(Messages.TeradataRecognizer_11, sqle);
		}
		
		if (dbDef != null) {
			logger.debug("dbDef version = " + dbDef.getVersion()); //$NON-NLS-1$
		} else {
			logger.debug("dbDef is null"); //$NON-NLS-1$
		}
		return dbDef;
	}

	/**
	 * Reads the database version from the connection metadata.
	 * 
	 * @param connection
	 * @return the parsed version, or null if it could not be read
	 */
	private TeradataVersion getVersionString(Connection connection) {
		TeradataVersion tdVersion = null;
		try {
			DatabaseMetaData dbmd = connection.getMetaData();
			String versionString = dbmd.getDatabaseProductVersion();
			int driverVersion = dbmd.getDriverMajorVersion();

			// The driver's major version, not the server's, decides which version string format to
			// expect.
			if (driverVersion >= TERADATA_VERSION_12) {
				// the database version string is something like
				// "Teradata Database 13.00.00.04", remove "Teradata Database " from the version
				// string
				final String VERSION_DIVIDER = "Teradata Database "; //$NON-NLS-1$
				versionString = versionString
						.substring(VERSION_DIVIDER.length());
				
				// strip a leading 'V2R' as well
				if(versionString.startsWith("V2R")){ //$NON-NLS-1$
					// For example, "Teradata Database V2R6.2.1" ends as "6.2.1", so the
					// major.minor version is "6.2".
					versionString = versionString.substring(VERSION_SUBSTRING_INDEX);
				}

			} else {
				// the database version string is something like "V2R5.0.5.0",
				// remove "V2R" from the version string
				versionString = versionString.substring(VERSION_SUBSTRING_INDEX);
			}
			tdVersion = TeradataVersion.valueOf(versionString);
		} catch (Throwable e) {
			// Catching Throwable also covers a version string shorter than the stripped prefix.
			// The failure is logged and null is returned.
			logger.error(Messages.TeradataRecognizer_14, e);
		}
		return tdVersion;
	}

}
