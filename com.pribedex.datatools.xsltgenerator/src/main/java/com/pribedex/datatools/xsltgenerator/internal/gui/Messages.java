/*
 * Holds localized GUI strings as public static fields, which NLS fills from a properties bundle
 * when the class is first loaded. Each field name is looked up as a key in that bundle, so callers
 * read the texts directly as Messages.X.
 */
package com.pribedex.datatools.xsltgenerator.internal.gui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties file, resolved on the classpath; NLS picks locale-specific
	 * variants of it.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.xsltgenerator.internal.gui.messages"; //$NON-NLS-1$

	/**
	 * Fields must stay public, static and non-final, because NLS assigns them by reflection. Each
	 * name must match a bundle key exactly, or that field gets no translated text.
	 */
	public static String GuiUtilities_DTS0151;
	
	public static String MappingCanvas_0;
	
	public static String StatusDisplay_0;
	public static String StatusDisplay_1;
	public static String StatusDisplay_2;
	public static String StatusDisplay_3;
	
	public static String SortByDialog_0;
	public static String SortByDialog_2;
	public static String SortByDialog_3;
	
	public static String SourceSchemaDisplay_0;
	
	public static String TargetSchemaDisplay_0;
	public static String TargetSchemaDisplay_2;
	public static String TargetSchemaDisplay_3;
	
	public static String MappingLine_1;
	public static String MappingLine_2;
	public static String MappingLine_3;
	
	public static String TopElementChooser_0;
	public static String TopElementChooser_1;
	public static String TopElementChooser_2;
	public static String TopElementChooser_3;
	
	public static String MapperControl_0;
	public static String MapperControl_1;
	public static String MapperControl_2;
	public static String MapperControl_3;
	public static String MapperControl_4;
	public static String MapperControl_5;
	public static String MapperControl_6;
	public static String MapperControl_7;
	public static String MapperControl_8;
	public static String MapperControl_10;
	public static String MapperControl_11;
	public static String MapperControl_12;
	public static String MapperControl_13;
	public static String MapperControl_14;
	public static String MapperControl_15;
	public static String MapperControl_16;
	public static String MapperControl_17;
	public static String MapperControl_18;
	public static String MapperControl_19;
	public static String MapperControl_20;
	public static String MapperControl_21;

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; all access goes through the static fields.
	 */
	private Messages() {
	}
}
