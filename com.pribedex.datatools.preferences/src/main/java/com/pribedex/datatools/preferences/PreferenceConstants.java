/*
 * Defines the preference store keys and the string values kept under them: each query key holds
 * one of a pair of view choices, and the size key holds "1000" or "1024".
 */
package com.pribedex.datatools.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {

    public static final String PREFERENCE_ID = "com.pribedex.datatools.preferences"; //$NON-NLS-1$
    
    public static final String QUERY_CHOICE = "queryPreference"; //$NON-NLS-1$
    public static final String SIZE_CHOICE = "sizePreference"; //$NON-NLS-1$
    public static final String QUERY_CHOICE_12 = "queryPreference12"; //$NON-NLS-1$
    /**
     * Sizes are strings because the radio group editors store the value text of the chosen option.
     */
    public static final String SIZE_1000 = "1000";
    public static final String SIZE_1024 = "1024";
    public static final String DBC_CHOICE = "DBC";
    public static final String VIEW_CHOICE = "Views";
    public static final String XVIEW_CHOICE = "XViews";
    public static final String VIEWV_CHOICE = "ViewV";
    public static final String VIEWVX_CHOICE = "ViewVX";
}
