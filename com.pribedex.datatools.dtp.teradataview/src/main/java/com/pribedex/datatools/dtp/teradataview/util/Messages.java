/*
 * Holds localized strings. When the class loads, the NLS static initializer fills each public
 * static String field once from the bundle entry whose key matches the field name.
 */
package com.pribedex.datatools.dtp.teradataview.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.teradataview.util.messages"; //$NON-NLS-1$

	public static String SqlViewItem_0;
	public static String SqlViewItem_1;
	public static String SqlViewItem_DTS0121;
	public static String SqlViewItem_DTS0122;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
