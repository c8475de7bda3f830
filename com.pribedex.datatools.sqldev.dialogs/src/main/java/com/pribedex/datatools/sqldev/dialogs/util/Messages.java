/*
 * Texts of the util helpers. NLS fills each static field from the bundle key of the same name when
 * the class initializes.
 */
package com.pribedex.datatools.sqldev.dialogs.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.sqldev.dialogs.util.messages"; //$NON-NLS-1$
	/**
	 * A logger message; DialogUtilities passes the help context suffix as its only argument.
	 */
	public static String DialogUtilities_DTS0703;
	/**
	 * Captions of the New, Remove, Up and Down buttons, in that order.
	 */
	public static String OrderableList_0;
	public static String OrderableList_1;
	public static String OrderableList_2;
	public static String OrderableList_3;
	public static String TwoListSelection_0;
	public static String TwoListSelection_1;
	public static String TwoListSelection_2;
	public static String TwoListSelection_3;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
