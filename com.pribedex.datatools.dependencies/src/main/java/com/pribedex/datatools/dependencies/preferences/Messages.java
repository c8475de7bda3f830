/*
 * Holds the localized texts for the dependencies preferences package as public static strings,
 * which the static initializer fills from a properties bundle through Eclipse NLS, matching each
 * field to the key of the same name.
 */
package com.pribedex.datatools.dependencies.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Names the properties bundle that the static initializer loads the field texts from.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dependencies.preferences.messages"; //$NON-NLS-1$
    /**
     * Logged by DependenciesPreferenceStore when writing the password to secure preferences throws
     * a StorageException; the next field covers a failed read.
     */
    public static String DependenciesPreferenceStore_DTS0173;
    public static String DependenciesPreferenceStore_DTS0174;
    /**
     * Renaming a field also needs the bundle key renamed, since NLS binds texts by field name.
     */
    public static String DependenciesPrefPage_0;
    public static String DependenciesPrefPage_1;
    public static String DependenciesPrefPage_10;
    public static String DependenciesPrefPage_11;
    public static String DependenciesPrefPage_13;
    public static String DependenciesPrefPage_14;
    public static String DependenciesPrefPage_15;
    public static String DependenciesPrefPage_16;
    public static String DependenciesPrefPage_18;
    public static String DependenciesPrefPage_19;
    public static String DependenciesPrefPage_2;
    public static String DependenciesPrefPage_22;
    public static String DependenciesPrefPage_23;
    public static String DependenciesPrefPage_24;
    public static String DependenciesPrefPage_26;
    public static String DependenciesPrefPage_27;
    public static String DependenciesPrefPage_29;
    public static String DependenciesPrefPage_3;
    public static String DependenciesPrefPage_30;
    public static String DependenciesPrefPage_31;
    public static String DependenciesPrefPage_32;
    public static String DependenciesPrefPage_33;
    public static String DependenciesPrefPage_34;
    public static String DependenciesPrefPage_4;
    public static String DependenciesPrefPage_5;
    public static String DependenciesPrefPage_6;
    public static String DependenciesPrefPage_7;
    public static String DependenciesPrefPage_8;
    public static String DependenciesPrefPage_DTS0161;
    public static String DependenciesPrefPage_DTS0162;
    public static String DependenciesPrefPage_DTS0163;
    public static String DependenciesPrefPage_DTS0175;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private, so texts are only reached through the static fields.
     */
    private Messages() {}
}
