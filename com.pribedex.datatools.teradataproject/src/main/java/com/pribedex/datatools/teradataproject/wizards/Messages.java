package com.pribedex.datatools.teradataproject.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Class for binding messages */
public class Messages {
    private static final String BUNDLE_NAME = "com.pribedex.datatools.teradataproject.wizards.messages"; //$NON-NLS-1$

    /**
     * Loaded once when the class initializes. If the bundle is missing, class initialization
     * fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /** Constructor */
    private Messages() {
        // Do not instantiate
    }

    /**
     * Get String value of a key
     * 
     * @param key
     * @return String
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back as "!key!" instead of throwing, so untranslated text shows
            // up in the UI.
            return '!' + key + '!';
        }
    }
}
