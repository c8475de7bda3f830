/*
 * Holds the package's localized message strings as public static fields, which are filled once,
 * when the class loads, by the static block passing BUNDLE_NAME and this class to
 * NLS.initializeMessages. Other classes read the fields directly; JXSPJavaUtil, for example, uses
 * them for its error dialogs and exception texts.
 */
package com.pribedex.datatools.jxsp;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of JXSP
 *
 */
public final class Messages extends NLS {
	/**
	 * Base name of the properties bundle, looked up on the class path as messages.properties in
	 * this package, with locale variants chosen by the platform.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.jxsp.messages"; //$NON-NLS-1$
	/**
	 * Each field name is a key in the bundle and must match it exactly; renaming a field without
	 * renaming its key leaves the field without its text.
	 */
	public static String AggregateSizeValidator_0;
	public static String AggregateSizeValidator_1;
	public static String AggregateSizeValidator_2;
	public static String AggregateSizeValidator_3;
	public static String JXSPAttributes_0;
	public static String JXSPAttributes_1;
	public static String JXSPAttributes_104;
	public static String JXSPAttributes_110;
	public static String JXSPAttributes_2;
	public static String JXSPAttributes_3;
	public static String JXSPAttributes_4;
	public static String JXSPAttributes_5;
	public static String JXSPAttributes_6;
	public static String JXSPGenerateBuild_0;
	public static String JXSPGenerateBuild_11;
	public static String JXSPGenerateBuild_16;
	public static String JXSPGenerateBuild_3;
	public static String JXSPGenerateBuild_5;
	public static String JXSPJarValidator_2;
	public static String JXSPJavaReflectionUtil_0;
	public static String JXSPJavaReflectionUtil_1;
	public static String JXSPJavaReflectionUtil_12;
	public static String JXSPJavaReflectionUtil_13;
	public static String JXSPJavaReflectionUtil_15;
	public static String JXSPJavaReflectionUtil_2;
	public static String JXSPJavaReflectionUtil_3;
	public static String JXSPJavaReflectionUtil_4;
	public static String JXSPJavaReflectionUtil_5;
	public static String JXSPJavaReflectionUtil_6;
	public static String JXSPJavaReflectionUtil_7;
	public static String JXSPJavaReflectionUtil_8;
	/**
	 * JXSPJavaUtil_14 and _15 wrap the source location in the exception thrown when a unit cannot
	 * be opened, and _2 titles the jar export error dialog.
	 */
	public static String JXSPJavaUtil_0;
	public static String JXSPJavaUtil_10;
	public static String JXSPJavaUtil_11;
	public static String JXSPJavaUtil_14;
	public static String JXSPJavaUtil_15;
	public static String JXSPJavaUtil_2;
	public static String JXSPSQLUtil_0;
	public static String JXSPSQLUtil_1;
	public static String JXSPSQLUtil_2;
	public static String JXSPSQLUtil_3;
	public static String JXSPSQLUtil_4;
	public static String JXSPSQLUtil_55;
	public static String JXSPSQLUtil_56;
	public static String JXSPSQLUtil_87;
	public static String JXSPSQLUtil_95;
	public static String JXSPSQLUtil_96;
	public static String ProcedureTypeManager_0;
	public static String ProcedureTypeManager_1;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class serves only as a holder of static fields and is never instantiated.
	 */
	private Messages() {
	}
}
