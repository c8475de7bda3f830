package com.pribedex.datatools.dtp.find;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Activator of the Find Objects plug-in; its bundle names the status of a failed find.
 */
public final class FindPlugin extends AbstractUIPlugin {

    private static FindPlugin plugin;

    public FindPlugin() {
        plugin = this;
    }

    /**
     * @return the shared instance
     */
    public static FindPlugin getDefault() {
        return plugin;
    }
}
