/*
 * Localized strings for this package's edit parts. NLS fills each public static field at class
 * load from the messages bundle, using the field name as the key, and the class cannot be
 * instantiated.
 */
package com.pribedex.datatools.dependencies.ui.editors.part;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dependencies.ui.editors.part.messages"; //$NON-NLS-1$
	public static String DatabaseObjectPart_0;
	public static String DatabaseObjectPart_1;
	public static String DatabaseObjectPart_2;
	public static String DatabaseObjectPart_3;
	public static String DatabaseObjectPart_DTD0169;
	public static String DatabaseObjectPart_DTS0168;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
