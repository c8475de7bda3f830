package com.pribedex.datatools.jxsp.dialogs;

import org.eclipse.osgi.util.NLS;

/**
 * NLS helper for this dialog package. 
 * 
 */
public final class Messages extends NLS {
    /**
     * Base name of the properties bundle that holds the strings below.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.jxsp.dialogs.messages"; //$NON-NLS-1$

    private Messages() {
        // Do not instantiate
    }

    /**
     * Each field name must match a key in the bundle. NLS.initializeMessages fills these fields
     * when the class loads.
     */
    public static String JXSPConnectionDialog_0;
    public static String JXSPConnectionDialog_1;
    public static String JXSPConnectionDialog_2;
    
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
