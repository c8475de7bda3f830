/*
 * Looks up localized panel strings by key from the panels.messages resource bundle, which is
 * loaded once when the class initializes.
 */
package com.pribedex.datatools.teradataproject.panels;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	
	private static final String BUNDLE_NAME = "com.pribedex.datatools.teradataproject.panels.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key wrapped in exclamation marks, e.g. "!X.0!", so the gap
			// shows in the UI instead of throwing.
			return '!' + key + '!';
		}
	}
}
