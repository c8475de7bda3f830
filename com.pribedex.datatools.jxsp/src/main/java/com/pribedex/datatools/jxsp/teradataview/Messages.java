/*
 * Holds the texts of this package's dialogs and log: when the class loads, NLS.initializeMessages
 * sets each public static String from the key of the same name in the messages bundle.
 */
package com.pribedex.datatools.jxsp.teradataview;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.jxsp.teradataview.messages"; //$NON-NLS-1$
	public static String InstallJarViewActionHandler_0;
	public static String InstallJarViewActionHandler_1;
	public static String InstallJarViewActionHandler_2;
	public static String InstallJarViewActionHandler_3;
	public static String InstallJarViewActionHandler_4;
	public static String InstallJarViewActionHandler_5;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
