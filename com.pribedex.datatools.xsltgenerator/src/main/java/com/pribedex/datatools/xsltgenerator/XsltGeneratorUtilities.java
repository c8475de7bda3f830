package com.pribedex.datatools.xsltgenerator;

public final class XsltGeneratorUtilities {
	private static final String ENCODED_INFORMATION_STUB =
		"<!-- Encoded schema and mapping information -->"
			+ System.getProperty("line.separator");
	
	private XsltGeneratorUtilities() {}
	
	/**
	 * Removes the encoded information normally stored as a comment by the
	 * Teradata XSLT Generator, together with everything that follows it.
	 * 
	 * @param original the document with encoded information from the XSLT Generator
	 * 
	 * @return the document with the encoded information removed, or the
	 * unchanged document if it contains no encoded information
	 */
	public static String removeEncodedInformation(String original) {
		// Cuts at the first marker found: "abc<!-- Teradata XSLT Generator Information x" returns
		// "abc". A null original throws NullPointerException.
		int endPos = original.indexOf("<!-- Teradata XSLT Generator Information");
		if (endPos < 0) {
			return original;
		}
		else {
			return original.substring(0, endPos);			
		}
	}


}
