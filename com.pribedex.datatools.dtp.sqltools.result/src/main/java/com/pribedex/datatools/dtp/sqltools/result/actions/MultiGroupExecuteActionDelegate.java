/*
 * Lets the user run several selected workbench files in one job against a chosen connection
 * profile. The selection arrives through selectionChanged and the shell through setActivePart; run
 * reads both, so it relies on those calls coming first. run asks for a profile and reads each file
 * into a string, keeping its workspace path alongside. It then hands both arrays and the profile
 * name to a MultiGroupExecuteJob that it schedules in the background.
 */
package com.pribedex.datatools.dtp.sqltools.result.actions;

import com.pribedex.datatools.dtp.sqltools.result.core.utils.ResultViewUtils;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Action on one or more selected SQL files: asks for the Teradata connection profile and runs the files one after
 * another through a {@link MultiGroupExecuteJob}, each file its own result.
 */
public final class MultiGroupExecuteActionDelegate implements IObjectActionDelegate {

    /**
     * Starts as an empty list, so run on a fresh delegate reads no files and builds zero-length
     * arrays.
     */
    private List<?> files = List.of();
    private Shell shell;
    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.result"); //$NON-NLS-1$

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // The part's shell is the parent of the profile dialog and of any error dialog that run
        // opens.
        shell = targetPart.getSite().getShell();
    }

    public void selectionChanged(IAction action, ISelection selection) {
        // Any selection that is not structured clears the file list instead of keeping the
        // previous one.
        files = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).toList() : List.of();
    }

    public void run(IAction action) {
        ElementListSelectionDialog dialog = new ElementListSelectionDialog(shell, new LabelProvider() {
            public String getText(Object element) {
                return ((IConnectionProfile) element).getName();
            }
        });
        dialog.setTitle(Messages.MultiGroupExecuteActionDelegate_0);
        dialog.setMessage(Messages.MultiGroupExecuteActionDelegate_1);
        // Only profiles whose name passes isTeradataProfile are offered, so an empty list of
        // matches gives a dialog with nothing to pick.
        dialog.setElements(Arrays.stream(ProfileManager.getInstance().getProfiles())
            .filter(p -> ResultViewUtils.isTeradataProfile(p.getName())).toArray());
        // Cancelling the dialog or confirming with no profile chosen ends the action before any
        // file is read.
        if (dialog.open() != Window.OK || dialog.getFirstResult() == null) {
            return;
        }
        // sqls and targets are parallel arrays: index i holds the text and the full workspace path
        // of the i-th selected element, in selection order.
        String[] sqls = new String[files.size()];
        String[] targets = new String[files.size()];
        for (int i = 0; i < sqls.length; i++) {
            IFile file = Adapters.adapt(files.get(i), IFile.class);
            targets[i] = file.getFullPath().toString();
            try (InputStream in = file.getContents()) {
                // The bytes are decoded with the file's own charset, and try-with-resources closes
                // the stream whether or not the read succeeds.
                sqls[i] = new String(in.readAllBytes(), file.getCharset());
            } catch (CoreException | IOException e) {
                logger.error(e.getMessage(), e);
                MessageDialog.openError(shell, Messages.MultiGroupExecuteActionDelegate_0, e.getMessage());
                return;
            }
        }
        MultiGroupExecuteJob job = new MultiGroupExecuteJob(Messages.GroupSQLResultRunnable_name,
            new DatabaseIdentifier(((IConnectionProfile) dialog.getFirstResult()).getName()), sqls, targets);
        // A user job shows its progress to the user; schedule then runs it asynchronously, so run
        // returns at once.
        job.setUser(true);
        job.schedule();
    }
}
