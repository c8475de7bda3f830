/*
 * Holds the localized message strings as static fields. NLS fills each public static String from
 * the properties bundle named by BUNDLE_NAME when the class is first loaded, matching each bundle
 * key to the field of the same name.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.helper;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle looked up on the classpath; a field gets its text only if
	 * the bundle has a key spelled exactly like it.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.core.helper.messages"; //$NON-NLS-1$
	public static String TeradataResultManager_4;
	public static String TeradataResultManager_5;
	
	public static String TeradataResultManager_DTS0851;
	public static String TeradataResultManager_DTS0855;
	public static String TeradataResultManager_DTS0854;
	public static String TeradataResultManager_DTS0853;
	public static String TeradataResultManager_DTS0852;
	public static String TeradataResultManager_DTS0905;
	
	public static String TeradataResultsViewAPI_ElapsedTimeTemplate;
	
	public static String TeradataResultsViewAPI_ExecutionTimeTemplate;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
