/*
 * Fills the public static String fields from the messages resource bundle once, when the class is
 * first initialized.
 */
package com.pribedex.datatools.teradataproject.utils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.pribedex.datatools.teradataproject.utils.messages";//$NON-NLS-1$
	public static String TeradataProjectUtil_0;

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
