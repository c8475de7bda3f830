package com.pribedex.datatools.dtp.connectivity.db.teradata;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Activator of the Teradata connection profile plug-in.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.pribedex.datatools.dtp.connectivity.db.teradata"; //$NON-NLS-1$

	/**
	 * Attaches the help context PLUGIN_ID + "." + suffix, e.g. "connection" gives
	 * "com.pribedex.datatools.dtp.connectivity.db.teradata.connection".
	 */
	public static void assignHelpContext(Control control, String contextIdSuffix) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, PLUGIN_ID + "." + contextIdSuffix); //$NON-NLS-1$
	}
}
