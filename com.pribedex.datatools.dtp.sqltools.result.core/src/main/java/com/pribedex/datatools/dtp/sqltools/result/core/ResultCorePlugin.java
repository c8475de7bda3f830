/*
 * Plugin activator for the result core bundle. start records the running instance in a static
 * field. stop shuts down the result manager singleton before clearing that field. getResultManager
 * lazily caches the singleton on the default instance.
 */
package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultManager;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public final class ResultCorePlugin extends AbstractUIPlugin {

    public final static String PLUGIN_ID = "com.pribedex.datatools.dtp.sqltools.result.core"; //$NON-NLS-1$
    private TeradataResultManager _resultManager;

    private static ResultCorePlugin plugin;

    public ResultCorePlugin() {
        super();
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        TeradataResultManager.getInstance().stop();
        plugin = null;
        super.stop(context);
    }

    public static ResultCorePlugin getDefault() {
        return plugin;
    }

    /**
     * Get the result manager for the Result Core, creating it lazily.
     * 
     * @return the result manager for the Result Core
     */
    public TeradataResultManager getResultManager() {
        // Locks on and stores into the default instance rather than this, so all callers share one
        // cached manager; getDefault is null before start and after stop.
        synchronized (getDefault()) {
            if (getDefault()._resultManager == null) {
                getDefault()._resultManager = TeradataResultManager.getInstance();
            }
            return getDefault()._resultManager;
        }
    }

}
