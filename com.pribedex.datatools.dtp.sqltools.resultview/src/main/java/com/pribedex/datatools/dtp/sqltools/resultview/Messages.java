/*
 * Holds the localized message strings for the result view. The static block has Eclipse NLS fill
 * each public static String field from the properties bundle named by BUNDLE_NAME, matching
 * property keys to field names.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * NLS resolves this base name to properties files on the class path and prefers
     * locale-specific variants over the plain file.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.resultview.messages"; //$NON-NLS-1$

    /**
     * Each field name must equal a key in the bundle; NLS gives a field with no key a placeholder
     * text, so renaming a field or a key means renaming the other too.
     */
    public static String FreezableGrid_0;
    public static String FreezeTable_1;
    public static String IResultViewConstants_0;
    public static String IResultViewConstants_1;
    public static String ResultSetGroupViewPart_3;
    public static String ResultSetGroupViewPart_4;
    public static String ResultSetGroupViewPart_5;
    public static String ResultSetGroupViewPart_7;
    public static String ResultSetGroupViewPart_DTS0901;
    public static String ResultSetTextViewer_0;
    public static String ResultSetTextViewer_1;
    public static String ResultSetTextViewer_2;
    public static String ResultSetViewerConsumer_0;
    public static String ResultSetViewerConsumer_1;
    public static String ResultSetViewerConsumer_2;
    public static String ResultSetViewerConsumer_3;
    public static String ResultSetViewerConsumer_5;
    public static String ResultSetViewerConsumer_6;
    public static String ResultSetViewPart_1;
    public static String ResultSetViewPart_4;
    public static String ResultSetViewPart_5;
    public static String ResultSetViewPart_DTS0902;
    public static String ResultSetViewTableHelper_0;
    public static String ResultSetViewTableHelper_1;
    public static String ResultSetViewTableHelper_2;
    public static String ResultSetViewTableHelper_3;
    public static String ResultSetViewTableHelper_4;
    public static String ResultSetViewTableHelper_5;
    public static String ResultSetViewUtil_DTS0903;
    public static String ResultSetViewUtil_DTS0904;
    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is never instantiated; callers read the static fields.
     */
    private Messages() {
    }
}
