/*
 * Holds the localized display texts for the panels in this package as public static String fields.
 * When the class is first loaded, its static initializer calls NLS.initializeMessages, which finds
 * the properties bundle for the current locale and uses reflection to copy each key's value into
 * the field of exactly the same name. Panels read the fields directly; for example, the summary
 * panel uses the JXSPSummaryPanel_ entries for its table tooltip, column headers and fallback type
 * text. Renaming a field without renaming its bundle key leaves that field without its translated
 * text.
 */
package com.pribedex.datatools.jxsp.panels;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS so that the inherited loader can fill the fields. For reflection to assign them, the
 * fields must stay public, static and non-final.
 */
public final class Messages extends NLS {
    /**
     * NLS resolves this base name to messages.properties in this package, plus any locale variants
     * such as messages_de.properties. The string therefore has to change whenever the package or
     * the file is renamed.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.jxsp.panels.messages"; //$NON-NLS-1$
    /**
     * Lookup is by field name only, so the order of these declarations and gaps in a prefix's
     * numbering have no effect. The sorting is by text, which is why _10 comes before _2.
     */
    public static String JUDFReturnScalarPanel_0;
    public static String JUDFReturnScalarPanel_1;
    public static String JUDFReturnScalarPanel_2;
    public static String JUDFTableSummary_0;
    public static String JUDFTableSummary_1;
    public static String JUDFTableSummary_2;
    public static String JUDFTableSummary_3;
    public static String JUDFTableSummary_4;
    /**
     * Each prefix groups the texts of one panel; the number after the underscore is only part of
     * the key and carries no meaning.
     */
    public static String JXSPBuildPanel_0;
    public static String JXSPBuildPanel_1;
    public static String JXSPBuildPanel_10;
    public static String JXSPBuildPanel_11;
    public static String JXSPBuildPanel_12;
    public static String JXSPBuildPanel_13;
    public static String JXSPBuildPanel_14;
    public static String JXSPBuildPanel_15;
    public static String JXSPBuildPanel_16;
    public static String JXSPBuildPanel_17;
    public static String JXSPBuildPanel_18;
    public static String JXSPBuildPanel_19;
    public static String JXSPBuildPanel_2;
    public static String JXSPBuildPanel_20;
    public static String JXSPBuildPanel_21;
    public static String JXSPBuildPanel_22;
    public static String JXSPBuildPanel_23;
    public static String JXSPBuildPanel_24;
    public static String JXSPBuildPanel_25;
    public static String JXSPBuildPanel_26;
    public static String JXSPBuildPanel_27;
    public static String JXSPBuildPanel_28;
    public static String JXSPBuildPanel_3;
    public static String JXSPBuildPanel_4;
    public static String JXSPBuildPanel_5;
    public static String JXSPBuildPanel_6;
    public static String JXSPBuildPanel_7;
    public static String JXSPBuildPanel_8;
    public static String JXSPBuildPanel_9;
    public static String JXSPChangeConnectionPanel_0;
    public static String JXSPChangeConnectionPanel_1;
    public static String JXSPChangeConnectionPanel_10;
    public static String JXSPChangeConnectionPanel_11;
    public static String JXSPChangeConnectionPanel_2;
    public static String JXSPChangeConnectionPanel_3;
    public static String JXSPChangeConnectionPanel_4;
    public static String JXSPChangeConnectionPanel_5;
    public static String JXSPChangeConnectionPanel_6;
    public static String JXSPChangeConnectionPanel_7;
    public static String JXSPChangeConnectionPanel_8;
    public static String JXSPChangeConnectionPanel_9;
    public static String JXSPConnectionPanel_0;
    public static String JXSPConnectionPanel_1;
    public static String JXSPConnectionPanel_10;
    public static String JXSPConnectionPanel_11;
    public static String JXSPConnectionPanel_12;
    public static String JXSPConnectionPanel_13;
    public static String JXSPConnectionPanel_14;
    public static String JXSPConnectionPanel_15;
    public static String JXSPConnectionPanel_16;
    public static String JXSPConnectionPanel_17;
    public static String JXSPConnectionPanel_19;
    public static String JXSPConnectionPanel_2;
    public static String JXSPConnectionPanel_20;
    public static String JXSPConnectionPanel_21;
    public static String JXSPConnectionPanel_22;
    public static String JXSPConnectionPanel_23;
    public static String JXSPConnectionPanel_24;
    public static String JXSPConnectionPanel_25;
    public static String JXSPConnectionPanel_26;
    public static String JXSPConnectionPanel_28;
    public static String JXSPConnectionPanel_29;
    public static String JXSPConnectionPanel_3;
    public static String JXSPConnectionPanel_4;
    public static String JXSPConnectionPanel_5;
    public static String JXSPConnectionPanel_6;
    public static String JXSPConnectionPanel_7;
    public static String JXSPConnectionPanel_8;
    public static String JXSPConnectionPanel_9;
    public static String JXSPDDLOptionsPanel_0;
    public static String JXSPDDLOptionsPanel_1;
    public static String JXSPDDLOptionsPanel_10;
    public static String JXSPDDLOptionsPanel_11;
    public static String JXSPDDLOptionsPanel_2;
    public static String JXSPDDLOptionsPanel_3;
    public static String JXSPDDLOptionsPanel_4;
    public static String JXSPDDLOptionsPanel_5;
    public static String JXSPDDLOptionsPanel_6;
    public static String JXSPDDLOptionsPanel_7;
    public static String JXSPDDLOptionsPanel_8;
    public static String JXSPDDLOptionsPanel_9;
    public static String JXSPExistingCodePanel_0;
    public static String JXSPExistingCodePanel_1;
    public static String JXSPExistingCodePanel_2;
    public static String JXSPExistingCodePanel_3;
    public static String JXSPExistingCodePanel_4;
    public static String JXSPExistingCodePanel_5;
    public static String JXSPExistingCodePanel_6;
    /**
     * The Jar panel has the most entries. Adding one means declaring a field here and adding a key
     * with the same name to the properties file.
     */
    public static String JXSPJarPanel_0;
    public static String JXSPJarPanel_1;
    public static String JXSPJarPanel_10;
    public static String JXSPJarPanel_11;
    public static String JXSPJarPanel_12;
    public static String JXSPJarPanel_13;
    public static String JXSPJarPanel_14;
    public static String JXSPJarPanel_15;
    public static String JXSPJarPanel_16;
    public static String JXSPJarPanel_17;
    public static String JXSPJarPanel_18;
    public static String JXSPJarPanel_19;
    public static String JXSPJarPanel_2;
    public static String JXSPJarPanel_20;
    public static String JXSPJarPanel_21;
    public static String JXSPJarPanel_22;
    public static String JXSPJarPanel_23;
    public static String JXSPJarPanel_24;
    public static String JXSPJarPanel_25;
    public static String JXSPJarPanel_26;
    public static String JXSPJarPanel_27;
    public static String JXSPJarPanel_28;
    public static String JXSPJarPanel_29;
    public static String JXSPJarPanel_3;
    public static String JXSPJarPanel_30;
    public static String JXSPJarPanel_31;
    public static String JXSPJarPanel_32;
    public static String JXSPJarPanel_33;
    public static String JXSPJarPanel_34;
    public static String JXSPJarPanel_35;
    public static String JXSPJarPanel_36;
    public static String JXSPJarPanel_37;
    public static String JXSPJarPanel_38;
    public static String JXSPJarPanel_39;
    public static String JXSPJarPanel_4;
    public static String JXSPJarPanel_40;
    public static String JXSPJarPanel_41;
    public static String JXSPJarPanel_42;
    public static String JXSPJarPanel_43;
    public static String JXSPJarPanel_44;
    public static String JXSPJarPanel_45;
    public static String JXSPJarPanel_46;
    public static String JXSPJarPanel_47;
    public static String JXSPJarPanel_48;
    public static String JXSPJarPanel_49;
    public static String JXSPJarPanel_5;
    public static String JXSPJarPanel_50;
    public static String JXSPJarPanel_51;
    public static String JXSPJarPanel_52;
    public static String JXSPJarPanel_53;
    public static String JXSPJarPanel_54;
    public static String JXSPJarPanel_55;
    public static String JXSPJarPanel_56;
    public static String JXSPJarPanel_57;
    public static String JXSPJarPanel_58;
    public static String JXSPJarPanel_59;
    public static String JXSPJarPanel_6;
    public static String JXSPJarPanel_60;
    public static String JXSPJarPanel_61;
    public static String JXSPJarPanel_62;
    public static String JXSPJarPanel_63;
    public static String JXSPJarPanel_64;
    public static String JXSPJarPanel_65;
    public static String JXSPJarPanel_66;
    public static String JXSPJarPanel_67;
    public static String JXSPJarPanel_68;
    public static String JXSPJarPanel_69;
    public static String JXSPJarPanel_7;
    public static String JXSPJarPanel_70;
    public static String JXSPJarPanel_8;
    public static String JXSPJarPanel_9;
    public static String JXSPResultSetParamPanel_0;
    public static String JXSPResultSetParamPanel_1;
    public static String JXSPResultSetParamPanel_2;
    public static String JXSPResultSetParamPanel_3;
    public static String JXSPResultSetParamPanel_4;
    public static String JXSPResultSetParamPanel_5;
    public static String JXSPResultSetParamPanel_6;
    public static String JXSPResultSetParamPanel_7;
    public static String JXSPResultSetParamPanel_8;
    public static String JXSPResultSetParamPanel_9;
    public static String JXSPSqlPreviewPanel_0;
    public static String JXSPSqlPreviewPanel_1;
    public static String JXSPSqlPreviewPanel_10;
    public static String JXSPSqlPreviewPanel_11;
    public static String JXSPSqlPreviewPanel_14;
    public static String JXSPSqlPreviewPanel_15;
    public static String JXSPSqlPreviewPanel_16;
    public static String JXSPSqlPreviewPanel_17;
    public static String JXSPSqlPreviewPanel_18;
    public static String JXSPSqlPreviewPanel_19;
    public static String JXSPSqlPreviewPanel_2;
    public static String JXSPSqlPreviewPanel_20;
    public static String JXSPSqlPreviewPanel_21;
    public static String JXSPSqlPreviewPanel_22;
    public static String JXSPSqlPreviewPanel_23;
    public static String JXSPSqlPreviewPanel_24;
    public static String JXSPSqlPreviewPanel_25;
    public static String JXSPSqlPreviewPanel_3;
    public static String JXSPSqlPreviewPanel_4;
    public static String JXSPSqlPreviewPanel_5;
    public static String JXSPSqlPreviewPanel_6;
    public static String JXSPSqlPreviewPanel_7;
    public static String JXSPSqlPreviewPanel_8;
    public static String JXSPSqlPreviewPanel_9;
    /**
     * In the summary panel, _0 is the parameter table's tooltip. _1 and _2 head the parameter name
     * and SQL type columns. _3 heads the Java type column, which is created only while
     * showJavaTypes is true. _4 heads the mode column, shown only for procedures that are neither
     * macros nor user-defined functions. _5 heads the nullable column, shown only for macros.
     */
    public static String JXSPSummaryPanel_0;
    public static String JXSPSummaryPanel_1;
    public static String JXSPSummaryPanel_2;
    public static String JXSPSummaryPanel_3;
    public static String JXSPSummaryPanel_4;
    public static String JXSPSummaryPanel_5;
    /**
     * Shown as the type text when a parameter's data type is neither a PredefinedDataType nor a
     * UserDefinedType, or when the type's name comes back null.
     */
    public static String JXSPSummaryPanel_6;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * A private constructor, so the class is never instantiated; it serves only as a holder for
     * the static fields that NLS fills.
     */
    private Messages() {
    }
}
