/*
 * Holds the localized strings for the result-view actions. The static block has Eclipse NLS load
 * the properties bundle and copy each value into the public static String field whose name matches
 * its key.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import org.eclipse.osgi.util.NLS;

/**
 * Accessor class for actions plugin messages
 */
public class Messages extends NLS {
    /**
     * Base name of the properties bundle that NLS resolves against the current locale.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.resultview.actions.messages"; //$NON-NLS-1$

    /**
     * Each field name must match a key in the bundle exactly.
     */
    public static String AggregatesAction_0;

    public static String AggregatesAction_1;

    public static String AggregatesAction_4;

    public static String FindAction_0;

    public static String FindAction_1;

    public static String FindAction_2;

    public static String FindAction_3;

    public static String FindNextAction_0;

    public static String FindNextAction_1;

    public static String FindNextAction_3;

    public static String AggregatesAction_6;

    public static String AggregatesAction_7;

    public static String FormatCellsAction_0;

    public static String FormatCellsAction_1;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private because the class only exposes static fields and is never instantiated.
     */
    private Messages() {
    }

    /**
     * Filled by the static block even though declared after it, because it has no initializer.
     * Adding one would overwrite the loaded value.
     */
    public static String FilterColumnAction_0;

    public static String FilterColumnAction_1;

    public static String FilterColumnAction_2;

    public static String FilterColumnAction_3;

    public static String HideColumnAction_0;

    public static String HideColumnAction_1;

    public static String ShowAllColumnAction_0;

    public static String ShowAllColumnAction_1;

    public static String CopyCellsAction_0;
    public static String CopyCellsAction_1;
    public static String CopyTextAction_0;
    public static String CopyTextAction_1;

    public static String FreezeColumnAction_0;
    public static String FreezeColumnAction_1;
}
