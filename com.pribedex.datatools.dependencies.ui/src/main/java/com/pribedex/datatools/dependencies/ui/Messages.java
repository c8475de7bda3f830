/*
 * Holds the plug-in's localized UI strings through Eclipse NLS. When the class loads, the static
 * initializer fills each public static String field from a properties bundle, matching each field
 * to a key of the same name. Callers read the fields directly, and the patterns used for tooltips
 * take the object name as placeholder {0}.
 */
package com.pribedex.datatools.dependencies.ui;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	/**
	 * Resolves to messages.properties in this package, with locale-specific variants chosen by the
	 * platform's locale.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dependencies.ui.messages"; //$NON-NLS-1$

	/**
	 * Fallback editor name used when the SQL object's name is empty.
	 */
	public static String InterdependenciesStorageEditorInput_1;

	public static String InterdependenciesStorageEditorInput_10;

	public static String InterdependenciesStorageEditorInput_11;

	public static String InterdependenciesStorageEditorInput_12;

	public static String InterdependenciesStorageEditorInput_13;

	public static String InterdependenciesStorageEditorInput_14;

	public static String InterdependenciesStorageEditorInput_15;

	public static String InterdependenciesStorageEditorInput_16;

	public static String InterdependenciesStorageEditorInput_17;

	public static String InterdependenciesStorageEditorInput_18;

	public static String InterdependenciesStorageEditorInput_19;

	/**
	 * Tooltip patterns from _2 through _27 each belong to one catalog object type in the editor
	 * input's switch.
	 */
	public static String InterdependenciesStorageEditorInput_2;

	public static String InterdependenciesStorageEditorInput_20;

	public static String InterdependenciesStorageEditorInput_21;

	public static String InterdependenciesStorageEditorInput_22;

	public static String InterdependenciesStorageEditorInput_23;

	public static String InterdependenciesStorageEditorInput_24;

	public static String InterdependenciesStorageEditorInput_25;

	public static String InterdependenciesStorageEditorInput_26;

	public static String InterdependenciesStorageEditorInput_27;

	/**
	 * Default tooltip pattern for catalog types the switch does not list.
	 */
	public static String InterdependenciesStorageEditorInput_28;

	public static String InterdependenciesStorageEditorInput_3;

	public static String InterdependenciesStorageEditorInput_4;

	public static String InterdependenciesStorageEditorInput_5;

	public static String InterdependenciesStorageEditorInput_6;

	public static String InterdependenciesStorageEditorInput_7;

	public static String InterdependenciesStorageEditorInput_8;

	public static String InterdependenciesStorageEditorInput_9;

	/**
	 * Like every field here, this is assigned by name during class loading, so renaming a field
	 * means renaming its key in every properties file.
	 */
	public static String ShowInterdependencies_1;

	public static String ShowInterdependencies_10;

	public static String ShowInterdependencies_11;

	public static String ShowInterdependencies_12;

	public static String ShowInterdependencies_13;

	public static String ShowInterdependencies_14;

	public static String ShowInterdependencies_15;

	public static String ShowInterdependencies_16;

	public static String ShowInterdependencies_2;

	public static String ShowInterdependencies_3;

	public static String ShowInterdependencies_4;

	public static String ShowInterdependencies_5;

	public static String ShowInterdependencies_6;

	public static String ShowInterdependencies_7;

	public static String ShowInterdependencies_8;

	public static String ShowInterdependencies_9;

	public static String ShowInterdependencies_DTS0170;

	public static String ShowInterdependencies_DTS0188;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, since all of its content is
	 * static.
	 */
	private Messages() {
	}
}
