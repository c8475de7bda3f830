/*
 * Holds the localized strings for the fast-export data and wizard code. When the class is first
 * loaded, the Eclipse NLS class fills the public static String fields from the properties bundle
 * named by BUNDLE_NAME. It matches each field to the key of the same name. Callers read the fields
 * directly and never create an instance.
 */
package com.pribedex.datatools.dtp.fastexport.exportdata;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name through the class loader. The NON-NLS marker keeps Eclipse
	 * externalization tooling from flagging the literal itself.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.fastexport.exportdata.messages"; //$NON-NLS-1$
	/**
	 * Each field name must equal a key in the bundle, so renaming a field without renaming its key
	 * breaks the lookup.
	 */
	public static String FastExportData_0;
	public static String FastExportData_1;
	public static String FastExportData_2;
	public static String FastExportData_3;
	public static String FastExportData_4;
	public static String FastExportData_5;
	public static String FastExportData_6;
	public static String FastExportData_7;
	public static String FastExportData_8;
	public static String FastExportData_9;
	public static String FastExportData_10;
	public static String FastExportData_11;
	public static String FastExportData_12;
	public static String FastExportData_13;
	public static String FastExportData_14;
	public static String FastExportWizard_0;
	public static String FastExportWizard_1;
	public static String FastExportWizard_2;
	public static String FastExportWizard_3;
	public static String FastExportWizard_4;
	public static String FastExportWizard_5;
	public static String FastExportWizard_6;
	public static String FastExportWizard_7;
	public static String FastExportWizard_8;
	public static String FastExportWizard_9;
	public static String FastExportWizard_10;
	public static String FastExportWizard_11;
	public static String FastExportWizard_12;
	public static String FastExportWizard_13;
	public static String FastExportWizard_14;
	public static String FastExportWizard_15;
	public static String FastExportWizard_16;

	public static String FastExportWizard_19;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * A private constructor stops instantiation, because all values live in static fields.
	 */
	private Messages() {
	}
}
