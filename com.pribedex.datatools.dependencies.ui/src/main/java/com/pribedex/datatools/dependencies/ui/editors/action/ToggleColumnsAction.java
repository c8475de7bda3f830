package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action that toggles to show the Columns of the selected DatabaseObjectPart
 * 
 */
public final class ToggleColumnsAction extends AbstractSelectionAction {
	public static final String TOGGLE_COLUMNS_ACTION = "togglecolumnsaction";
	private static final String COLUMN_ICON = "/columns.gif";

	/**
	 * Instantiates a new ToggleColumnsAction with CHECK_BOX style
	 *
	 * @param part
	 *            - the InterdependencyEditor
	 */
	public ToggleColumnsAction(InterdependencyEditor part) {
		super(part, IAction.AS_CHECK_BOX);
		setText(Messages.ToggleColumnsAction_2);
		setId(TOGGLE_COLUMNS_ACTION);
		URL imageURL = getClass().getResource(COLUMN_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		return true;
	}
	
	/**
	 * Checks to see if not we have already loaded the columns for the specified table or view
	 *
	 * @return true, if loaded the columns
	 */
	@Override
	public boolean hasLoadedAssociatedObjects() {
		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			return selectedDatabaseObject.isActionChecked(TOGGLE_COLUMNS_ACTION);
		}
		return false;
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
	 */
	@Override
	public void run() {
		super.run();
		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			selectedDatabaseObject.performAction(TOGGLE_COLUMNS_ACTION, isChecked());
		}
	}
}
