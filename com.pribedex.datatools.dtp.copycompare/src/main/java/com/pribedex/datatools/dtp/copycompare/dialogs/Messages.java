/*
 * Holds the user-interface strings for the copy/compare dialogs as public static fields. When the
 * class is first initialized, its static block passes the bundle name and this class to Eclipse
 * NLS. NLS loads the matching properties file, locale variants included, and copies each value
 * into the field whose name equals the key. Callers read the fields directly, such as
 * Messages.ObjectNameDialog_0, and sometimes pass them through MessageFormat. A new string needs
 * both a public static String field here and a key with the same name in the bundle.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
   /**
    * Base name of the properties bundle that NLS resolves for this class, so the default file is
    * messages.properties in this package and a locale file such as messages_de.properties is
    * preferred when it matches. Moving or renaming the file means changing this value.
    */
   private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.copycompare.dialogs.messages"; //$NON-NLS-1$

   /**
    * Field names must match bundle keys exactly and must stay public, static and non-final,
    * because NLS assigns them by reflection. A field with no matching key gets a placeholder text
    * naming that key rather than staying null. The declarations are sorted as text, so
    * CCDOptionsPanel_10 through _19 come before CCDOptionsPanel_2.
    */
   public static String CCDOptionsPanel_0;

   public static String CCDOptionsPanel_1;

   public static String CCDOptionsPanel_10;

   public static String CCDOptionsPanel_11;

   public static String CCDOptionsPanel_12;

   public static String CCDOptionsPanel_13;

   public static String CCDOptionsPanel_14;

   public static String CCDOptionsPanel_15;

   public static String CCDOptionsPanel_16;

   public static String CCDOptionsPanel_17;

   public static String CCDOptionsPanel_18;

   public static String CCDOptionsPanel_19;

   public static String CCDOptionsPanel_2;

   public static String CCDOptionsPanel_20;

   public static String CCDOptionsPanel_21;

   public static String CCDOptionsPanel_22;

   public static String CCDOptionsPanel_23;

   public static String CCDOptionsPanel_24;

   public static String CCDOptionsPanel_25;

   public static String CCDOptionsPanel_26;

   public static String CCDOptionsPanel_27;

   public static String CCDOptionsPanel_28;

   public static String CCDOptionsPanel_29;

   public static String CCDOptionsPanel_3;

   public static String CCDOptionsPanel_4;

   public static String CCDOptionsPanel_5;

   public static String CCDOptionsPanel_6;

   public static String CCDOptionsPanel_7;

   public static String CCDOptionsPanel_8;

   public static String CCDOptionsPanel_9;

   public static String CCDTabbedAbstractDialog_0;

   public static String CCDTabbedAbstractDialog_1;

   public static String CCDTabbedAbstractDialog_2;

   public static String CompareDataDialog_0;

   public static String CompareDataPanel_0;

   public static String CompareDataPanel_1;

   public static String CompareDataPanel_10;

   public static String CompareDataPanel_2;

   public static String CompareDataPanel_3;

   public static String CompareDataPanel_4;

   public static String CompareDataPanel_5;

   public static String CompareDataPanel_7;

   public static String CompareDefinitionDialog_0;

   public static String CompareDefinitionPanel_0;

   public static String CompareDefinitionPanel_1;

   public static String CompareDefinitionPanel_12;

   public static String CompareDefinitionPanel_2;

   public static String CompareDefinitionPanel_3;

   public static String CompareDefinitionPanel_9;

   public static String CopyCompareDiffCommandDialog_10;

   public static String CopyCompareDiffCommandDialog_11;

   public static String CopyCompareDiffCommandDialog_12;

   public static String CopyCompareDiffCommandDialog_13;

   public static String CopyCompareDiffCommandDialog_14;

   public static String CopyCompareDiffCommandDialog_15;

   public static String CopyCompareDiffCommandDialog_17;

   public static String CopyCompareDiffCommandDialog_18;

   public static String CopyCompareDiffCommandDialog_19;

   public static String CopyCompareDiffCommandDialog_20;

   public static String CopyCompareDiffCommandDialog_4;

   public static String CopyCompareDiffCommandDialog_5;

   public static String CopyCompareDiffCommandDialog_6;

   public static String CopyCompareDiffCommandDialog_7;

   public static String CopyCompareDiffCommandDialog_8;

   public static String CopyCompareDiffCommandDialog_9;

   /**
    * Keys carrying a DTS suffix are looked up in the same way as the numbered keys, by exact field
    * name.
    */
   public static String CopyCompareDiffCommandDialog_DTS0305;

   public static String CopyCompareObjectUtilities_DTS0309;

   public static String CopyDDLScriptPanel_0;

   public static String CopyDDLScriptPanel_1;

   public static String CopyDDLScriptPanel_10;

   public static String CopyDDLScriptPanel_11;

   public static String CopyDDLScriptPanel_12;

   public static String CopyDDLScriptPanel_13;

   public static String CopyDDLScriptPanel_14;

   public static String CopyDDLScriptPanel_15;

   public static String CopyDDLScriptPanel_16;

   public static String CopyDDLScriptPanel_17;

   public static String CopyDDLScriptPanel_18;

   public static String CopyDDLScriptPanel_19;

   public static String CopyDDLScriptPanel_2;

   public static String CopyDDLScriptPanel_20;

   public static String CopyDDLScriptPanel_21;

   public static String CopyDDLScriptPanel_22;

   public static String CopyDDLScriptPanel_23;

   public static String CopyDDLScriptPanel_24;

   public static String CopyDDLScriptPanel_25;

   public static String CopyDDLScriptPanel_26;

   public static String CopyDDLScriptPanel_27;

   public static String CopyDDLScriptPanel_28;

   public static String CopyDDLScriptPanel_29;

   public static String CopyDDLScriptPanel_3;

   public static String CopyDDLScriptPanel_30;

   public static String CopyDDLScriptPanel_31;

   public static String CopyDDLScriptPanel_32;

   public static String CopyDDLScriptPanel_34;

   public static String CopyDDLScriptPanel_35;

   public static String CopyDDLScriptPanel_36;

   public static String CopyDDLScriptPanel_37;

   public static String CopyDDLScriptPanel_38;

   public static String CopyDDLScriptPanel_39;

   public static String CopyDDLScriptPanel_4;

   public static String CopyDDLScriptPanel_40;

   public static String CopyDDLScriptPanel_5;

   public static String CopyDDLScriptPanel_57;

   public static String CopyDDLScriptPanel_58;

   public static String CopyDDLScriptPanel_6;

   public static String CopyDDLScriptPanel_7;

   public static String CopyDDLScriptPanel_8;

   public static String CopyDDLScriptPanel_9;

   public static String CopyDDLScriptPanel_DTS0312;

   public static String CopyDDLScriptPanel_DTS0313;

   public static String CopyDDLScriptPanel_DTS0306;

   public static String CopyDDLScriptPanel_DTS0307;

   public static String CopyDialog_0;

   public static String CopyPanel_2;

   public static String CopyPanel_4;

   public static String CopyPanel_5;

   public static String CopyPanel_6;

   public static String CopyTableDataOptionsPanel_0;

   public static String CopyTableDataOptionsPanel_1;

   public static String CopyTableDataOptionsPanel_2;

   public static String CopyTableDataOptionsPanel_3;

   public static String CopyTableDataOptionsPanel_4;

   public static String CopyTableDataOptionsPanel_5;

   public static String CopyTableDataOptionsPanel_7;

   public static String CopyTableDataOptionsPanel_8;

   public static String DataTypeDialog_0;

   public static String DataTypePanel_10;

   public static String DataTypePanel_11;

   public static String DataTypePanel_12;

   public static String DataTypePanel_13;

   public static String DataTypePanel_14;

   public static String DataTypePanel_15;

   public static String DataTypePanel_16;

   public static String DataTypePanel_17;

   public static String DataTypePanel_18;

   public static String DataTypePanel_19;

   public static String DataTypePanel_20;

   public static String DataTypePanel_21;

   public static String DataTypePanel_4;

   public static String DataTypePanel_5;

   public static String DataTypePanel_6;

   public static String DataTypePanel_7;

   public static String DataTypePanel_8;

   public static String DataTypePanel_9;

   public static String DefinitionDDLScriptPanel_0;

   public static String DefinitionDDLScriptPanel_1;

   public static String DefinitionDDLScriptPanel_11;

   public static String DefinitionDDLScriptPanel_12;

   public static String DefinitionDDLScriptPanel_2;

   public static String DefinitionDDLScriptPanel_3;

   public static String DefinitionDDLScriptPanel_4;

   public static String DefinitionDDLScriptPanel_5;

   public static String DefinitionDDLScriptPanel_6;

   public static String DefinitionDDLScriptPanel_7;

   public static String DefinitionDDLScriptPanel_8;

   public static String DefinitionDDLScriptPanel_9;

   public static String DefinitionSideBySidePanel_0;

   public static String DefinitionSideBySidePanel_1;

   public static String DependencyDialog_0;

   public static String DependencyPanel_0;

   public static String DependencyPanel_1;

   public static String DependencyPanel_10;

   public static String DependencyPanel_11;

   public static String DependencyPanel_12;

   public static String DependencyPanel_13;

   public static String DependencyPanel_14;

   public static String DependencyPanel_2;

   public static String DependencyPanel_3;

   public static String DependencyPanel_4;

   public static String DependencyPanel_5;

   public static String DependencyPanel_6;

   public static String DependencyPanel_7;

   public static String DependencyPanel_9;

   public static String DifferenceDetailDialog_0;

   public static String DifferenceDetailDialog_1;

   public static String DifferenceDetailPanel_0;

   public static String DifferenceDetailPanel_1;

   public static String DifferenceDetailPanel_2;

   public static String DifferenceDetailPanel_3;

   /**
    * Title that ObjectNameDialog puts on its shell in configureShell.
    */
   public static String ObjectNameDialog_0;

   /**
    * Header message of the rename dialog. ObjectNamePanel formats it with MessageFormat and passes
    * the old object name as both argument 0 and argument 1, so a literal apostrophe in this value
    * must be written twice in the bundle. The other strings shown here are used without formatting
    * and need no such doubling.
    */
   public static String ObjectNamePanel_0;

   /**
    * Title of the group that holds the old-name and new-name fields and the two buttons.
    */
   public static String ObjectNamePanel_1;

   /**
    * Title of both the yes/no question asked on Replace and the error dialog shown when the
    * entered name is rejected.
    */
   public static String ObjectNamePanel_10;

   /**
    * Text of the yes/no question asked before an accepted name is handed to the dialog.
    */
   public static String ObjectNamePanel_11;

   /**
    * Error text for a name that is non-empty and unique but failed the last validation.
    */
   public static String ObjectNamePanel_12;

   /**
    * Title of the question asked when Cancel would discard an edited name; ObjectNamePanel_14 is
    * its text.
    */
   public static String ObjectNamePanel_13;

   public static String ObjectNamePanel_14;

   /**
    * Error text for an empty or whitespace-only name.
    */
   public static String ObjectNamePanel_15;

   /**
    * Error text for a name reported as not unique; it takes precedence over ObjectNamePanel_12
    * when both apply.
    */
   public static String ObjectNamePanel_16;

   /**
    * Appended directly, with no separator, to whichever of the three error texts was chosen. For
    * example, an empty name produces ObjectNamePanel_15 followed immediately by this string.
    */
   public static String ObjectNamePanel_17;

   /**
    * Together with _3 through _9, these supply the labels and tooltips of the read-only old-name
    * field (_2, _3), the new-name field (_4, _5), the Replace button (_6, _7) and the Cancel
    * button (_8, _9).
    */
   public static String ObjectNamePanel_2;

   public static String ObjectNamePanel_3;

   public static String ObjectNamePanel_4;

   public static String ObjectNamePanel_5;

   public static String ObjectNamePanel_6;

   public static String ObjectNamePanel_7;

   public static String ObjectNamePanel_8;

   public static String ObjectNamePanel_9;

   public static String PasswordDialog_0;

   public static String PasswordPanel_0;

   public static String PasswordPanel_1;

   public static String PasswordPanel_10;

   public static String PasswordPanel_11;

   public static String PasswordPanel_2;

   public static String PasswordPanel_3;

   public static String PasswordPanel_4;

   public static String PasswordPanel_5;

   public static String PasswordPanel_6;

   public static String PasswordPanel_7;

   public static String PasswordPanel_8;

   public static String PasswordPanel_9;

   public static String ShowDefinitionDiffPanel_0;

   public static String ShowDefinitionDiffPanel_1;

   public static String ShowDefinitionDiffPanel_10;

   public static String ShowDefinitionDiffPanel_11;

   public static String ShowDefinitionDiffPanel_12;

   public static String ShowDefinitionDiffPanel_13;

   public static String ShowDefinitionDiffPanel_14;

   public static String ShowDefinitionDiffPanel_15;

   public static String ShowDefinitionDiffPanel_2;

   public static String ShowDefinitionDiffPanel_3;

   public static String ShowDefinitionDiffPanel_4;

   public static String ShowDefinitionDiffPanel_5;

   public static String ShowDefinitionDiffPanel_6;

   public static String ShowDefinitionDiffPanel_7;

   public static String ShowDefinitionDiffPanel_8;

   public static String ShowDefinitionDiffPanel_9;

   /**
    * Runs once during class initialization, which completes before any caller's first field read,
    * so callers never see the fields unset. It must name this class so that NLS fills these fields
    * and no others.
    */
   static
   {
      // initialize resource bundle
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }

   /**
    * Private so the class is never instantiated; it only holds static fields.
    */
   private Messages()
   {
   }
}
