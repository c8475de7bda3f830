/*
 * Holds the localized texts used by the editor actions. When the class loads, the static block has
 * NLS fill each public static String field from the properties bundle whose key equals the field
 * name. Renaming a field therefore needs the matching key renamed too.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import org.eclipse.osgi.util.NLS;

/**
 * Messages class exposes properties inside of a java class
 *
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties resource, resolved on the classpath of this bundle.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dependencies.ui.editors.action.messages"; //$NON-NLS-1$

	/**
	 * The _0 and _1 entries serve as the title and text of the warning dialog in
	 * ShowObjectInTDViewAction, and _2 is its menu label.
	 */
	public static String ShowObjectInTDViewAction_0;
	public static String ShowObjectInTDViewAction_1;
	public static String ShowObjectInTDViewAction_2;
	public static String ToggleColumnsAction_2;
	public static String ToggleConstraintsAction_2;
	public static String ToggleHashIndexesAction_2;
	public static String ToggleJoinIndexesAction_2;
	public static String ToggleUDTsAction_2;
	public static String ToggleViewsAction_2;
	public static String ToggleTablesAction_2;
	public static String ToggleSchemasAction_2;
	public static String ToggleUDFsAction_2;
	public static String ToggleStoredProceduresAction_2;
	public static String ToggleMacrosAction_2;
	public static String ToggleTriggersAction_2;
	public static String ToggleParametersAction_2;
	public static String ToggleIndexesAction_2;
	
	public static String ShowDefaultReferredToObjectsAction_2;
	public static String ShowDefaultReferringObjectsAction_2;
	public static String ShowParentObjectAction_2;
	public static String ShowReferredObjectAction_1;
	public static String ShowReferringObjectAction_1;
	
	//Initializes the properties in OSGi bundle
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor prevents instances, since callers only read the static fields.
	 */
	private Messages() {
	}
}
