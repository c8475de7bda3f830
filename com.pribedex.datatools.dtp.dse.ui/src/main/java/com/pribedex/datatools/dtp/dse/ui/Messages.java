/*
 * Holds localized log messages for the plug-in. When the class loads, NLS fills each public static
 * String from the messages bundle by matching field names to keys.
 */
package com.pribedex.datatools.dtp.dse.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME= "com.pribedex.datatools.dtp.dse.ui.messages"; //$NON-NLS-1$

	public static String TeradataUIPlugin_DTS0807;

	public static String TeradataUIPlugin_DTS0808;

	public static String TeradataUIPlugin_DTS0809;
	
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Constructor
	 */
	private Messages()
	{
		super();
	}
}
