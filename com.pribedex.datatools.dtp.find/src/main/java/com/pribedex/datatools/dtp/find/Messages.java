package com.pribedex.datatools.dtp.find;

import org.eclipse.osgi.util.NLS;

/*
 *					Find Plugin message resource locator	*/


public class Messages extends NLS 
{
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.find.messages"; //$NON-NLS-1$

    private Messages() {}

    /**
     * Filled in from the bundle when the class loads. The field name must match a key in the
     * messages file.
     */
    public static String FindObjectsActionDelegate_DTS0313;

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
