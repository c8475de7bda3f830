/*
 * Holds the localized texts of the result history view. Loading the class makes NLS fill each
 * public static field from the bundle key with the same name.
 */
package com.pribedex.datatools.dtp.sqltools.result.history;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.history.messages"; //$NON-NLS-1$

    /**
     * Status1 to Status7 fill positions 1 to 7 of the STATUS table in ResultHistoryView, which is
     * indexed by a result's status value.
     */
    public static String ResultHistoryView_Operation;
    public static String ResultHistoryView_RowCount;
    public static String ResultHistoryView_Status;
    public static String ResultHistoryView_Status1;
    public static String ResultHistoryView_Status2;
    public static String ResultHistoryView_Status3;
    public static String ResultHistoryView_Status4;
    public static String ResultHistoryView_Status5;
    public static String ResultHistoryView_Status6;
    public static String ResultHistoryView_Status7;
    public static String ResultHistoryView_UpdateCount;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
