/*
 * Localized texts of the parameters panel, one public field per bundle key, filled by NLS when the
 * class loads.
 */
package com.pribedex.datatools.sqldev.dialogs.createroutine;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.sqldev.dialogs.createroutine.messages"; //$NON-NLS-1$
	public static String ParametersPanel_0;
	public static String ParametersPanel_1;
	public static String ParametersPanel_2;
	public static String ParametersPanel_3;
	public static String ParametersPanel_4;
	public static String ParametersPanel_5;
	public static String ParametersPanel_6;
	public static String ParametersPanel_7;
	public static String ParametersPanel_8;
	public static String ParametersPanel_9;
	public static String ParametersPanel_10;
	/**
	 * This and the next two are the errors apply shows for a bad name, a missing type and a
	 * duplicate name.
	 */
	public static String ParametersPanel_11;
	public static String ParametersPanel_12;
	public static String ParametersPanel_13;
	public static String ParametersPanel_14;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
