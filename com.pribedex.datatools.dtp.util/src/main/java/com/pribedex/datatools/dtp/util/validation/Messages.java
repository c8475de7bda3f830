/*
 * Holds localized message text, loaded by NLS into the public static fields from the named bundle
 * when the class first initializes.
 */
package com.pribedex.datatools.dtp.util.validation;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.sqldev.util.validation.messages"; //$NON-NLS-1$

	/**
	 * Formatted with the rejected jar id as its only argument, then logged and thrown by the jar
	 * id validator.
	 */
	public static String JarIdValidator_DTS0134;
	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
		// Empty private constructor.
	}
}
