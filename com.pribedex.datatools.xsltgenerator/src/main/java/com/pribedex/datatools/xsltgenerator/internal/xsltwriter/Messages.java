package com.pribedex.datatools.xsltgenerator.internal.xsltwriter;

import org.eclipse.osgi.util.NLS;

/**
 * Bindings to External Strings
 * 
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.pribedex.datatools.xsltgenerator.internal.xsltwriter.messages"; //$NON-NLS-1$

	/**
	 * NLS.initializeMessages fills these fields from the bundle by matching the field name to the
	 * key. A renamed field needs a matching key.
	 */
	public static String XsltWriter_DTS0148;
	public static String XsltWriter_DTS0149;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/** {0} is path and name of element */
	public static String XsltWriter_6;
	/** {0} is path and name of attribute */
	public static String XsltWriter_7;

	private Messages() {
		// do not instantiate
	}
}
