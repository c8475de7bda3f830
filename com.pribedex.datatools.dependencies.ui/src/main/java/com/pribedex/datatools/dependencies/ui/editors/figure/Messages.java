package com.pribedex.datatools.dependencies.ui.editors.figure;

import org.eclipse.osgi.util.NLS;

/**
 * Provides access to the internationalized strings for the figure package.
 * 
 * @see <code>messages.properties</code>
 * 
 */
public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.pribedex.datatools.dependencies.ui.editors.figure.messages";
    /**
     * NLS fills each field from the bundle key of the same name, so renaming a field needs the
     * matching key renamed too.
     */
    public static String DatabaseObjectFigure_2;

    public static String DatabaseObjectFigure_5;

    public static String DatabaseObjectFigure_6;

    public static String RelationshipFigure_0;

    public static String RelationshipFigure_1;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
