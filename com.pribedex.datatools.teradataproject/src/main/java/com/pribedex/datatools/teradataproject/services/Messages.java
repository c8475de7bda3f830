/*
 * Looks up UI strings in the messages resource bundle, loaded once at class initialization; a
 * missing key yields the key wrapped in exclamation marks instead of an exception.
 */
package com.pribedex.datatools.teradataproject.services;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	  private static final String BUNDLE_NAME =
		    "com.pribedex.datatools.teradataproject.services.messages";
		private static final ResourceBundle RESOURCE_BUNDLE =
		    ResourceBundle.getBundle(BUNDLE_NAME);

		  private Messages() {
		  }
		  public static String getString(String key) {
		    try {
		      return RESOURCE_BUNDLE.getString(key);
		    }
		    catch (MissingResourceException e) {
		      // Example: an absent key "X.0" returns "!X.0!", so gaps show up visibly in the UI.
		      return '!' + key + '!';
		    }
		  }
}
