/*
 * Fills the public static string fields from the messages bundle in this package when the class is
 * first loaded, matching each key to a field of the same name. The export wizard, the save dialog
 * and ExportTarget read their labels, titles and errors from these fields.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export.messages"; //$NON-NLS-1$

    public static String ResultExportWizard_title;
    public static String ResultExportWizard_pageTitle;
    public static String ResultExportWizard_pageDescription;
    public static String ResultExportWizard_format;
    public static String ResultExportWizard_text;
    public static String ResultExportWizard_noFile;
    public static String Export_file;
    public static String Export_browse;
    public static String Export_errorTitle;
    /**
     * Takes two arguments through NLS.bind: the path and the failure message.
     */
    public static String Export_error;
    public static String SaveResultSetDialog_title;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
