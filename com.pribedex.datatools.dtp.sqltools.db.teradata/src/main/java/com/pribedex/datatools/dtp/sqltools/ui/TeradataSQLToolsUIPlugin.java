/*
 * Bundle activator that records the running instance in a static field when the bundle starts and
 * clears it when the bundle stops.
 */
package com.pribedex.datatools.dtp.sqltools.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the Teradata SQL tools bundle.
 */
public final class TeradataSQLToolsUIPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.pribedex.datatools.dtp.sqltools.db.teradata"; //$NON-NLS-1$

    /**
     * Set only between start and stop; getDefault returns null before start or after stop.
     */
    private static TeradataSQLToolsUIPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop, so getDefault no longer hands out the instance while it shuts
        // down.
        plugin = null;
        super.stop(context);
    }

    public static TeradataSQLToolsUIPlugin getDefault() {
        return plugin;
    }
}
