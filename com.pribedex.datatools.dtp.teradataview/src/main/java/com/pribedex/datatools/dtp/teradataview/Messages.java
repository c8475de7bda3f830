/*
 * Holds localized UI strings. NLS.initializeMessages runs once when the class loads and fills each
 * public static String field from the same-named key in the messages bundle.
 */
package com.pribedex.datatools.dtp.teradataview;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.teradataview.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String AbstractTeradataViewElement_0;
	public static String TeradataViewLauncher_DTS0119;
	public static String CatalogContentsViewElement_0;
	public static String CatalogContentsViewElement_1;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
