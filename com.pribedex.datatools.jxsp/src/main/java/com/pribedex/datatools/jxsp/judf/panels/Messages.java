/*
 * Looks up strings in this package's messages bundle; a missing key returns wrapped in exclamation
 * marks, so X.0 shows as !X.0! instead of throwing.
 */
package com.pribedex.datatools.jxsp.judf.panels;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.jxsp.judf.panels.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
