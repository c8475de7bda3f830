// Stand-in for DTP routine editor texts: the label of its Data Source Explorer action.
package org.eclipse.datatools.sqltools.routineeditor.ui.actions;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.eclipse.datatools.sqltools.routineeditor.ui.actions.messages"; //$NON-NLS-1$

    public static String OpenRoutine_Action;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
