package com.pribedex.datatools.xsltgenerator.internal.schemaimport;

import org.eclipse.osgi.util.NLS;

/**
 * Helper class to get NLSed messages.
 * 
 * Internal to the XSLT Generator plugin.
 */
public class Messages extends NLS {
    /**
     * Each public static String field below is filled from the key with the same name in this
     * bundle when the class loads.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.xsltgenerator.internal.schemaimport.messages"; //$NON-NLS-1$
    public static String XsdSchemaImporter_0;
    public static String XsdSchemaImporter_1;
    public static String XsdSchemaImporter_DTS0147;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Not instantiable; the messages are read through the static fields.
     */
    private Messages() {}
}
