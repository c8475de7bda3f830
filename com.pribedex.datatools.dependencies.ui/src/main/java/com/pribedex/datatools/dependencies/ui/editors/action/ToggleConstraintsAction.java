package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action that toggles to show the Constraints of the selected DatabaseObjectPart
 * 
 */
public final class ToggleConstraintsAction extends AbstractSelectionAction {
	public static final String TOGGLE_CONSTRAINTS_ACTION = "toggleconstraintsaction";
	private static final String CONSTRAINT_ICON = "/constraint.gif";

	/**
	 * Instantiates a new ToggleConstraintsAction with CHECK_BOX style
	 *
	 * @param part
	 *            - the InterdependencyEditor
	 */
	public ToggleConstraintsAction(InterdependencyEditor part) {
		super(part, IAction.AS_CHECK_BOX);
		setText(Messages.ToggleConstraintsAction_2);
		setId(TOGGLE_CONSTRAINTS_ACTION);
		URL imageURL = getClass().getResource(CONSTRAINT_ICON);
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
	 * Checks to see if not we have already loaded the associated Constraints
	 * for the specified table or view
	 *
	 * @return true, if loaded the associated Constraints
	 */
	@Override
	public boolean hasLoadedAssociatedObjects() {
		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			return selectedDatabaseObject.isActionChecked(TOGGLE_CONSTRAINTS_ACTION);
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
			selectedDatabaseObject.performAction(TOGGLE_CONSTRAINTS_ACTION, isChecked());
		}
	}

}
