/*
 * Holds the compare view's localized strings; the static initializer has NLS fill each public
 * static String field from the bundle entry whose key equals the field name.
 */
package com.pribedex.datatools.dtp.compareview;

import org.eclipse.osgi.util.NLS;

/**
 * Class Messages.
 *
 */
public class Messages extends NLS {

    /**
     * Bundle base name, resolved by NLS to a messages properties file in this package.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.compareview.messages"; //$NON-NLS-1$

    // OpenTeradataCompareViewDelegate
    public static String OpenTeradataCompareViewDelegate_0;
    
    // TreeCompareContainer
    public static String TreeCompareContainer_19;
    public static String TreeCompareContainer_DTS0301;

    // ViewCompareContainer
    public static String ViewCompareContainer_0;
    public static String ViewCompareContainer_1;
    public static String ViewCompareContainer_2;
    public static String ViewCompareContainer_3;
    public static String ViewCompareContainer_4;
    /**
     * Logged with one argument, the help context suffix, when the help id cannot be set.
     */
    public static String ViewCompareContainer_DTS0302;
    public static String ViewCompareContainer_DTS0309;
    public static String ViewCompareContainer_DTS0310;
    public static String ViewCompareContainer_DTS0311;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, since only the static fields are used.
     */
    private Messages() {
    }
}
