package com.pribedex.datatools.xsltgenerator.internal.xslreader;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized Strings for the XLS Reader.
 * @see <code>messages.properties</code> in this package for property
 * names.
 */
public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.pribedex.datatools.xsltgenerator.internal.xslreader.messages";

    public static String XslReader_6;
    public static String XslReader_DTS0151;
    public static String XslReader_DTS0153;
    public static String XslReader_DTS0154;
    public static String XslReader_DTS0152;

    /**
     * Constructor.
     */
    private Messages() {
    }

    static {
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
