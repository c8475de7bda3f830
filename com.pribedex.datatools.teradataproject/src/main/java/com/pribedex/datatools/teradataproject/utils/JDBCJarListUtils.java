package com.pribedex.datatools.teradataproject.utils;

import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.osgi.framework.Bundle;

/**
 * Helpers that build the JDBC jar classpath as one string with entries joined by the platform path
 * separator.
 */
public class JDBCJarListUtils {
	private static final String JAR_LIST = "jarList"; //$NON-NLS-1$

	final static String OS_NAME = System.getProperty("os.name"); //$NON-NLS-1$

	/**
	 * Returns true, if the JarList is not supported. Returns false if the JarList is null or empty.
	 * Otherwise returns true for the following conditions:
	 * 	1. the driver definition id is missing or is com.ncr.teradata.TeraDriver or
	 * 	2. JarList has only one entry or
	 * 	3. JarList has more than 2 entries
	 *
	 * @param profile
	 */
	public static boolean notSupportedJarList(IConnectionProfile profile) {
		Properties props = profile.getBaseProperties();
		String jarList = (String) props.get(JAR_LIST);

		//Check 1:
		if (jarList == null || jarList.length() == 0) {
			// An absent or empty list is reported as supported here, so callers have to check for
			// emptiness themselves, as getJDBCJars does.
			return false;
		}

		String driverId = props
				.getProperty("org.eclipse.datatools.connectivity.driverDefinitionID"); //$NON-NLS-1$
		if (driverId == null || driverId.equals("com.ncr.teradata.TeraDriver"))
		{
			return true;
		}

		//Check 2&3 :
		String pathSeparator = System.getProperty("path.separator");
		int count = 0;
		int index = jarList.indexOf(pathSeparator);
		while (index != -1) {
			count++;
			jarList = jarList.substring(index + 1);
			index = jarList.indexOf(pathSeparator);
		}
		// Counts separators, so only exactly two entries pass: "a.jar:b.jar" gives count 1 and is
		// supported, while "a.jar" (0) and "a.jar:b.jar:c.jar" (2) are not. Cutting at index + 1
		// works because path.separator is a single character.
		if (count != 1) {
			return true;
		}

		return false;
	}

	/**
	 * Get the string array of all jars that need to be added to the classpath to load JDBC classes Follow the following steps to get
	 * the jar list: 1) Get default jar list from profile. If the jar list is either null or empty string or not supported, jump
	 * to step 2 2) Get default jars from com.pribedex.datatools.terajdbc plugin Returns a string with the absolute path from each jar name
	 * separated by OS specific system path separator.
	 *
	 * @param profile
	 * @return
	 * @throws Exception
	 */
	public static String getJDBCJars(IConnectionProfile profile) throws Exception {
		String pathSeparator = System.getProperty("path.separator"); //$NON-NLS-1$
		String jarList = null;
		URL  jarURL = null;

		//	Step 1: Get default jar list from profile.
		Properties props = profile.getBaseProperties();
		String driverId = props
				.getProperty("org.eclipse.datatools.connectivity.driverDefinitionID"); //$NON-NLS-1$
		if (driverId != null) {
			DriverInstance di = DriverManager.getInstance()
					.getDriverInstanceByID(driverId);
			if (di != null) {
				jarList = di.getJarList();
			}
		}

		// The profile's jars are used only when the list has exactly two entries and the driver id
		// is neither missing nor the TeraDriver id. This is the input orderJarList expects.
		if (jarList != null && jarList.length() != 0 && !notSupportedJarList(profile)
				&& jarList.indexOf(pathSeparator) != -1
				&& jarList.indexOf(pathSeparator) == jarList.lastIndexOf(pathSeparator)) {
			return orderJarList(jarList);
		}

		// Step 2: Get default jars from com.pribedex.datatools.terajdbc plugin
		Bundle bundle = Platform
				.getBundle("com.pribedex.datatools.terajdbc"); //$NON-NLS-1$
		try {
			// resolve turns the bundle entry URL into a URL whose path is usable on the file
			// system.
			jarURL = FileLocator.resolve(bundle.getEntry("terajdbc4.jar")); //$NON-NLS-1$
			jarList = getFormatedPath(jarURL.getPath());

			jarURL = FileLocator.resolve(bundle.getEntry("tdgssconfig.jar")); //$NON-NLS-1$
			jarList += pathSeparator + getFormatedPath(jarURL.getPath());
		} catch (Exception e) {
			// Any failure here, including a null bundle or entry, becomes a plain Exception that
			// carries only the message text.
			throw new Exception(e.getMessage());
		}

		return jarList;
	}

	/**
	 * Returns the normalized jar path.
	 *
	 * @param file
	 * @return
	 */
	static String getFormatedPath(String file) {
		// On Windows the URL path starts with a slash before the drive letter, so
		// "/C:/lib/terajdbc4.jar" becomes "C:/lib/terajdbc4.jar".
		if (OS_NAME.contains("Window"))//$NON-NLS-1$
		{
			file = file.substring(1);
		}
		return file;
	}

	/**
	 * Change the jar order : "terajdbc4.jar;tdgssconfig.jar" should be the order instead of "tdgssconfig.jar;terajdbc4.jar"
	 *
	 * @param jarList
	 * @return
	 */
	public static String orderJarList(String jarList) {
		String pathSeparator = System.getProperty("path.separator"); //$NON-NLS-1$
		int index = jarList.indexOf(pathSeparator);
		// Requires at least one separator: with none, indexOf returns -1 and substring throws.
		// Only the first separator splits the list, and anything after it stays in secondJar.
		String firstJar = jarList.substring(0, index);
		String secondJar = jarList.substring(index + 1, jarList.length());
		// terajdbc4.jar always comes first, whichever order the input used.
		if (firstJar.contains("terajdbc4.jar")) { //$NON-NLS-1$
			return firstJar + pathSeparator + secondJar;
		}
		else {
			return secondJar + pathSeparator + firstJar;
		}
	}

	/**
	 * Returns the string array of jar, index 0 is the terajdbc4.jar jar,
	 * index 1 is the tdgssconfig.jar jar
	 * @param jarList
	 * @return
	 */
	public static String[] getJarList(String jarList) {
		String pathSeparator = System.getProperty("path.separator"); //$NON-NLS-1$
		int index = jarList.indexOf(pathSeparator);
		String firstJar = jarList.substring(0, index);
		String secondJar = jarList.substring(index + 1, jarList.length());
		String[] jars = new String[2];
		// Array order is fixed as [terajdbc4.jar entry, other entry], whatever the input order.
		if (firstJar.contains("terajdbc4.jar")) { //$NON-NLS-1$
			jars[0] = firstJar;
			jars[1] = secondJar;
			return jars;
		} else {
			jars[0] = secondJar;
			jars[1] = firstJar;
			return jars;
		}
	}
}
