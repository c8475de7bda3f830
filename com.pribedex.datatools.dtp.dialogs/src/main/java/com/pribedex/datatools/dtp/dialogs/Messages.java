/*
 * Loads the dialog package's message strings from its properties bundle into the public static
 * fields, matched by field name, when the class is first used.
 */
package com.pribedex.datatools.dtp.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.dialogs.messages"; //$NON-NLS-1$
	public static String NotCalledFromUIThreadException_0;
	public static String TeradataSQLExceptionDialog_0;
	public static String TeradataSQLExceptionDialog_1;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
