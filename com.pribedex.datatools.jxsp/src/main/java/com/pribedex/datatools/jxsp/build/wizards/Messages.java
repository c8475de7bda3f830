/*
 * Looks up the wizard's display strings from a resource bundle loaded once when the class
 * initializes.
 */
package com.pribedex.datatools.jxsp.build.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.pribedex.datatools.jxsp.build.wizards.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key returns the key between exclamation marks, e.g.
            // "!JXSPAutomatedBuildWizard.0!", rather than throwing.
            return '!' + key + '!';
        }
    }
}
