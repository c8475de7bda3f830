/*
 * Holds the localized strings for the preferences package as public static fields that Eclipse NLS
 * fills from a properties bundle. The static block runs when the class is first used and binds
 * each field to the bundle key with the same name. A field whose key is absent gets a marker
 * string instead of staying null, and keys with no matching field are ignored.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved as a resource bundle base name, so it refers to messages.properties and its locale
	 * variants in this package.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.resultview.preferences.messages"; //$NON-NLS-1$

	/**
	 * These three are the descriptions used to build the copy delimiter enum constants in
	 * IResultSetViewPreferenceConstants.
	 */
	public static String IResultSetViewPreferenceConstants_0;
	public static String IResultSetViewPreferenceConstants_1;
	public static String IResultSetViewPreferenceConstants_2;
	/**
	 * NLS binds fields by name, not by position, so the order of the declarations here does not
	 * matter.
	 */
	public static String TeradataResultSetPreferencesPage_1;
	public static String TeradataResultSetPreferencesPage_10;
	public static String TeradataResultSetPreferencesPage_11;
	public static String TeradataResultSetPreferencesPage_12;
	public static String TeradataResultSetPreferencesPage_13;
	public static String TeradataResultSetPreferencesPage_15;
	public static String TeradataResultSetPreferencesPage_16;
	public static String TeradataResultSetPreferencesPage_17;
	public static String TeradataResultSetPreferencesPage_18;
	public static String TeradataResultSetPreferencesPage_19;
	public static String TeradataResultSetPreferencesPage_2;
	public static String TeradataResultSetPreferencesPage_20;
	public static String TeradataResultSetPreferencesPage_21;
	public static String TeradataResultSetPreferencesPage_22;
	public static String TeradataResultSetPreferencesPage_24;
	public static String TeradataResultSetPreferencesPage_25;
	public static String TeradataResultSetPreferencesPage_26;
	public static String TeradataResultSetPreferencesPage_27;
	public static String TeradataResultSetPreferencesPage_28;
	public static String TeradataResultSetPreferencesPage_29;
	public static String TeradataResultSetPreferencesPage_3;
	public static String TeradataResultSetPreferencesPage_30;
	public static String TeradataResultSetPreferencesPage_31;
	public static String TeradataResultSetPreferencesPage_32;
	public static String TeradataResultSetPreferencesPage_33;
	public static String TeradataResultSetPreferencesPage_35;
	public static String TeradataResultSetPreferencesPage_37;
	public static String TeradataResultSetPreferencesPage_38;
	public static String TeradataResultSetPreferencesPage_4;
	public static String TeradataResultSetPreferencesPage_5;
	public static String TeradataResultSetPreferencesPage_6;
	public static String TeradataResultSetPreferencesPage_7;
	public static String TeradataResultSetPreferencesPage_8;
	public static String TeradataResultSetPreferencesPage_9;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instances from being created, leaving only the static fields
	 * for use.
	 */
	private Messages() {
	}
}
