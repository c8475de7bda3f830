// Stand-in for DTP connectivity.ui texts: labels and messages of the profile wizards and the Data Source Explorer.
package org.eclipse.datatools.connectivity.internal.ui;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.eclipse.datatools.connectivity.internal.ui.messages"; //$NON-NLS-1$

	public static String DriverListCombo_NoDriver;
	public static String Ping_Title;
	public static String Ping_Running;
	public static String Ping_Succeeded;
	public static String Ping_Failed;
	public static String TestConnection_Button;
	public static String Selection_Title;
	public static String Selection_Description;
	public static String Selection_Types;
	public static String Selection_Name;
	public static String Selection_ProfileDescription;
	public static String Selection_NameMissing;
	public static String Selection_NameTaken;
	public static String NewProfile_Title;
	public static String NewProfile_Action;
	public static String Connect_Action;
	public static String Connect_Failed;
	public static String Disconnect_Action;
	public static String Properties_Action;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
