// Stand-in for DTP's org.eclipse.datatools.sqltools.sqleditor.internal.SQLEditorPlugin: the SQL editor bundle's
// activator. Own code.
package org.eclipse.datatools.sqltools.sqleditor.internal;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SQLEditorPlugin extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "org.eclipse.datatools.sqltools.sqleditor"; //$NON-NLS-1$

    /** Shell of the active workbench window, else the display's active shell. */
    public static Shell getActiveWorkbenchShell() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        return window != null ? window.getShell() : Display.getDefault().getActiveShell();
    }
}
