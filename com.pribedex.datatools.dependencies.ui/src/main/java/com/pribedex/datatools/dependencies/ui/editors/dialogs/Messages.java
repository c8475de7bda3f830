/*
 * Holds the localized strings for the exception dialog and the large-results dialog as public
 * static fields. When the class first loads, its static block has Eclipse NLS read the properties
 * bundle named by BUNDLE_NAME and assign each field the value whose key matches the field's name.
 * The dialogs then read these fields directly, with no lookup call.
 */
package com.pribedex.datatools.dependencies.ui.editors.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Messages class for exposing messages to i18n framework
 */
public class Messages extends NLS {
	/**
	 * Base name of the bundle that NLS loads; it must match the package path and file name of the
	 * properties file.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dependencies.ui.editors.dialogs.messages"; //$NON-NLS-1$

	/**
	 * Each field name is also a property key, so renaming a field means renaming its key;
	 * declaration order doesn't matter, because binding is by name.
	 */
	public static String InterdependencyBrowserExceptionDialog_0;
	public static String InterdependencyBrowserExceptionDialog_1;
	public static String InterdependencyBrowserExceptionDialog_15;
	public static String InterdependencyBrowserExceptionDialog_14;
	public static String InterdependencyBrowserExceptionDialog_13;
	public static String InterdependencyBrowserExceptionDialog_12;
	public static String InterdependencyBrowserExceptionDialog_11;
	public static String InterdependencyBrowserExceptionDialog_10;
	public static String InterdependencyBrowserExceptionDialog_2;
	public static String InterdependencyBrowserExceptionDialog_3;
	public static String InterdependencyBrowserExceptionDialog_4;
	public static String InterdependencyBrowserExceptionDialog_5;
	public static String InterdependencyBrowserExceptionDialog_6;
	public static String InterdependencyBrowserExceptionDialog_7;
	public static String InterdependencyBrowserExceptionDialog_8;
	public static String InterdependencyBrowserExceptionDialog_9;
	/**
	 * Strings for LargeResultsDialog; _5 through _31 each label one object type in
	 * getItemTypeText, and _32 is its fallback for any other type.
	 */
	public static String LargeResultsDialog_0;
	public static String LargeResultsDialog_21;
	public static String LargeResultsDialog_7;
	public static String LargeResultsDialog_15;
	public static String LargeResultsDialog_6;
	public static String LargeResultsDialog_14;
	public static String LargeResultsDialog_13;
	public static String LargeResultsDialog_17;
	public static String LargeResultsDialog_1;
	public static String LargeResultsDialog_5;
	public static String LargeResultsDialog_19;
	public static String LargeResultsDialog_12;
	public static String LargeResultsDialog_8;
	public static String LargeResultsDialog_9;
	public static String LargeResultsDialog_10;
	public static String LargeResultsDialog_3;
	public static String LargeResultsDialog_4;
	public static String LargeResultsDialog_18;
	public static String LargeResultsDialog_32;
	public static String LargeResultsDialog_2;
	public static String LargeResultsDialog_11;
	public static String LargeResultsDialog_23;
	public static String LargeResultsDialog_22;
	public static String LargeResultsDialog_20;
	public static String LargeResultsDialog_16;
	public static String LargeResultsDialog_24;
	public static String LargeResultsDialog_25;
	public static String LargeResultsDialog_31;
	public static String LargeResultsDialog_26;
	public static String LargeResultsDialog_27;
	public static String LargeResultsDialog_28;
	public static String LargeResultsDialog_29;
	public static String LargeResultsDialog_30;


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
