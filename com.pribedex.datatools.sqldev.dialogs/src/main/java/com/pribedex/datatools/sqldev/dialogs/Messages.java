/*
 * Holds the localized title of the exception dialog, filled from this package's message bundle
 * when the class loads.
 */
package com.pribedex.datatools.sqldev.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.sqldev.dialogs.messages"; //$NON-NLS-1$
	public static String ExceptionDialog_0;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
