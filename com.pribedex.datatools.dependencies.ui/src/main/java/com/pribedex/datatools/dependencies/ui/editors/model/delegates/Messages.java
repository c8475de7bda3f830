/*
 * Holds the delegates' localized strings. When the class initializes, Eclipse NLS fills each
 * public static String field from the properties bundle named by BUNDLE_NAME.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS{
  /**
   * This names a messages properties file in this package, and NLS chooses the locale variants.
   * Each key in the file must equal one of the field names below.
   */
  private static final String BUNDLE_NAME = "com.pribedex.datatools.dependencies.ui.editors.model.delegates.messages"; //$NON-NLS-1$

  /**
   * Renaming a field without renaming its key in the bundle leaves the field without its text. The
   * delegates read these fields directly; for example, MacroDelegate.getTypeText returns
   * MacroDelegate_1.
   */
  public static String AbstractDatabaseObjectDelegate_1;
  public static String CheckConstraintDelegate_1;
  public static String DatabaseSystemDelegate_1;
  public static String DelegateFactory_DTD0168;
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

  static
  {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages()
  {
    // utility class
  }
}
