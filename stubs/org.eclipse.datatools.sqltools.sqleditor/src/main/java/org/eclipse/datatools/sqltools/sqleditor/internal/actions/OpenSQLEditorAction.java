// Stand-in for DTP's "Open SQL Scrapbook" on a connection profile in the Data Source Explorer: opens an empty SQL
// editor bound to the profile. Own code.
package org.eclipse.datatools.sqltools.sqleditor.internal.actions;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorStorageEditorInput;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;

public class OpenSQLEditorAction implements IObjectActionDelegate {
    private static int count;
    private IWorkbenchPart part;
    private IConnectionProfile profile;

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        part = targetPart;
    }

    public void selectionChanged(IAction action, ISelection selection) {
        Object o = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        profile = o instanceof IAdaptable ? ((IAdaptable) o).getAdapter(IConnectionProfile.class) : null;
        if (o instanceof IConnectionProfile) {
            profile = (IConnectionProfile) o;
        }
        action.setEnabled(profile != null);
    }

    public void run(IAction action) {
        if (profile == null) {
            return;
        }
        IWorkbenchPage page = part.getSite().getPage();
        SQLEditorStorageEditorInput input = new SQLEditorStorageEditorInput(
            profile.getName() + " (" + ++count + ")", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        input.setConnectionInfo(SQLEditorConnectionInfo.forProfile(profile.getName()));
        try {
            page.openEditor(input, SQLEditor.ID);
        } catch (PartInitException e) {
            org.eclipse.core.runtime.ILog.of(getClass()).log(e.getStatus());
        }
    }
}
