/*
 * Acts on data source explorer selections to start creating a Java UDF. selectionChanged records
 * the Teradata schema that owns a single selected UDF node. run relies on that recorded schema and
 * checks that its database has SQLJ installed and grants the Java permission. If both checks pass
 * it opens the JUDF wizard on the schema; otherwise it shows an error dialog instead.
 */
package com.pribedex.datatools.jxsp.judf.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDFNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * This is the Action Delegate that reacts to selections in the data source
 * explorer.
 */
public final class CreateJavaJUDFActionDelegate implements
		IObjectActionDelegate {

	/**
	 * Set only by selectionChanged, and only for a single UDF node whose parent is a Teradata
	 * catalog schema; it is null otherwise.
	 */
	private TeradataCatalogSchema schema = null;

	private Database database = null;

	@SuppressWarnings("unused")
	private IConnectionProfile connectionProfile = null;

	private Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.dtp.catalog"); //$NON-NLS-1$

	public CreateJavaJUDFActionDelegate() {
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		boolean status = true;
		// The checks are ordered: the permission check runs only when SQLJ is installed, so at
		// most one error dialog appears.
		if (!((TeradataCatalogDatabase) schema.getDatabase()).getSQLJInstalled()) {
			MessageDialog dialog = new MessageDialog(
					null,
					Messages.getString("CreateJavaJUDFActionDelegate.0"), null, Messages.getString("CreateJavaJUDFActionDelegate.1"), MessageDialog.ERROR, //$NON-NLS-2$ //$NON-NLS-1$
					new String[] { Messages.getString("CreateJavaJUDFActionDelegate.2") }, //$NON-NLS-1$
					IDialogConstants.OK_ID);
			dialog.open();
			status = false;
		} else if (!((TeradataCatalogDatabase) schema.getDatabase()).getSQLJHasJPermission()) {
			MessageDialog dialog = new MessageDialog(
					null,
					Messages.getString("CreateJavaJUDFActionDelegate.3"), null, Messages.getString("CreateJavaJUDFActionDelegate.4"), MessageDialog.ERROR, //$NON-NLS-2$ //$NON-NLS-1$
					new String[] { Messages.getString("CreateJavaJUDFActionDelegate.5") }, //$NON-NLS-1$
					IDialogConstants.OK_ID);
			dialog.open();
			status = false;
		}

		// The wizard opens only when neither check failed.
		if (status == true)
			showJUDFNewWizard(schema);
	}

	/**
	 * @category SWT
	 */
	public static void showJUDFNewWizard(TeradataCatalogSchema schema) {
		// Static so the wizard can be opened for any schema. It is parented on the active
		// workbench window's shell, and create() builds the dialog before open() shows it.
		JUDFNewWizard wizard = new JUDFNewWizard();
		wizard.setSchema(schema);
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.create();
		dialog.open();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Every field is reset first so a schema from an earlier selection never outlives a new
		// one.
		connectionProfile = null;
		schema = null;
		database = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			// Empty or multiple selections leave schema null.
			if (structuredSelection.size() == 1) {
				Object selectedResource = structuredSelection.getFirstElement();
				if (selectedResource instanceof UDFNode) {
					UDFNode spnode = (UDFNode) selectedResource;
					SQLObject parentNode = (SQLObject) spnode.getParent();
					if (parentNode instanceof TeradataCatalogSchema) {
						schema = (TeradataCatalogSchema) parentNode;
					}
				}
			}
		}
	}
}
