/*
 * Holds the translated texts of the Teradata SQL tools. Each public static field is filled once,
 * when the class loads, from the entry of the same name in the messages bundle.
 */
package com.pribedex.datatools.dtp.sqltools.db.teradata;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.db.teradata.messages"; //$NON-NLS-1$

    public static String TERADATA_GROUP_EXECUTION;
    public static String TeradataExecutionService_noteTitle;
    public static String TeradataExecutionService_noteMessage;
    public static String ParameterizedUtils_title;
    public static String ParameterizedUtils_noParameters;
    public static String ParameterizedUtils_parameterName;
    public static String TeradataDBSQLService_unterminated;

    static {
        // NLS sets each public static String field from the bundle key that matches its name.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Only the static fields are used, so the class is never instantiated.
     */
    private Messages() {
    }
}
