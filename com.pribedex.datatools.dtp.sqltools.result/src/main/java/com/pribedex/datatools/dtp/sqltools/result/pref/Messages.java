/*
 * Binds each public static String field to the text stored under the same key in the messages
 * properties bundle, so the results preference page can read its labels, button texts and dialog
 * texts from these fields. NLS fills every field once, in the static initializer, when the class
 * is first loaded.
 */
package com.pribedex.datatools.dtp.sqltools.result.pref;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle, given as a package path; if the package or the properties file is
	 * renamed without changing this, none of the fields below can be filled.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.pref.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a bundle key exactly. The numbering has a gap, so the keys cannot
	 * be assumed to run without breaks.
	 */
	public static String ResultsPreferencePage_0;
	public static String ResultsPreferencePage_1;
	public static String ResultsPreferencePage_10;
	public static String ResultsPreferencePage_11;
	public static String ResultsPreferencePage_12;
	public static String ResultsPreferencePage_13;
	public static String ResultsPreferencePage_14;
	public static String ResultsPreferencePage_15;
	public static String ResultsPreferencePage_16;
	public static String ResultsPreferencePage_17;
	public static String ResultsPreferencePage_18;
	public static String ResultsPreferencePage_19;
	public static String ResultsPreferencePage_2;
	public static String ResultsPreferencePage_20;
	public static String ResultsPreferencePage_21;
	public static String ResultsPreferencePage_23;
	public static String ResultsPreferencePage_24;
	public static String ResultsPreferencePage_3;
	public static String ResultsPreferencePage_4;
	public static String ResultsPreferencePage_5;
	public static String ResultsPreferencePage_6;
	public static String ResultsPreferencePage_7;
	public static String ResultsPreferencePage_8;
	public static String ResultsPreferencePage_9;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private because the class only holds static fields set by the initializer and is never
	 * instantiated.
	 */
	private Messages() {
	}
}
