/*
 * Holds the localized texts of the JXSP editor pages through Eclipse's NLS mechanism. On first use
 * of the class, the static initializer asks NLS to load the properties bundle named by
 * BUNDLE_NAME. NLS then assigns each public static String field the value whose key equals the
 * field's name. Callers read the fields directly, such as Messages.JXSPSQLPreviewPage_1 in the
 * preview page. A field whose key is absent receives an NLS "missing message" placeholder instead
 * of staying null.
 */
package com.pribedex.datatools.jxsp.editors;

import org.eclipse.osgi.util.NLS;

/**
 * Must keep extending NLS and keep its fields public, static and non-final, since NLS assigns them
 * by reflection.
 */
public final class Messages extends NLS
{
    /**
     * Resolved as a base name on the class path, so messages.properties in this package and its
     * locale variants supply the values.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.jxsp.editors.messages";//$NON-NLS-1$

    /**
     * Each group below is named after the page or editor class that reads it; renaming a field
     * requires renaming its key in the bundle too.
     */
    public static String JXSPDDLOptionsPage_0;
    public static String JXSPDDLOptionsPage_1;
    /**
     * Keys prefixed JXSPEditor_ are matched one to one against bundle entries, with no order
     * required.
     */
    public static String JXSPEditor_0;
    public static String JXSPEditor_1;
    public static String JXSPEditor_2;
    public static String JXSPEditor_3;
    public static String JXSPEditor_4;
    public static String JXSPEditor_5;
    public static String JXSPEditor_6;
    public static String JXSPEditor_7;
    public static String JXSPEditor_8;
    public static String JXSPEditor_9;
    public static String JXSPEditor_10;
    public static String JXSPEditor_11;
    public static String JXSPEditor_12;
    public static String JXSPEditor_13;
    public static String JXSPEditor_14;
    public static String JXSPEditor_15;
    public static String JXSPEditor_16;
    public static String JXSPEditor_17;
    public static String JXSPEditor_19;
    public static String JXSPEditor_20;
    public static String JXSPEditor_21;
    public static String JXSPEditor_22;
    public static String JXSPEditor_23;
    public static String JXSPEditor_24;
    public static String JXSPEditor_25;
    public static String JXSPEditor_26;
    public static String JXSPEditor_27;
    public static String JXSPEditor_28;
    /**
     * Declaration order does not matter to NLS, which matches keys by name, so these fields can be
     * sorted as text.
     */
    public static String JXSPJarFilePage_0;
    public static String JXSPJarFilePage_1;
    public static String JXSPJarFilePage_10;
    public static String JXSPJarFilePage_11;
    public static String JXSPJarFilePage_13;
    public static String JXSPJarFilePage_14;
    public static String JXSPJarFilePage_16;
    public static String JXSPJarFilePage_17;
    public static String JXSPJarFilePage_18;
    public static String JXSPJarFilePage_19;
    public static String JXSPJarFilePage_2;
    public static String JXSPJarFilePage_20;
    public static String JXSPJarFilePage_21;
    public static String JXSPJarFilePage_22;
    public static String JXSPJarFilePage_23;
    public static String JXSPJarFilePage_24;
    public static String JXSPJarFilePage_25;
    public static String JXSPJarFilePage_26;
    public static String JXSPJarFilePage_27;
    public static String JXSPJarFilePage_28;
    public static String JXSPJarFilePage_29;
    public static String JXSPJarFilePage_3;
    public static String JXSPJarFilePage_30;
    public static String JXSPJarFilePage_31;
    public static String JXSPJarFilePage_32;
    public static String JXSPJarFilePage_33;
    public static String JXSPJarFilePage_34;
    public static String JXSPJarFilePage_35;
    public static String JXSPJarFilePage_36;
    public static String JXSPJarFilePage_37;
    public static String JXSPJarFilePage_38;
    public static String JXSPJarFilePage_4;
    public static String JXSPJarFilePage_41;
    public static String JXSPJarFilePage_42;
    public static String JXSPJarFilePage_43;
    public static String JXSPJarFilePage_44;
    public static String JXSPJarFilePage_45;
    public static String JXSPJarFilePage_46;
    public static String JXSPJarFilePage_47;
    public static String JXSPJarFilePage_48;
    public static String JXSPJarFilePage_49;
    public static String JXSPJarFilePage_5;
    public static String JXSPJarFilePage_50;
    public static String JXSPJarFilePage_51;
    public static String JXSPJarFilePage_52;
    public static String JXSPJarFilePage_53;
    public static String JXSPJarFilePage_54;
    public static String JXSPJarFilePage_55;
    public static String JXSPJarFilePage_56;
    public static String JXSPJarFilePage_57;
    public static String JXSPJarFilePage_58;
    public static String JXSPJarFilePage_59;
    public static String JXSPJarFilePage_6;
    public static String JXSPJarFilePage_60;
    public static String JXSPJarFilePage_61;
    public static String JXSPJarFilePage_62;
    public static String JXSPJarFilePage_63;
    public static String JXSPJarFilePage_7;
    public static String JXSPJarFilePage_8;
    public static String JXSPJarFilePage_9;
    /**
     * Texts named for the multi-page editor, one of which also steers error display in the preview
     * page.
     */
    public static String JXSPMultiPageEditor_0;
    public static String JXSPMultiPageEditor_1;
    public static String JXSPMultiPageEditor_10;
    public static String JXSPMultiPageEditor_11;
    public static String JXSPMultiPageEditor_12;
    public static String JXSPMultiPageEditor_13;
    public static String JXSPMultiPageEditor_14;
    public static String JXSPMultiPageEditor_15;
    public static String JXSPMultiPageEditor_16;
    public static String JXSPMultiPageEditor_17;
    public static String JXSPMultiPageEditor_18;
    public static String JXSPMultiPageEditor_19;
    public static String JXSPMultiPageEditor_2;
    public static String JXSPMultiPageEditor_20;
    public static String JXSPMultiPageEditor_21;
    public static String JXSPMultiPageEditor_22;
    public static String JXSPMultiPageEditor_23;
    public static String JXSPMultiPageEditor_25;
    public static String JXSPMultiPageEditor_26;
    public static String JXSPMultiPageEditor_27;
    public static String JXSPMultiPageEditor_28;
    /**
     * JXSPSQLPreviewPage.getErrorMessage compares the header against this text and returns null
     * for the error when they match.
     */
    public static String JXSPMultiPageEditor_29;
    public static String JXSPMultiPageEditor_3;
    public static String JXSPMultiPageEditor_30;
    public static String JXSPMultiPageEditor_31;
    public static String JXSPMultiPageEditor_32;
    public static String JXSPMultiPageEditor_33;
    public static String JXSPMultiPageEditor_34;
    public static String JXSPMultiPageEditor_35;
    public static String JXSPMultiPageEditor_37;
    public static String JXSPMultiPageEditor_39;
    public static String JXSPMultiPageEditor_4;
    public static String JXSPMultiPageEditor_40;
    public static String JXSPMultiPageEditor_41;
    public static String JXSPMultiPageEditor_42;
    public static String JXSPMultiPageEditor_43;
    public static String JXSPMultiPageEditor_44;
    public static String JXSPMultiPageEditor_45;
    public static String JXSPMultiPageEditor_46;
    public static String JXSPMultiPageEditor_5;
    public static String JXSPMultiPageEditor_6;
    public static String JXSPMultiPageEditor_7;
    public static String JXSPMultiPageEditor_8;
    public static String JXSPMultiPageEditor_9;
    /**
     * Label of the single button in the error dialog that isDefinitionComplete opens.
     */
    public static String JXSPSQLPreviewPage_0;
    /**
     * Error set by showTheSQL when the database version is below 13 and result parameters exist;
     * the same text is later compared to clear that error.
     */
    public static String JXSPSQLPreviewPage_1;
    /**
     * Header and dialog title that accompany the version error.
     */
    public static String JXSPSQLPreviewPage_2;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class is never instantiated; all access goes through the static fields.
     */
    private Messages() {}
}
