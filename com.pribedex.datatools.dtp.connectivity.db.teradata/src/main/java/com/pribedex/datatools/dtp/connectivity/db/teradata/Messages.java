/*
 * Holds the localized user-visible strings for the Teradata connection wizard, its schema cache
 * dialog and related panels. Each public static String field is filled once, when the class is
 * first loaded, by Eclipse NLS reading the properties bundle named by BUNDLE_NAME. Other classes
 * then read the fields directly, for example the wizard window title and the schema cache dialog
 * shell title. The class only holds values and cannot be instantiated.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
    /**
     * Base name of the properties bundle, resolved as a messages.properties file (plus locale
     * variants) in this package. Changing this string without moving the file leaves every field
     * unresolved. NLS then puts its own missing-message text in each field instead of throwing.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.connectivity.db.teradata.messages"; //$NON-NLS-1$

    /**
     * NLS matches each field to the bundle key with exactly the same name. Renaming a field
     * therefore requires renaming its key in every locale file. Fields must stay public, static
     * and non-final so NLS can assign them.
     */
    public static String      AddPropertyDialog_26;

    public static String      AddPropertyDialog_27;

    public static String      AddPropertyDialog_58;

    public static String      AddPropertyDialog_59;

    public static String      AddPropertyDialog_60;

    public static String      AddPropertyPanel_0;

    public static String      AddPropertyPanel_1;

    public static String      AddPropertyPanel_2;

    public static String      AddPropertyPanel_3;

    public static String      AddPropertyPanel_4;

    public static String      AddPropertyPanel_5;

    public static String      AddPropertyPanel_6;

    public static String      AdvancedLogonPanel_4;

    public static String      CommonConnectionUI_0;

    public static String      CommonConnectionUI_1;

    public static String      CommonConnectionUI_11;

    public static String      CommonConnectionUI_12;

    public static String      CommonConnectionUI_13;

    public static String      CommonConnectionUI_14;

    public static String      CommonConnectionUI_15;

    public static String      CommonConnectionUI_16;

    public static String      CommonConnectionUI_17;

    public static String      CommonConnectionUI_18;

    public static String      CommonConnectionUI_19;

    public static String      CommonConnectionUI_2;

    public static String      CommonConnectionUI_20;

    public static String      CommonConnectionUI_21;

    public static String      CommonConnectionUI_22;

    public static String      CommonConnectionUI_23;

    public static String      CommonConnectionUI_24;

    public static String      CommonConnectionUI_3;

    public static String      CommonConnectionUI_4;

    public static String      CommonConnectionUI_5;

    public static String      CommonConnectionUI_7;

    public static String      CommonConnectionUI_8;

    public static String      EnterJDBCPropertyValueDialog_0;

    public static String      EnterJDBCPropertyValuePanel_0;

    public static String      EnterJDBCPropertyValuePanel_1;

    public static String      EnterJDBCPropertyValuePanel_2;

    public static String      EnterJDBCPropertyValuePanel_3;

    public static String      EnterJDBCPropertyValuePanel_4;

    public static String      EnterJDBCPropertyValuePanel_5;

    public static String      EnterJDBCPropertyValuePanel_6;

    public static String      EnterJDBCPropertyValuePanel_7;

    public static String      EnterJDBCPropertyValuePanel_8;

    public static String      EnterNewJDBCPropertyDialog_0;

    public static String      EnterNewJDBCPropertyPanel_0;

    public static String      EnterNewJDBCPropertyPanel_1;

    public static String      EnterNewJDBCPropertyPanel_10;

    public static String      EnterNewJDBCPropertyPanel_11;

    public static String      EnterNewJDBCPropertyPanel_12;

    public static String      EnterNewJDBCPropertyPanel_2;

    public static String      EnterNewJDBCPropertyPanel_3;

    public static String      EnterNewJDBCPropertyPanel_4;

    public static String      EnterNewJDBCPropertyPanel_5;

    public static String      EnterNewJDBCPropertyPanel_7;

    public static String      EnterNewJDBCPropertyPanel_9;

    /**
     * Read by the wizard constructor as its window title. It must be set before any wizard
     * instance is created, which the static initializer ensures because loading this class runs it
     * first.
     */
    public static String      NewTeradataConnectionProfileWizard_0;

    /**
     * Used by SchemaCacheDialog.configureShell as the title of the dialog shell.
     */
    public static String      SchemaCacheDialog_0;

    public static String      SchemaCachePanel_0;

    public static String      SchemaCachePanel_1;

    public static String SchemaCachePanel_11;

    public static String SchemaCachePanel_12;

    public static String SchemaCachePanel_13;

    public static String SchemaCachePanel_14;

    public static String SchemaCachePanel_15;

    public static String SchemaCachePanel_16;

    public static String SchemaCachePanel_17;

    public static String SchemaCachePanel_18;

    public static String SchemaCachePanel_19;

    public static String SchemaCachePanel_2;

    public static String SchemaCachePanel_20;

    public static String SchemaCachePanel_21;

    public static String SchemaCachePanel_22;

    public static String SchemaCachePanel_3;

    public static String SchemaCachePanel_4;

    public static String SchemaCachePanel_5;

    /**
     * This key breaks the numeric pattern of its neighbours. The bundle entry must still match it
     * character for character, or the field gets the NLS missing-message text.
     */
    public static String SchemaCachePanel_DTS0032;

    public static String SchemaCachePanel_6;

    public static String SchemaCachePanel_7;

    public static String SchemaCachePanel_8;

    public static String SchemaCachePanel_9;

    public static String TeradataDBProfileDetailsWizardPage_0;

    public static String TeradataDBProfileDetailsWizardPage_1;

    public static String TeradataDBProfileDetailsWizardPage_10;

    public static String TeradataDBProfileDetailsWizardPage_11;

    public static String TeradataDBProfileDetailsWizardPage_12;

    public static String TeradataDBProfileDetailsWizardPage_13;

    public static String TeradataDBProfileDetailsWizardPage_14;

    public static String TeradataDBProfileDetailsWizardPage_15;

    public static String TeradataDBProfileDetailsWizardPage_16;

    public static String TeradataDBProfileDetailsWizardPage_17;

    public static String TeradataDBProfileDetailsWizardPage_18;

    public static String TeradataDBProfileDetailsWizardPage_2;

    public static String TeradataDBProfileDetailsWizardPage_3;

    public static String TeradataDBProfileDetailsWizardPage_4;

    public static String TeradataDBProfileDetailsWizardPage_5;

    public static String TeradataDBProfileDetailsWizardPage_6;

    public static String TeradataDBProfileDetailsWizardPage_7;

    public static String TeradataDBProfileDetailsWizardPage_8;

    public static String TeradataDBProfileDetailsWizardPage_9;

    /**
     * These are looked up like every other field here. Gaps in the numbering need no bundle entry,
     * because NLS fills only the fields that are declared.
     */
    public static String TeradataJDBCConnection_0;

    public static String TeradataJDBCConnection_1;

    public static String              TeradataJDBCConnection_2;

    public static String              TeradataJDBCConnection_3;

    public static String              TeradataJDBCConnection_5;

    public static String TeradataJDBCConnection_6;

    public static String              TeradataJDBCConnection_7;

    public static String              TeradataRecognizer_0;

    public static String              TeradataRecognizer_11;

    public static String              TeradataRecognizer_14;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * A private constructor keeps the class as a static holder. Callers read the fields without
     * ever creating an instance.
     */
    private Messages() {
    }

}
