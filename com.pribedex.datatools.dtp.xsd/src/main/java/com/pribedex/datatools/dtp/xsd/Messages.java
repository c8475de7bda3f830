/*
 * Holds the plug-in's user-visible strings as static fields that Eclipse's NLS fills from a
 * properties bundle when the class first loads, so the action classes read dialog titles, menu
 * text and log messages as plain constants.
 */
package com.pribedex.datatools.dtp.xsd;

import org.eclipse.osgi.util.NLS;

/**
 * This class controls all access to the displayed messages
 *
 */
public class Messages extends NLS {
	/**
	 * NLS resolves this base name to messages.properties in this package, plus locale variants
	 * such as messages_de.properties.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.xsd.messages";

	/**
	 * Each field name must match a bundle key exactly; a field with no key gets a placeholder
	 * message rather than null.
	 */
	public static String TeradataGenerateXMLSchemaDefAction_0;

	public static String TeradataGenerateXMLSchemaDefAction_1;

	public static String TeradataGenerateXMLSchemaDefAction_3;

	public static String TeradataGenerateXMLSchemaDefAction_4;

	public static String TeradataGenerateXSDEditorAction_0;
	
	public static String TeradataGenerateXSDEditorAction_DTS0426;

	public static String TeradataGenerateXMLSchemaDefAction_10;

	public static String TeradataGenerateXMLSchemaDefAction_11;

	public static String TeradataGenerateXMLSchemaDefAction_7;

	/**
	 * Passed to MessageFormat.format with the failure message as its only argument, so its text
	 * can use {0}.
	 */
	public static String TeradataGenerateXMLSchemaDefAction_8;

	public static String XSDViewPart_0;

	public static String XSDViewPart_1;

	public static String XSDViewPart_2;

	public static String XSDViewPart_3;

	public static String XSDViewPart_4;

	public static String XSDViewPart_5;

	public static String XSDViewPart_6;

	public static String XSDViewPart_7;

	public static String XSDViewPart_8;

	public static String XSDViewPart_9;

	public static String TeradataGenerateXSDEditorAction_1;

	public static String XSDViewPart_10;

	public static String XSDViewPart_11;

	public static String XSDViewPart_12;

	public static String XSDViewPart_13;

	public static String XSDViewPart_14;

	public static String XSDViewPart_15;

	public static String XSDViewPart_16;

	public static String XSDViewPart_17;

	public static String XSDViewPart_18;

	public static String XSDViewPart_19;

	public static String XSDViewPart_20;

	public static String XSDViewPart_21;

	public static String XSDViewPart_22;

	public static String XSDViewPart_23;

	public static String XSDViewPart_24;

	public static String XSDViewPart_25;

	public static String XSDViewPart_26;

	public static String XSDViewPart_27;

	public static String XSDViewPart_28;

	public static String XSDViewPart_29;

	public static String XSDViewPart_30;

	/**
	 * Logged with the icon file name as its single argument.
	 */
	public static String TeradataGenerateXMLSchemaDefAction_DTS0419;
	
	public static String TeradataGenerateXMLSchemaDefAction_DTS0420;
	
	public static String TeradataGenerateXMLSchemaDefAction_DTS0421;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; callers use only the static fields.
	 */
	private Messages() {
	}
}
