/*
 * Holds the localized type labels that the delegate classes read as public static String fields.
 * The Eclipse NLS class fills them from a message bundle when this class is first initialized.
 * Each field name must match a key in that bundle.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS
{
    /**
     * Base name of the properties bundle; NLS resolves it to a messages properties file in this
     * package, plus its locale variants.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dependencies.ui.editors.part.delegates.messages"; //$NON-NLS-1$

    /**
     * The private constructor stops instances; the class only holds static fields.
     */
    private Messages()
    {
    }

    public static String AbstractDatabaseObjectPartDelegate_2;
    public static String CheckConstraintDelegate_1;
    public static String DatabaseSystemDelegate_1;
    public static String DelegateFactory_DTS0167;
    public static String ForeignKeyReferenceColumnDelegate_1;
    public static String ForeignKeyReferenceDelegate_1;
    public static String FunctionParameterDelegate_1;
    public static String HashIndexDelegate_1;
    public static String IndexColumnDelegate_1;
    public static String IndexDelegate_1;
    public static String JoinIndexDelegate_1;
    public static String MacroDelegate_1;
    public static String MacroParameterDelegate_1;
    public static String MethodDelegate_1;
    public static String NodeDelegate_1;
    public static String PrimaryIndexDelegate_1;
    public static String PrimaryKeyDelegate_1;
    public static String SchemaDelegate_1;
    public static String SPParameterDelegate_1;
    public static String StoredProcedureDelegate_1;
    public static String TableColumnDelegate_1;
    public static String TableDelegate_1;
    public static String TriggerDelegate_1;
    public static String UserDefinedFunctionDelegate_1;
    public static String UserDefinedTypeDelegate_1;
    public static String UserDelegate_1;
    public static String ViewColumnDelegate_1;
    public static String ViewDelegate_1;
    /**
     * Runs when the class loads, so every field is set before a delegate first reads one.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
