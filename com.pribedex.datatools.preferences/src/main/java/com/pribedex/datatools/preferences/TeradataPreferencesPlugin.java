package com.pribedex.datatools.preferences;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the Teradata preferences plug-in. Its preference store (node
 * com.pribedex.datatools.preferences) holds the Teradata preferences that the other plug-ins share.
 */
public class TeradataPreferencesPlugin extends AbstractUIPlugin {

	private static TeradataPreferencesPlugin plugin;

	public TeradataPreferencesPlugin() {
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance, or null while the plug-in is not active
	 */
	public static TeradataPreferencesPlugin getDefault() {
		return plugin;
	}
}
