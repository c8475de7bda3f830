/*
 * Holds localized strings for this package: at class load the static block fills each public
 * static field from the bundle entry whose key matches the field name.
 */
package com.pribedex.datatools.dtp.copycompare;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class to fetch locale specific strings.
 */
public class Messages extends NLS {
    /**
     * Base name of the properties files the static block reads.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.copycompare.messages"; //$NON-NLS-1$
    public static String CCDDialogCallback_2;
    public static String CCDDialogCallback_3;
    public static String CCDDialogCallback_DTS0303;
    public static String CopyTableDataJob_0;
    public static String CopyTableDataJob_1;
    public static String CopyTableDataJob_2;
    public static String CopyTableDataJob_3;
    public static String CopyTableDataJob_4;
    public static String CopyTableDataJob_5;
    public static String CopyTableDataJob_6;
    public static String CopyTableDataJob_7;
    public static String CopyTableDataJob_DTS0319;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
        
        super();
    }
}
