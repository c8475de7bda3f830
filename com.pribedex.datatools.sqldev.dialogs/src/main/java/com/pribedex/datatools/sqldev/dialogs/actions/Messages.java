/*
 * Localized texts of the create-database dialog; NLS fills each public field from the bundle key
 * with its name when the class loads.
 */
package com.pribedex.datatools.sqldev.dialogs.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.sqldev.dialogs.actions.messages"; //$NON-NLS-1$
	public static String CreateSchemaActionDelegate_0;
	public static String CreateSchemaActionDelegate_1;
	public static String CreateSchemaActionDelegate_2;
	public static String CreateSchemaActionDelegate_3;
	public static String CreateSchemaActionDelegate_4;
	public static String CreateSchemaActionDelegate_5;
	public static String CreateSchemaActionDelegate_6;
	/**
	 * A MessageFormat pattern whose one argument is the name of the database that failed.
	 */
	public static String CreateSchemaActionDelegate_DTS0704;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
