/*
 * Supplies the localized text shown by the Teradata plan options preference section. When the
 * class is first loaded, the static block has the Eclipse NLS utility read a properties bundle and
 * copy each value into the public static String field whose name matches its key. Callers then
 * read those fields directly, with no lookup call of their own.
 */
package com.pribedex.datatools.dtp.sqltools.plan.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Messages class for internationalization
 */
public final class Messages extends NLS 
{

    /**
     * This is the bundle's base name in dotted form, without the .properties suffix. NLS uses it
     * to find messages.properties in this package, along with any locale variants such as
     * messages_de.properties.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.plan.preferences.messages"; //$NON-NLS-1$

   
    /**
     * Each field is filled by reflection, matched to a bundle key by its exact name. That is why
     * these fields must stay public, static and non-final. If you rename a field, rename its key
     * too, or the field is left without its text. The order of the fields does not matter.
     */
    public static String TeradataPlanOptionsPreferenceSection_0;
    public static String TeradataPlanOptionsPreferenceSection_1;
    public static String TeradataPlanOptionsPreferenceSection_2;
    public static String TeradataPlanOptionsPreferenceSection_26;
    public static String TeradataPlanOptionsPreferenceSection_27;
    public static String TeradataPlanOptionsPreferenceSection_28;
    public static String TeradataPlanOptionsPreferenceSection_29;
    public static String TeradataPlanOptionsPreferenceSection_3;
    public static String TeradataPlanOptionsPreferenceSection_30;
    public static String TeradataPlanOptionsPreferenceSection_31;
    public static String TeradataPlanOptionsPreferenceSection_32;
    public static String TeradataPlanOptionsPreferenceSection_33;
    public static String TeradataPlanOptionsPreferenceSection_34;
    public static String TeradataPlanOptionsPreferenceSection_35;
    public static String TeradataPlanOptionsPreferenceSection_36;
    public static String TeradataPlanOptionsPreferenceSection_37;
    public static String TeradataPlanOptionsPreferenceSection_38;
    public static String TeradataPlanOptionsPreferenceSection_39;
    public static String TeradataPlanOptionsPreferenceSection_4;
    public static String TeradataPlanOptionsPreferenceSection_40;
    public static String TeradataPlanOptionsPreferenceSection_41;
    public static String TeradataPlanOptionsPreferenceSection_42;
    public static String TeradataPlanOptionsPreferenceSection_43;
    public static String TeradataPlanOptionsPreferenceSection_5;
    public static String TeradataPlanOptionsPreferenceSection_6;
    public static String TeradataPlanOptionsPreferenceSection_7;
    public static String TeradataPlanOptionsPreferenceSection_8;
    public static String TeradataPlanOptionsPreferenceSection_9;
    public static String TeradataPlanOptionsPreferenceSection_10;
    public static String TeradataPlanOptionsPreferenceSection_11;
    public static String TeradataPlanOptionsPreferenceSection_12;
    public static String TeradataPlanOptionsPreferenceSection_13;
    public static String TeradataPlanOptionsPreferenceSection_14;
    public static String TeradataPlanOptionsPreferenceSection_15;
    public static String TeradataPlanOptionsPreferenceSection_16;
    public static String TeradataPlanOptionsPreferenceSection_17;
    public static String TeradataPlanOptionsPreferenceSection_18;
    public static String TeradataPlanOptionsPreferenceSection_19;
    public static String TeradataPlanOptionsPreferenceSection_20;
    public static String TeradataPlanOptionsPreferenceSection_21;
    public static String TeradataPlanOptionsPreferenceSection_22;
    public static String TeradataPlanOptionsPreferenceSection_23;
    public static String TeradataPlanOptionsPreferenceSection_24;
    public static String TeradataPlanOptionsPreferenceSection_25;
    /**
     * These keys follow the same name-to-key rule as the numbered ones above them.
     */
    public static String TeradataPlanOptionsPreferenceSection_DTS0065;
    public static String TeradataPlanOptionsPreferenceSection_DTS0066;
    public static String TeradataPlanOptionsPreferenceSection_DTS0067;
    public static String TeradataPlanOptionsPreferenceSection_DTS0068;
    public static String TeradataPlanOptionsPreferenceSection_DTS0075;

    // initialize constants
    static {
        // This runs once, before any field is first read. Until it has run, every field is still
        // null.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor blocks instances, because the class only holds static text.
     */
    private Messages() {
    }
}
