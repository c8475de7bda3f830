/*
 * Check-box action for parameters: run passes isChecked() to the selected database object part
 * under this action's id, and hasLoadedAssociatedObjects reads that part's flag under the same id.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleParametersAction extends AbstractSelectionAction {

	/**
	 * Changing this value changes the key the part uses for the parameters toggle, both when
	 * setting it and when reading it.
	 */
	public static final String TOGGLE_PARAMETERS_ACTION = "toggleparametersaction"; //$NON-NLS-1$

	private static final String PARAMETER_ICON = "/parameter.gif"; //$NON-NLS-1$

	public ToggleParametersAction(InterdependencyEditor part) {
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleParametersAction_2);

		setId(TOGGLE_PARAMETERS_ACTION);

		URL imageURL = getClass().getResource(PARAMETER_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	protected boolean calculateEnabled() {
		return true;
	}

	public boolean hasLoadedAssociatedObjects() {
		EditPart selectedPart = getSelectedObject();
		
		if (selectedPart instanceof DatabaseObjectPart) {
			
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
						
			return selectedDatabaseObject.isActionChecked(TOGGLE_PARAMETERS_ACTION);
		}		
		return false;
	}

	public void run() {
		// super.run() comes first, before the part is told anything; the checked state read below
		// comes from JFace, which flips it before run when a menu or toolbar item fires.
		super.run();

		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			selectedDatabaseObject.performAction(TOGGLE_PARAMETERS_ACTION, isChecked());
		}

	}

}
