/*
 * Opens the FastExport wizard for the table picked in the Data Source Explorer. selectionChanged
 * records the first selected element when it is a TeradataCatalogTable and clears it otherwise.
 * run then opens a wizard dialog on that table, so the two calls share the table field and run
 * only acts after a table has been selected.
 */
package com.pribedex.datatools.dtp.fastexport.exportdata;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action on a table of the Data Source Explorer that opens the FastExport wizard for it.
 */
public final class FastExportDataActionDelegate implements IObjectActionDelegate {

    /** The first selected table; null makes run() do nothing. */
    private TeradataCatalogTable table = null;

    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        // do nothing
    }

    @Override
    public void run(IAction action) {
        // The field is null when the latest selection was not a structured selection or did not
        // start with a table.
        if (table == null) {
            return;
        }
        // The dialog is parented to the active shell of the current display and wraps a new wizard
        // for the stored table.
        WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), new FastExportWizard(table));
        dialog.create();
        dialog.open();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // Cleared first so a later selection that is not a table never leaves an earlier table
        // behind.
        table = null;
        if (selection instanceof IStructuredSelection
                && ((IStructuredSelection) selection).getFirstElement() instanceof TeradataCatalogTable) {
            // Only the first element counts; with several tables selected, the wizard gets the
            // first one.
            table = (TeradataCatalogTable) ((IStructuredSelection) selection).getFirstElement();
        }
    }
}
