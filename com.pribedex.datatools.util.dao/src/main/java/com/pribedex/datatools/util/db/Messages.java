/*
 * Looks up text by key in a resource bundle that is loaded once, when the class initializes.
 */
package com.pribedex.datatools.util.db;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	
	private static final String BUNDLE_NAME = "com.pribedex.datatools.util.db.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives the key between exclamation marks, such as !abc!, instead of an
			// exception.
			return '!' + key + '!';
		}
	}
}
