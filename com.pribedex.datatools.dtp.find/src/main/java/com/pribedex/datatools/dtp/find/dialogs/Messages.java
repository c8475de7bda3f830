/*
 * Supplies the localized strings for the find dialog package. When the class is first loaded, its
 * static block calls NLS.initializeMessages. That call fills each public static String field from
 * the key of the same name in the properties bundle named by BUNDLE_NAME, looked up for the
 * current locale.
 */
package com.pribedex.datatools.dtp.find.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS provides the initializeMessages machinery. Callers only read the static fields,
 * for example Messages.FindObjectsDialog_0.
 */
public class Messages extends NLS {

    /**
     * Base name of the bundle, resolved through the class loader, so the properties file must sit
     * in the package with the matching name. The NON-NLS marker keeps the externalization tooling
     * from flagging this literal.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.find.dialogs.messages"; //$NON-NLS-1$

    /**
     * These fields are public, static and non-final because NLS assigns them by reflection after
     * the class loads. A field whose key is absent from the bundle gets a placeholder that notes
     * the missing message instead of the text.
     */
    public static String FindObjectsDialog_0;

    public static String FindObjectsDialog_1;

    /**
     * The fields are listed in string sort order, so _10 follows _1 and comes before _2. NLS
     * matches by name, so this order has no effect.
     */
    public static String FindObjectsDialog_10;

    public static String FindObjectsDialog_11;

    public static String FindObjectsDialog_12;

    public static String FindObjectsDialog_13;

    public static String FindObjectsDialog_14;

    public static String FindObjectsDialog_15;

    public static String FindObjectsDialog_16;

    public static String FindObjectsDialog_17;

    public static String FindObjectsDialog_18;

    public static String FindObjectsDialog_19;

    public static String FindObjectsDialog_2;

    public static String FindObjectsDialog_20;

    public static String FindObjectsDialog_21;

    public static String FindObjectsDialog_22;

    public static String FindObjectsDialog_23;

    public static String FindObjectsDialog_24;

    public static String FindObjectsDialog_25;

    public static String FindObjectsDialog_26;

    public static String FindObjectsDialog_27;

    public static String FindObjectsDialog_28;

    public static String FindObjectsDialog_29;

    public static String FindObjectsDialog_3;

    public static String FindObjectsDialog_30;

    public static String FindObjectsDialog_31;

    public static String FindObjectsDialog_32;

    public static String FindObjectsDialog_33;

    public static String FindObjectsDialog_34;

    public static String FindObjectsDialog_35;

    public static String FindObjectsDialog_36;

    public static String FindObjectsDialog_37;

    public static String FindObjectsDialog_38;

    public static String FindObjectsDialog_39;

    public static String FindObjectsDialog_4;

    public static String FindObjectsDialog_40;

    public static String FindObjectsDialog_41;

    public static String FindObjectsDialog_42;

    public static String FindObjectsDialog_43;

    public static String FindObjectsDialog_44;

    public static String FindObjectsDialog_45;

    public static String FindObjectsDialog_46;

    public static String FindObjectsDialog_47;

    public static String FindObjectsDialog_48;

    public static String FindObjectsDialog_49;

    public static String FindObjectsDialog_5;

    public static String FindObjectsDialog_50;

    public static String FindObjectsDialog_51;

    public static String FindObjectsDialog_52;

    public static String FindObjectsDialog_53;

    public static String FindObjectsDialog_54;

    public static String FindObjectsDialog_55;

    public static String FindObjectsDialog_56;

    public static String FindObjectsDialog_57;

    public static String FindObjectsDialog_58;

    public static String FindObjectsDialog_59;

    public static String FindObjectsDialog_6;

    public static String FindObjectsDialog_60;

    public static String FindObjectsDialog_61;

    public static String FindObjectsDialog_62;

    public static String FindObjectsDialog_63;

    public static String FindObjectsDialog_64;

    public static String FindObjectsDialog_65;

    public static String FindObjectsDialog_66;

    public static String FindObjectsDialog_67;

    public static String FindObjectsDialog_68;

    public static String FindObjectsDialog_69;

    public static String FindObjectsDialog_7;

    public static String FindObjectsDialog_70;

    public static String FindObjectsDialog_71;

    public static String FindObjectsDialog_72;

    public static String FindObjectsDialog_8;

    public static String FindObjectsDialog_9;

    /**
     * Keys need not be numbered; these follow the same name-to-key rule as the numbered ones.
     */
    public static String FindObjectsDialog_DTS0314;

    public static String FindObjectsDialog_DTS0318;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The constructor is private because the class only holds static strings and is never
     * instantiated.
     */
    private Messages() {
    }
}
