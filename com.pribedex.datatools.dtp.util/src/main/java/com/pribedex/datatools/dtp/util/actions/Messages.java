/*
 * Fills same-named static fields from the bundle when the class loads.
 */
package com.pribedex.datatools.dtp.util.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.util.actions.messages"; //$NON-NLS-1$

	/**
	 * Logged when closing a result set or statement fails.
	 */
	public static String AbstractRunWithHourglassActionDelegate_DTS0100;
	/**
	 * Logged for an SQLException before its dialog opens.
	 */
	public static String AbstractRunWithHourglassActionDelegate_DTS0101;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
