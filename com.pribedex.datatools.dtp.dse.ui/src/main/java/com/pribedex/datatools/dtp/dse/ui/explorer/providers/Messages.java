/*
 * Holds localized strings for the server explorer content provider. NLS fills each public static
 * field from the matching key in the messages bundle when the class loads.
 */
package com.pribedex.datatools.dtp.dse.ui.explorer.providers;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.dse.ui.explorer.providers.messages"; //$NON-NLS-1$
	public static String TeradataServerExplorerContentProvider_0;
	public static String TeradataServerExplorerContentProvider_1;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so callers use only the static fields.
	 */
	private Messages() {
	}

}
