/*
 * Holds the XSLT manager's user-visible message texts, which NLS loads into the public static
 * String fields from a properties bundle when the class is first initialized, so callers read the
 * fields directly.
 */
package com.pribedex.datatools.dtp.xsltmanager;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name to the bundle's properties files on the class loader.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.xsltmanager.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the bundle exactly, so renaming a field also means
	 * renaming its key.
	 */
	public static String XSLTMgrService_1;
	public static String XSLTMgrService_2;
	public static String XSLTMgrService_3;
	public static String XSLTMgrService_DTS0400;
	public static String XSLTMgrService_DTS0401;
	public static String XSLTMgrService_DTS0402;
	public static String XSLTMgrService_DTS0403;
	public static String XSLTMgrService_DTS0404;
	public static String XSLTMgrService_DTS0405;
	public static String XSLTMgrService_DTS0406;
	public static String XSLTMgrService_DTS0407;
	public static String XSLTMgrService_DTS0408;
	public static String XSLTMgrService_DTS0409;
	public static String XSLTMgrService_DTS0410;
	public static String XSLTMgrService_DTS0411;
	public static String XSLTMgrService_DTS0412;
	public static String XSLTMgrService_DTS0415;
	public static String XSLTMgrService_DTS0416;
	public static String XSLTMgrService_DTS0417;
	public static String XSLTMgrService_DTS0418;
	public static String XSLTMgrService_DTS0419;
	public static String XSLTMgrService_DTS0427;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated.
	 */
	private Messages() {
	}
}
