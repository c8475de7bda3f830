package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;

import java.net.URL;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Shows the SQLObject of the selected DatabaseObjectPart in the Teradata view
 * 
 */
public final class ShowObjectInTDViewAction extends AbstractSelectionAction {
	public static final String SHOW_OBJECT_IN_TERADATA_VIEW = "showobjectintdview";
	private static final String TD_VIEW_ICON = "/teradata_system.gif";

	/**
	 * Instantiates a new ShowObjectInTDViewAction with IAction.AS_UNSPECIFIED style
	 *
	 * @param part
	 *            - the InterdependencyEditor
	 */
	public ShowObjectInTDViewAction(InterdependencyEditor part) {
		super(part);
		setText(Messages.ShowObjectInTDViewAction_2);
		setId(SHOW_OBJECT_IN_TERADATA_VIEW);
		URL imageURL = getClass().getResource(TD_VIEW_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		if (getSelectedSQLObject() != null) {
			return true;
		}
		return false;
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
	 */
	@Override
	public void run() {
		super.run();
		SQLObject selectedObj = getSelectedSQLObject();
		if (selectedObj != null) {
			if(selectedObj instanceof ICatalogObject){
				Database db = ((ICatalogObject)selectedObj).getCatalogDatabase();
				if (db == null){
					showDatabaseRefreshedMessage();
					return;
				}
			}
			TeradataViewLauncher.showInTeradataView(selectedObj);
		}
	}

	/**
	 * Warns the user that the selected object no longer belongs to a catalog
	 * database, e.g. because the database has been refreshed.
	 */
	private void showDatabaseRefreshedMessage() {
		MessageDialog.openWarning(getEditor().getSite().getShell(),
		Messages.ShowObjectInTDViewAction_0, 
		Messages.ShowObjectInTDViewAction_1);
	}

}
