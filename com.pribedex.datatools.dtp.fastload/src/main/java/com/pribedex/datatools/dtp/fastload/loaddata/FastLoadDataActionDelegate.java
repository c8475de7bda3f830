/*
 * Opens the FastLoad wizard for a Teradata catalog table chosen in a structured selection.
 * selectionChanged records the first selected element when it is such a table, and run later
 * builds a wizard dialog for that table on the active shell.
 */
package com.pribedex.datatools.dtp.fastload.loaddata;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/** Action to bring up the dialog for user to enter the file to upload into the specified table using FastLoad API
 *
 */
public final class FastLoadDataActionDelegate implements IObjectActionDelegate {
    private TeradataCatalogTable fastloadTable = null;

    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // do nothing
    }

    @Override
    public void run(IAction action) {
        if(fastloadTable == null) {
            return;
        }
        FastLoadWizard wiz = new FastLoadWizard(fastloadTable);
        WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wiz);
        // create builds the dialog's controls before open shows it.
        dialog.create();
        dialog.open();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
    	// Cleared on every selection change, so run does nothing unless the first selected element
    	// is a table.
    	fastloadTable = null;

        if (selection instanceof IStructuredSelection) {
            IStructuredSelection structuredSelection = (IStructuredSelection) selection;
            // Only the first element counts, and any other selected tables are ignored.
            Object selectedResource = structuredSelection.getFirstElement();
            if (selectedResource instanceof TeradataCatalogTable) {
                fastloadTable = (TeradataCatalogTable) selectedResource;
                action.setEnabled(true);
            }
        }
    }
}
