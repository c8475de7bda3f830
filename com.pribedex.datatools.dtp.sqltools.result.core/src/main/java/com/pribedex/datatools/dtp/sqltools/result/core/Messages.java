/*
 * Holds the localized strings used by the LOB value classes; the static block fills each public
 * static field from the bundle named by BUNDLE_NAME when the class loads.
 */
package com.pribedex.datatools.dtp.sqltools.result.core;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.core.messages"; //$NON-NLS-1$

    public static String BlobValue_0;

    public static String BlobValue_1;

    public static String BlobValue_DTS0906;

    public static String ClobValue_0;

    public static String ClobValue_1;

    public static String ClobValue_DTS0907;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
