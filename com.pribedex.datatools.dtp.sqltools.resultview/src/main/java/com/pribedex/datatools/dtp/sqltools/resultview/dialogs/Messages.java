/*
 * Holds the package's externalized UI strings as public static fields that Eclipse NLS fills from
 * the messages bundle when the class is first loaded. Each field name must match a key in that
 * bundle; NLS assigns the values reflectively, so the fields stay public, static and non-final.
 * Dialogs and panels read them directly, as Messages.FindDataPanel_0, for titles, labels, tooltips
 * and messages.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings of this package, loaded from the "messages" property
 * file by a static initializer.
 */
public class Messages extends NLS {
    /**
     * Base name of the bundle, resolved by NLS to messages.properties in this package, plus locale
     * variants such as messages_de.properties.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.resultview.dialogs.messages"; //$NON-NLS-1$

    /**
     * Names follow the ClassName_N pattern of the widget that uses them; the numbers need not be
     * consecutive, for example there is no FindDataPanel_2.
     */
    public static String AggregatesDialog_0;

    public static String AggregatesPanel_0;

    public static String AggregatesPanel_10;

    public static String AggregatesPanel_2;

    public static String AggregatesPanel_3;

    public static String AggregatesPanel_4;

    public static String AggregatesPanel_6;

    public static String AggregatesPanel_7;

    public static String AggregatesPanel_8;

    public static String AggregatesPanel_9;

    public static String DataTooLongDialog_0;

    public static String DataTooLongDialog_1;

    public static String DataTooLongDialog_2;

    public static String FilterColumnDialog_0;

    public static String FilterColumnDialog_1;

    public static String FilterColumnPanel_0;

    public static String FilterColumnPanel_1;

    public static String FilterColumnPanel_10;

    public static String FilterColumnPanel_11;

    public static String FilterColumnPanel_12;

    public static String FilterColumnPanel_13;

    public static String FilterColumnPanel_14;

    public static String FilterColumnPanel_16;

    public static String FilterColumnPanel_17;

    public static String FilterColumnPanel_18;

    public static String FilterColumnPanel_19;

    public static String FilterColumnPanel_2;

    public static String FilterColumnPanel_23;

    public static String FilterColumnPanel_24;

    public static String FilterColumnPanel_25;

    public static String FilterColumnPanel_26;

    public static String FilterColumnPanel_29;

    public static String FilterColumnPanel_3;

    public static String FilterColumnPanel_30;

    public static String FilterColumnPanel_31;

    public static String FilterColumnPanel_37;

    public static String FilterColumnPanel_4;

    public static String FilterColumnPanel_5;

    public static String FilterColumnPanel_6;

    public static String FilterColumnPanel_7;

    public static String FilterColumnPanel_8;

    public static String FilterColumnPanel_9;

    /**
     * FindDataDialog_0 and FindDataDialog_1 belong to the find dialog itself, separate from the
     * panel strings below.
     */
    public static String FindDataDialog_0;

    public static String FindDataDialog_1;

    /**
     * In FindDataPanel, _0 is the dialog message, _1 the group title, _3 the label, _4 the field
     * tooltip, and _5/_6, _7/_8 and _9/_10 the text and tooltip of the match-case, column-only and
     * find-all check boxes.
     */
    public static String FindDataPanel_0;

    public static String FindDataPanel_1;

    public static String FindDataPanel_10;

    public static String FindDataPanel_3;

    public static String FindDataPanel_4;

    public static String FindDataPanel_5;

    public static String FindDataPanel_6;

    public static String FindDataPanel_7;

    public static String FindDataPanel_8;

    public static String FindDataPanel_9;

    /**
     * ShowSQLDialog_0 is the shell title; ShowSQLPanel_0 is the dialog message and ShowSQLPanel_2
     * the close button label.
     */
    public static String ShowSQLDialog_0;

    public static String ShowSQLPanel_0;

    public static String ShowSQLPanel_2;

    /**
     * static initializer
     */
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * This is Messages constructor.
     */
    private Messages() {
    }
}
