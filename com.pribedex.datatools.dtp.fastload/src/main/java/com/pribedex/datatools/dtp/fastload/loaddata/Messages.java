/*
 * Holds the localized text used by the FastLoad wizard, table loader and deserializer. Its static
 * initializer has Eclipse NLS load the bundle and set each public static String field to the value
 * whose key matches the field name. Callers read the fields directly, for example
 * Messages.FastLoadTableLoader_1, and some pass them to MessageFormat.
 */
package com.pribedex.datatools.dtp.fastload.loaddata;

import org.eclipse.osgi.util.NLS;

/**
 * The localization class for FastLoad
 *
 */
public class Messages extends NLS {

    /**
     * Base name of the properties bundle that NLS resolves. Moving or renaming the bundle means
     * changing this string too.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.fastload.loaddata.messages";//$NON-NLS-1$

	/**
	 * Each field name is also a bundle key. Renaming a field without renaming its key leaves the
	 * field without its text, so keep the two in step.
	 */
	public static String FastLoadData_0;
	public static String FastLoadData_1;
	public static String FastLoadData_10;
	public static String FastLoadData_11;
	public static String FastLoadData_12;
	public static String FastLoadData_2;
	public static String FastLoadData_3;
	public static String FastLoadData_4;
	public static String FastLoadData_5;
	public static String FastLoadData_6;
	public static String FastLoadData_7;
	public static String FastLoadData_8;
	public static String FastLoadData_9;
	public static String FastLoadDataDeserializer_DTS0805;
	public static String FastLoadFileFormatWizardPage_6;
	public static String FastLoadFileFormatWizardPage_7;
	public static String FastLoadTableLoader_0;
	public static String FastLoadTableLoader_1;
	public static String FastLoadTableLoader_DTS0800;
	public static String FastLoadTableLoader_DTS0801;
	public static String FastLoadTableLoader_DTS0802;
	public static String FastLoadTableLoader_DTS0803;
	/**
	 * The table loader passes this to MessageFormat with the 1-based column number as argument 0
	 * and the value that failed to bind as argument 1.
	 */
	public static String FastLoadTableLoader_DTS0806;
	public static String FastLoadWizard_0;
	public static String FastLoadWizard_1;
	public static String FastLoadWizard_10;
	public static String FastLoadWizard_11;
	public static String FastLoadWizard_12;
	public static String FastLoadWizard_13;
	public static String FastLoadWizard_14;
	public static String FastLoadWizard_15;
	public static String FastLoadWizard_18;
	public static String FastLoadWizard_2;
	public static String FastLoadWizard_3;
	public static String FastLoadWizard_4;
	public static String FastLoadWizard_5;
	public static String FastLoadWizard_6;
	public static String FastLoadWizard_7;
	public static String FastLoadWizard_8;
	public static String FastLoadWizard_9;
	public static String FastLoadWizard_DTS0804;
	

    static {
            // initialize resource bundle
            NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

	// cannot instantiate
    private Messages() {
	}
}
