/*
 * Holds localized texts as public static String fields. NLS fills them in once, when the class is
 * initialized, by matching each field name to a key in the properties bundle named by BUNDLE_NAME.
 */
package com.pribedex.datatools.xsltgenerator;

import org.eclipse.osgi.util.NLS;

/**
 * 
 * Provides localizable messages for Strings in XsltGenerator API classes.
 *
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.xsltgenerator.messages";
	public static String XsltGenerator_5;
	public static String XsltGenerator_6;
	public static String XsltGenerator_7;
	public static String XsltGenerator_8;
	public static String XsltGeneratorException_0;
	public static String XsltGeneratorException_1;
	public static String XsltGeneratorException_10;
	public static String XsltGeneratorException_2;
	public static String XsltGeneratorException_3;
	public static String XsltGeneratorException_4;
	public static String XsltGeneratorException_5;
	public static String XsltGeneratorException_6;
	public static String XsltGeneratorException_7;
	public static String XsltGeneratorException_8;
	public static String XsltGeneratorException_9;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are read, so the private constructor stops instances from being made.
	 */
	private Messages() {
	}
	
}
