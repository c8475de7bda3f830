/*
 * Holds the localized strings for the LOB disposition dialog and panel. NLS fills each public
 * static field from the message bundle by matching the field name to a key.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.core.dialogs.messages"; //$NON-NLS-1$

    public static String ColumnDispositionPanel_0;

    public static String ColumnDispositionPanel_1;

    public static String ColumnDispositionPanel_2;

    public static String ColumnDispositionPanel_3;

    public static String ColumnDispositionPanel_4;

    public static String ColumnDispositionPanel_5;

    public static String ColumnDispositionPanel_6;

    public static String ColumnDispositionPanel_7;

    public static String ColumnDispositionPanel_8;

    public static String ColumnDispositionPanel_9;

    public static String LOBDispositionDialog_2;

    public static String LOBDispositionDialog_3;

    public static String LOBDispositionDialog_4;

    public static String LOBDispositionDialog_5;

    public static String LOBDispositionDialog_6;

    public static String LOBDispositionDialog_7;

    public static String LOBDispositionDialog_8;

    /**
     * Runs once when the class loads, so every string field is set before any widget reads it.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }
}
