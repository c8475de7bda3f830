/*
 * Loads this bundle's localized texts into its public static String fields, matched by field name,
 * once when the class is initialized.
 */
package com.pribedex.eclipse.datatools.sqltools.result;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.pribedex.eclipse.datatools.sqltools.result.messages"; //$NON-NLS-1$

    public static String ResultsViewAPI_updateCount;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
