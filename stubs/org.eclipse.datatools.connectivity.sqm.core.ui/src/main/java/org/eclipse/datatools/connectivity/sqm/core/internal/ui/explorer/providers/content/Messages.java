// Stand-in for DTP sqm.core.ui texts: the folder names and the Refresh action of the Data Source Explorer catalog tree.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.messages"; //$NON-NLS-1$

	public static String CatalogContent_Schemas;
	public static String CatalogContent_Tables;
	public static String CatalogContent_Views;
	public static String CatalogContent_Procedures;
	public static String CatalogContent_UDFs;
	public static String CatalogContent_UDTs;
	public static String CatalogContent_Triggers;
	public static String CatalogContent_Constraints;
	public static String CatalogContent_Indexes;
	public static String Refresh_Action;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
