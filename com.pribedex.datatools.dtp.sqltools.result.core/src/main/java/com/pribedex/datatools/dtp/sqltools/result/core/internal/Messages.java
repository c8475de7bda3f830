/*
 * Loads localized strings into the public static fields below from the messages bundle in this
 * package. When the class is first initialized, each field is matched to the bundle key of the
 * same name. Callers read the fields directly, for example Messages.ResultsProvider_0.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.core.internal.messages"; //$NON-NLS-1$
    
    private Messages() {
    }

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    public static String ParametersProvider_0;
    public static String ParametersProvider_1;
    public static String ParametersProvider_2;
    public static String ParametersProvider_3;
    public static String ParametersProvider_4;
    public static String ResultSetRow_DTS0908;
    public static String ResultSetRow_DTS_0856;
    public static String ResultsProvider_0;
    public static String ResultsProvider_1;
}
