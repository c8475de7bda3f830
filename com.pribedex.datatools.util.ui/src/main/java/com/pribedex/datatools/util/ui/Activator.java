package com.pribedex.datatools.util.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Activator of the dialog utilities plug-in, which holds the shared dialog images (icons/).
 */
public class Activator extends AbstractUIPlugin {
}
