/*
 * Holds the localized strings for the wizard package as public static fields that the Eclipse NLS
 * class fills from a properties bundle when this class first loads. Each field's name is the key
 * looked up in that bundle, so renaming a field means renaming its key as well, and the fields
 * must stay non-final so NLS can assign them by reflection. Callers read the fields directly, for
 * example Messages.BROWSE_BUTTON, with no lookup method in between.
 */
package com.pribedex.datatools.jxsp.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized messages
 */
public final class Messages extends NLS
{
	/**
	 * Base name of the bundle, resolved as messages.properties in this package together with any
	 * locale variants.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.jxsp.wizards.messages"; //$NON-NLS-1$
	
	public static String BROWSE_BUTTON;
	public static String CreateJavaStoredProcedureActionDelegate_1;
	public static String CreateJavaStoredProcedureActionDelegate_10;
	public static String CreateJavaStoredProcedureActionDelegate_11;
	public static String CreateJavaStoredProcedureActionDelegate_12;
	public static String CreateJavaStoredProcedureActionDelegate_13;
	public static String CreateJavaStoredProcedureActionDelegate_14;
	public static String CreateJavaStoredProcedureActionDelegate_15;
	public static String CreateJavaStoredProcedureActionDelegate_2;
	public static String CreateJavaStoredProcedureActionDelegate_3;
	public static String JXSPAnswerSetParamWizardPage_0;
	public static String JXSPAnswerSetParamWizardPage_1;
	public static String JXSPConnectionWizardPage_1;
	public static String JXSPConnectionWizardPage_2;
	public static String JXSPDDLOptionWizardPage_0;
	public static String JXSPDDLOptionWizardPage_1;
	public static String JXSPDDLOptionWizardPage_2;
	public static String JXSPDDLOptionWizardPage_3;
	public static String JXSPDDLOptionWizardPage_4;
	public static String JXSPEditMethodWizardPage_0;
	public static String JXSPEditMethodWizardPage_1;
	public static String JXSPFileExistsWizardPage_0;
	public static String JXSPFileExistsWizardPage_1;
	public static String JXSPFileExistsWizardPage_2;
	public static String JXSPFileExistsWizardPage_3;
	public static String JXSPFileExistsWizardPage_4;
	public static String JXSPFileExistsWizardPage_5;
	public static String JXSPFileName_0;
	public static String JXSPJarWizardPage_0;
	public static String JXSPJarWizardPage_1;
	public static String JXSPJarWizardPage_2;
	public static String JXSPJarWizardPage_3;
	public static String JXSPJarWizardPage_4;
	public static String JXSPJarWizardPage_5;
	public static String JXSPJarWizardPage_6;
	public static String JXSPMethodName_0;
	public static String JXSPMethodName_1;
	public static String JXSPNewJavaClassNewWizardPage_0;
	public static String JXSPNewMethodWizardPage_0;
	public static String JXSPNewMethodWizardPage_1;
	public static String JXSPNewMethodWizardPage_2;
	public static String JXSPNewMethodWizardPage_5;
	public static String JXSPNewMethodWizardPage_6;
	public static String JXSPNewMethodWizardPage_7;
	public static String JXSPNewWizard_0;
	public static String JXSPNewWizard_1;
	public static String JXSPNewWizard_10;
	public static String JXSPNewWizard_2;
	public static String JXSPNewWizard_3;
	public static String JXSPNewWizard_4;
	public static String JXSPNewWizard_5;
	public static String JXSPNewWizard_6;
	public static String JXSPNewWizard_7;
	public static String JXSPNewWizard_8;
	public static String JXSPNewWizard_9;
	public static String JXSPParameterSummaryWizardPage_1;
	public static String JXSPParameterSummaryWizardPage_2;
	public static String JXSPParameterSummaryWizardPage_4;
	public static String JXSPSQLPreviewWizardPage_1;
	public static String JXSPSQLPreviewWizardPage_2;
	/**
	 * JXSPWizardPage uses these numbered keys for its checkbox labels, tool tips and trace error
	 * dialogs.
	 */
	public static String JXSPWizardPage_0;
	public static String JXSPWizardPage_1;
	public static String JXSPWizardPage_10;
	public static String JXSPWizardPage_11;
	public static String JXSPWizardPage_12;
	public static String JXSPWizardPage_13;
	public static String JXSPWizardPage_2;
	public static String JXSPWizardPage_3;
	public static String JXSPWizardPage_4;
	public static String JXSPWizardPage_5;
	public static String JXSPWizardPage_6;
	public static String JXSPWizardPage_7;
	/**
	 * The upper-case keys supply that page's title, description, labels, tool tips and browse
	 * prompt.
	 */
	public static String TITLE_JXSPWIZARD_PAGE;
	public static String DESCRIPTION_JXSPWIZARD_PAGE;
	public static String CONTAINER_LABEL_JXSPWIZARD_PAGE;
	public static String FILE_NAME_JXSPWIZARD_PAGE;
	public static String BROWSE_PROMPT_JXSPWIZARD_PAGE;
	/**
	 * Error texts that dialogChanged reports, in the order of its checks.
	 */
	public static String CONTAINER_ERROR1_JXSPWIZARD_PAGE;
	public static String CONTAINER_ERROR2_JXSPWIZARD_PAGE;
	public static String PROJECT_ERROR_JXSPWIZARD_PAGE;
	public static String FILE_NAME_ERROR1_JXSPWIZARD_PAGE;
	public static String FILE_NAME_ERROR2_JXSPWIZARD_PAGE;
	public static String FILE_NAME_ERROR3_JXSPWIZARD_PAGE;
	public static String CONTAINER_TOOL_TIP_JXSPWIZARD_PAGE;
	public static String FILE_NAME_TOOL_TIP_JXSPWIZARD_PAGE;
	public static String BROWSE_BUTTON_TOOL_TIP_JXSPWIZARD_PAGE;
	public static String ViewActionHandler_DTS0158;
	
	static 
	{
		// Runs once on first access to the class, so a field is filled before any read of it
		// completes.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * The private constructor keeps the class a static holder with no instances.
	 */
	private Messages()
	{
	}
}
