/*
 * Fills the public static String fields from the com.pribedex.datatools.dao.messages bundle
 * through Eclipse NLS when the class is first initialized. Each field name is used as its key.
 */
package com.pribedex.datatools.dao;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dao.messages";//$NON-NLS-1$

	public static String TeradataDialogDAO_4;

	public static String TeradataXSLTMgrDAO_3;

	public static String TeradataXSLTMgrDAO_DTS0413;

	public static String TeradataXSLTMgrDAO_DTS0414;

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages()
	{
	}
}
