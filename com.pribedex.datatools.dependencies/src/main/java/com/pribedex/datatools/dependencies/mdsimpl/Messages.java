/*
 * Holds localized message strings; when the class loads, the static block fills each public field
 * from the messages bundle in the same package.
 */
package com.pribedex.datatools.dependencies.mdsimpl;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dependencies.mdsimpl.messages"; //$NON-NLS-1$

	public static String TeradataInterdependencies_DTS0171;
	public static String TeradataInterdependencies_DTS0172;

	/**
	 * NLS assigns each bundle entry to the static field with the same name.
	 */
	static
	{
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages() {
		// This constructor intentionally left blank.
	}
}
