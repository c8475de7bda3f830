/*
 * Supplies the localized strings for the find result view, its table and its actions. The static
 * block has NLS fill each public static String field from the same-named key in the bundle named
 * by BUNDLE_NAME.
 */
package com.pribedex.datatools.dtp.find.tdview;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.find.tdview.messages"; //$NON-NLS-1$

    /**
     * Fields must stay public, static and non-final so that NLS can assign them.
     */
    public static String FindObjectsDisplayViewPart_0;

    public static String FindObjectsDisplayViewPart_10;

    public static String FindObjectsDisplayViewPart_2;

    public static String FindObjectsDisplayViewPart_3;

    public static String FindObjectsDisplayViewPart_4;

    public static String FindObjectsDisplayViewPart_6;

    public static String FindObjectsDisplayViewPart_8;

    public static String FindObjectsDisplayViewPart_9;

    public static String FindObjectsDisplayViewPart_DTS0315;

    public static String FindObjectsDisplayViewPart_DTS0316;

    /**
     * The TableFindResults strings share this bundle with the view part's strings, under their own
     * name prefix.
     */
    public static String TableFindResults_0;

    public static String TableFindResults_1;

    public static String TableFindResults_10;

    public static String TableFindResults_11;

    public static String TableFindResults_12;

    public static String TableFindResults_13;

    public static String TableFindResults_14;

    public static String TableFindResults_2;

    public static String TableFindResults_3;

    public static String TableFindResults_4;

    public static String TableFindResults_5;

    public static String TableFindResults_6;

    public static String TableFindResults_7;

    public static String TableFindResults_8;

    public static String TableFindResults_9;

    public static String TableFindResults_DTS0317;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Never instantiated; only the static fields are read.
     */
    private Messages() {
    }
}
