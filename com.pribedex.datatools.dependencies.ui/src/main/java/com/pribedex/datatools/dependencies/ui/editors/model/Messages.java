/*
 * Loads the model's localized message texts into the public static fields when the class is first
 * used, so callers read each message as a plain field.
 */
package com.pribedex.datatools.dependencies.ui.editors.model;

import org.eclipse.osgi.util.NLS;

/**
 * Extension of NLS which contains support for localized messages.
 */

public final class Messages extends NLS {

    private static final String BUNDLE_NAME =
            "com.pribedex.datatools.dependencies.ui.editors.model.messages"; //$NON-NLS-1$

    public static String DatabaseObject_DTS0164;

    public static String InterdependenciesModel_2;

    public static String InterdependenciesModel_DTS0165;

    public static String InterdependenciesModel_DTS0166;

    public static String InterdependenciesModel_DTS0167;
    static {
        // NLS fills each public static String field from the bundle entry whose key matches the
        // field's name.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
