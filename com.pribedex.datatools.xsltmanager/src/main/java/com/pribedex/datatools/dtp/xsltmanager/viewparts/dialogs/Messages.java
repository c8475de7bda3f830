/*
 * Fills the public static string fields used as titles, labels and messages by both dialogs, with
 * NLS binding each field to the key of the same name in the package's messages bundle when the
 * class is first loaded.
 */
package com.pribedex.datatools.dtp.xsltmanager.viewparts.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name to the messages properties files in the same package, including
	 * locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.xsltmanager.viewparts.dialogs.messages"; //$NON-NLS-1$
	
	public static String EditXSLTDialog_0;
	public static String EditXSLTDialog_1;
	public static String EditXSLTDialog_2;
	public static String EditXSLTDialog_3;
	public static String EditXSLTDialog_4;
	public static String EditXSLTDialog_5;
	public static String EditXSLTDialog_6;
	public static String EditXSLTDialog_7;
	public static String RegisterXSLTDialog_1;
	public static String RegisterXSLTDialog_10;
	public static String RegisterXSLTDialog_11;
	public static String RegisterXSLTDialog_12;
	public static String RegisterXSLTDialog_2;
	public static String RegisterXSLTDialog_3;
	public static String RegisterXSLTDialog_4;
	public static String RegisterXSLTDialog_5;
	public static String RegisterXSLTDialog_6;
	public static String RegisterXSLTDialog_7;
	public static String RegisterXSLTDialog_8;
	public static String RegisterXSLTDialog_9;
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
