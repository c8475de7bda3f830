/*
 * Holds localized strings for the Excel export, filled from the messages bundle by NLS when the
 * class loads: ExcelOutputter_0 labels the SQL row, and ExcelOutputter_1 is the column-truncation
 * notice.
 */
package com.pribedex.datatools.dtp.sqltools.result.excel;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.excel.messages"; //$NON-NLS-1$

    public static String ExcelOutputter_0;

    public static String ExcelOutputter_1;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

}
