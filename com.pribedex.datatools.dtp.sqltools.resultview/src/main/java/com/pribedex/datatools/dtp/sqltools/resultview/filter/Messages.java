/*
 * Loads the filter package's localized strings: the static block has Eclipse NLS fill each public
 * static String field from the bundle entry whose key matches the field name.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.filter;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.resultview.filter.messages"; //$NON-NLS-1$

	public static String AllRowColumnFilter_0;
	public static String NumericRangeColumnFilter_0;
	public static String NumericRangeColumnFilter_1;
	public static String NumericRangeColumnFilter_2;
	public static String StringColumnFilter_1;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
