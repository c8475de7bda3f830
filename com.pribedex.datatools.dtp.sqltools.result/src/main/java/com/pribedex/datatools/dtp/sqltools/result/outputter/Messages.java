/*
 * Holds localized message texts. The static initializer has NLS fill each public static String
 * field from the key of the same name in the messages bundle, so a field name must match its key
 * exactly to receive its text.
 */
package com.pribedex.datatools.dtp.sqltools.result.outputter;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.outputter.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String ResultsRowData_DTS0180;
	public static String ResultsRowData_DTS0181;
	public static String ResultsRowData_DTS0182;
	public static String ResultsRowData_DTS0183;
	public static String ResultsRowData_DTS0184;
	public static String ResultsRowData_DTS0185;
	public static String ResultsRowData_DTS0186;
	public static String ResultsRowData_DTS0187;
	public static String ResultsTotalsRowData_2;
	public static String ResultsWorkbookData_0;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
