/*
 * Looks up message text by key in a resource bundle that is loaded once, when the class
 * initializes.
 */
package com.pribedex.datatools.util.xml;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.pribedex.datatools.util.xml.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);
    private  Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key gives "!key!" instead of an exception, so a key
            // "ParseIBatisDescriptor.3" that is not in the bundle comes back as
            // "!ParseIBatisDescriptor.3!".
            return new StringBuilder(String.valueOf('!')).append(key).append('!').toString();
        }
    }
}
