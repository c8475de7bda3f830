package com.pribedex.datatools.sqldev.dialogs;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Activator of the shared dialogs plug-in. Its bundle is where the dialogs' help contexts and log
 * entries belong.
 */
public class TeradataDialogsPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.pribedex.datatools.sqldev.dialogs"; //$NON-NLS-1$
}
