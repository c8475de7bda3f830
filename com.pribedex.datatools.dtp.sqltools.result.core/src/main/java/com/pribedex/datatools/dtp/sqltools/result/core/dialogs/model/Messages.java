/*
 * Supplies localized strings as public static fields, which NLS fills from the named bundle when
 * the class loads; the LOB disposition models read their default file extensions and status
 * message formats from here.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model.messages";//$NON-NLS-1$

    /**
     * Each field name must match a key in the bundle, since NLS assigns values by field name.
     */
    public static String LOBDispositionModel_7;
    public static String LOBDispositionModel_8;

    public static String LOBDispositionPresentationModel_2;
    public static String LOBDispositionPresentationModel_3;
    public static String LOBDispositionPresentationModel_4;
    public static String LOBDispositionPresentationModel_5;
    public static String LOBDispositionPresentationModel_6;
    public static String LOBDispositionPresentationModel_7;
    public static String LOBDispositionPresentationModel_8;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
