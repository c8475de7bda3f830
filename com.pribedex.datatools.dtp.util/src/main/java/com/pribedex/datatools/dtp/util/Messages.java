/*
 * Loads localized text into static fields, matched by name, on class load.
 */
package com.pribedex.datatools.dtp.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.util.messages"; //$NON-NLS-1$
	/**
	 * Fallback datatype label used by ColumnWrapper.
	 */
	public static String ColumnWrapper_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
