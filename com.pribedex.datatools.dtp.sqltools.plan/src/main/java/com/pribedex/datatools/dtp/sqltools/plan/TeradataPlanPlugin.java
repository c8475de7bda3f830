package com.pribedex.datatools.dtp.sqltools.plan;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the Teradata execution plan bundle. Its preference store holds the plan options
 * and the values a graphical explain hands on to the plan parser; its bundle holds the QCD
 * delete-macro scripts.
 */
public final class TeradataPlanPlugin extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.pribedex.datatools.dtp.sqltools.plan"; //$NON-NLS-1$

    private static TeradataPlanPlugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static TeradataPlanPlugin getDefault() {
        return plugin;
    }
}
