/*
 * Holds the texts OptionsHandler shows. When the class initializes, NLS.initializeMessages fills
 * each public static String from the bundle key of the same name.
 */
package com.pribedex.datatools.sqldev.dialogs.createtable.options;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.sqldev.dialogs.createtable.options.messages"; //$NON-NLS-1$
	public static String OptionsHandler_0;
	public static String OptionsHandler_1;
	public static String OptionsHandler_2;
	public static String OptionsHandler_3;
	public static String OptionsHandler_4;
	/**
	 * _5, _6 and _7 are MessageFormat patterns whose arguments 0 and 1 are the lowest and highest
	 * value allowed.
	 */
	public static String OptionsHandler_5;
	public static String OptionsHandler_6;
	public static String OptionsHandler_7;
	public static String OptionsHandler_8;
	public static String OptionsHandler_9;
	public static String OptionsHandler_10;
	public static String OptionsHandler_11;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
