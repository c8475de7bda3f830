// Stand-in for DTP's SQL editor action that binds the editor to a connection profile. Own code.
package org.eclipse.datatools.sqltools.sqleditor.internal.actions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorConnectionInfo;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class SetConnectionInfoAction extends Action {
    private final SQLEditor editor;

    public SetConnectionInfoAction(SQLEditor editor) {
        super("Set Connection &Profile..."); //$NON-NLS-1$
        this.editor = editor;
        setId(SQLEditor.SET_CONNECTION_ID);
    }

    public void run() {
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(editor.getSite().getShell(), new LabelProvider() {
            public String getText(Object element) {
                return ((IConnectionProfile) element).getName();
            }
        });
        dialog.setTitle("Connection Profile"); //$NON-NLS-1$
        dialog.setMessage("Select the connection profile the SQL runs on:"); //$NON-NLS-1$
        dialog.setElements(ProfileManager.getInstance().getProfiles());
        if (dialog.open() == Window.OK && dialog.getFirstResult() != null) {
            try {
                editor.setConnectionInfo(
                    SQLEditorConnectionInfo.forProfile(((IConnectionProfile) dialog.getFirstResult()).getName()));
            } catch (CoreException e) {
                ILog.of(getClass()).log(e.getStatus());
            }
        }
    }
}
