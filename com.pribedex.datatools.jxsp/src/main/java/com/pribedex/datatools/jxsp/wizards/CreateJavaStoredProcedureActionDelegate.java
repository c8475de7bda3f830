/*
 * Eclipse object action delegate that opens the Java external stored procedure wizard for the
 * schema that owns a selected StoredProcedureNode. selectionChanged must run before run: it clears
 * the stored state, then keeps a schema only when exactly one node is selected and its parent is a
 * TeradataCatalogSchema. run checks two flags on that schema's database, SQLJ installed and then
 * SQLJ J permission. At the first flag that fails it shows an error dialog and stops; otherwise it
 * calls the static showJXSPNewWizard, which ProceduresNodeViewActions also calls directly with its
 * own schema.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * This action delegate will open the JSP Stored Procedure Wizard for creating a
 * new SP See full description in JXSPNewWizard
 */
public final class CreateJavaStoredProcedureActionDelegate implements
		IObjectActionDelegate {
	/**
	 * Set only by selectionChanged and dereferenced by run, so run depends on a prior valid
	 * selection.
	 */
	private TeradataCatalogSchema schema = null;
	private Database database = null;
	private IConnectionProfile connectionProfile = null;
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.catalog"); //$NON-NLS-1$

	/**
	 * Constructor for CreateJavaStoredProcedureActionDelegate
	 */
	public CreateJavaStoredProcedureActionDelegate() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
	    
        // The installed check comes before the permission check, so a database lacking SQLJ
        // reports that error rather than the permission one.
        if (!((TeradataCatalogDatabase)(schema.getDatabase())).getSQLJInstalled()) {
            // Dialog with no parent shell and one button, which is also the default button at
            // index 0.
            MessageDialog dialog = new MessageDialog(null,
                    Messages.CreateJavaStoredProcedureActionDelegate_10, null, 
                    Messages.CreateJavaStoredProcedureActionDelegate_11, MessageDialog.ERROR,
                    new String[] { Messages.CreateJavaStoredProcedureActionDelegate_12 }, 0);
            dialog.open();
            // Returning here keeps the wizard from opening against a database without SQLJ.
            return;
        }

        // Reached only when SQLJ is installed; a missing J permission gets its own error message.
        if (!((TeradataCatalogDatabase)(schema.getDatabase())).getSQLJHasJPermission()) {
			MessageDialog dialog = new MessageDialog(null,
			        Messages.CreateJavaStoredProcedureActionDelegate_13, null, 
			        Messages.CreateJavaStoredProcedureActionDelegate_14,
					MessageDialog.ERROR, new String[] { Messages.CreateJavaStoredProcedureActionDelegate_15 }, 0);
			dialog.open();
			return;
		}

		// Both checks passed, so the wizard opens for the stored schema.
		showJXSPNewWizard(schema);
	}

	/**
	 * Shows the Java external stored procedure wizard
	 * 
	 * @param schema the connection's schema
	 */
	public static void showJXSPNewWizard(final TeradataCatalogSchema schema) {
		// The schema is given to the wizard before the dialog is created, so its pages can use it
		// once they are built.
		JXSPNewWizard wizard = new JXSPNewWizard();
		wizard.setSchema(schema);
		// The dialog is parented to the active workbench window's shell.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		WizardDialog dialog = new WizardDialog(shell, wizard);
		// create() builds the dialog's controls before open() shows it.
		dialog.create();
		dialog.open();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
	 *      org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// All fields are reset first so a previous selection cannot leak into run.
		connectionProfile = null;
		schema = null;
		database = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			// A selection of more than one element leaves schema null.
			if (ss.size() == 1) {
				Object selectedResource = ss.getFirstElement();
				if (selectedResource instanceof StoredProcedureNode) {
				    StoredProcedureNode spnode = (StoredProcedureNode) selectedResource;
                    // Only a TeradataCatalogSchema parent is kept; any other parent leaves schema
                    // null.
                    SQLObject parentNode = (SQLObject) spnode.getParent();
					if (parentNode instanceof TeradataCatalogSchema)
						schema = (TeradataCatalogSchema) parentNode;
				} 
			}
		}
	}
}
