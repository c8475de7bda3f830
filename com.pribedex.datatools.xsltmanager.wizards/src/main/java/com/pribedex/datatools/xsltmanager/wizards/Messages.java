/*
 * Holds the localized strings for the wizard's pages, panels and actions as public static fields
 * filled from a properties bundle. NLS.initializeMessages runs once when the class is first loaded
 * and assigns each field the bundle value whose key equals the field name, so every field is set
 * before any page reads it. Adding a message means adding both a field here and a key of the same
 * name in the bundle; a field with no matching key gets a text reporting the missing message
 * rather than null.
 */
package com.pribedex.datatools.xsltmanager.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Bundle base name, resolved by NLS to messages.properties in this package plus any
     * locale-specific variants.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.xsltmanager.wizards.messages"; //$NON-NLS-1$

    /**
     * Each field name doubles as its bundle key, so renaming a field without renaming its key
     * leaves it unresolved.
     */
    public static String GenerateXSLTWizard_0;
    public static String GenerateXSLTWizard_1;
    public static String GenerateXSLTWizard_11;
    public static String GenerateXSLTWizard_12;
    public static String GenerateXSLTWizard_16;
    public static String GenerateXSLTWizard_17;
    public static String GenerateXSLTWizard_18;
    public static String GenerateXSLTWizard_2;
    public static String GenerateXSLTWizard_3;
    public static String GenerateXSLTWizard_4;
    public static String GenerateXSLTWizard_5;
    public static String GenerateXSLTWizard_6;
    public static String GenerateXSLTWizard_7;
    public static String GenerateXSLTWizard_DTS0433;
    public static String GenerateXSLTWizard_DTS0434;
    public static String GenerateXSLTWizardAction_0;
    public static String GenerateXSLTWizardAction_1;
    public static String GenerateXSLTWizardAction_10;
    public static String GenerateXSLTWizardAction_2;
    public static String GenerateXSLTWizardAction_3;
    public static String GenerateXSLTWizardAction_4;
    public static String GenerateXSLTWizardAction_6;
    public static String GenerateXSLTWizardAction_7;
    public static String GenerateXSLTWizardAction_9;
    public static String GenerateXSLTWizardAction_DTS0429;
    public static String GenerateXSLTWizardAction_DTS0430;
    public static String GenerateXSLTWizardAction_DTS0431;
    public static String GenerateXSLTWizardAction_DTS0432;
    public static String MapXSLTWizardPage_0;
    public static String MapXSLTWizardPage_1;
    /**
     * Set as the status message whenever a new generator is loaded into the mapping panel, keeping
     * the page incomplete until the generator reports a good or warning state.
     */
    public static String MapXSLTWizardPanel_0;
    public static String RegisterXSLTWizardPage_0;
    /**
     * Shown both as the page description and as the message while no save location has been
     * entered.
     */
    public static String RegisterXSLTWizardPage_1;
    public static String RegisterXSLTWizardPage_2;
    /**
     * Set as the page error when registering is chosen and the XSLT URI is empty.
     */
    public static String RegisterXSLTWizardPage_3;
    /**
     * Formatted with the XSLT URI as its single argument once that URI passes validation.
     */
    public static String RegisterXSLTWizardPage_4;
    public static String RegisterXSLTWizardPage_5;
    /**
     * Log message used when assigning the help context fails, with the context id suffix as its
     * argument.
     */
    public static String RegisterXSLTWizardPage_DTS0428;
    public static String RegisterXSLTWizardPanel_0;
    public static String RegisterXSLTWizardPanel_1;
    public static String RegisterXSLTWizardPanel_10;
    public static String RegisterXSLTWizardPanel_11;
    public static String RegisterXSLTWizardPanel_12;
    public static String RegisterXSLTWizardPanel_13;
    public static String RegisterXSLTWizardPanel_14;
    public static String RegisterXSLTWizardPanel_15;
    public static String RegisterXSLTWizardPanel_16;
    public static String RegisterXSLTWizardPanel_17;
    public static String RegisterXSLTWizardPanel_2;
    public static String RegisterXSLTWizardPanel_3;
    public static String RegisterXSLTWizardPanel_4;
    public static String RegisterXSLTWizardPanel_5;
    public static String RegisterXSLTWizardPanel_6;
    public static String RegisterXSLTWizardPanel_7;
    public static String RegisterXSLTWizardPanel_8;
    public static String RegisterXSLTWizardPanel_9;
    public static String TargetXSDWizardPage_0;
    public static String TargetXSDWizardPage_1;
    public static String TargetXSDWizardPage_2;
    public static String TargetXSDWizardPanel_0;
    public static String TargetXSDWizardPanel_1;
    public static String TargetXSDWizardPanel_2;
    public static String TargetXSDWizardPanel_3;
    public static String TargetXSDWizardPanel_4;
    public static String TargetXSDWizardPanel_5;
    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private constructor, since the class only serves its static fields.
     */
    private Messages() {
    }
}
