/*
 * Holds the UI labels for the XSLT view parts as public static String fields, which NLS fills from
 * a properties bundle when the class loads. Each field receives the bundle value whose key equals
 * the field name. Code elsewhere reads the fields directly: SimpleText uses SimpleText_0 as a
 * tooltip, XSLTListModel passes XSLTListModel_0 and _1 to its name column, and XSLTListViewPart
 * formats XSLTViewPart_0 with the profile name.
 */
package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import org.eclipse.osgi.util.NLS;

/**
 * This class contains the labels used in the DTP UI for this project
 * 
 * 
 */
public class Messages extends NLS
{

    /**
     * Base name of the properties bundle, so the messages properties file must sit in this package
     * under that name.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.xsltmanager.viewparts.messages"; //$NON-NLS-1$

    /**
     * A field name must match its bundle key exactly; NLS gives a field with no matching key a
     * placeholder text instead of the label.
     */
    public static String SimpleText_0;

    /**
     * Both are passed as the two string arguments of the single name column built in
     * XSLTListModel.
     */
    public static String XSLTListModel_0;
    public static String XSLTListModel_1;

    public static String XSLTListViewPart_1;

    public static String XSLTShowViewPart_0;

    /**
     * XSLTViewPart_0 is used as a MessageFormat pattern whose argument {0} receives the connection
     * profile name.
     */
    public static String XSLTViewPart_0;
    public static String XSLTViewPart_1;
    public static String XSLTViewPart_3;
    public static String XSLTViewPart_4;
    public static String XSLTViewPart_5;
    public static String XSLTViewPart_6;
    public static String XSLTViewPart_7;
    public static String XSLTViewPart_8;
    public static String XSLTViewPart_9;
    public static String XSLTViewPart_11;
    public static String XSLTViewPart_12;
    public static String XSLTViewPart_13;
    public static String XSLTViewPart_14;
    public static String XSLTViewPart_15;
    public static String XSLTViewPart_16;
    public static String XSLTViewPart_17;
    public static String XSLTViewPart_18;
    public static String XSLTViewPart_19;
    public static String XSLTViewPart_20;
    public static String XSLTViewPart_21;
    public static String XSLTViewPart_22;
    public static String XSLTViewPart_23;
    public static String XSLTViewPart_24;
    public static String XSLTViewPart_26;
    public static String XSLTViewPart_27;
    public static String XSLTViewPart_28;
    public static String XSLTViewPart_29;
    public static String XSLTViewPart_30;
    public static String XSLTViewPart_31;
    public static String XSLTViewPart_32;
    public static String XSLTViewPart_33;
    public static String XSLTViewPart_34;
    public static String XSLTViewPart_35;
    public static String XSLTViewPart_36;
    public static String XSLTViewPart_37;
    public static String XSLTViewPart_38;
    public static String XSLTViewPart_39;
    public static String XSLTViewPart_40;
    public static String XSLTViewPart_41;
    public static String XSLTViewPart_42;
    public static String XSLTViewPart_44;
    public static String XSLTViewPart_47;
    public static String XSLTViewPart_48;
    public static String XSLTViewPart_50;
    public static String XSLTViewPart_51;
    public static String XSLTViewPart_52;
    public static String XSLTViewPart_53;
    public static String XSLTViewPart_54;
    public static String XSLTViewPart_55;
    public static String XSLTViewPart_56;
    public static String XSLTViewPart_57;
    public static String XSLTViewPart_DTS0436;

    // the private constructor should remain empty
    private Messages()
    {

    }

    /**
     * Runs once on first use of the class, so every field is filled before any code can read it.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

}
