/*
 * Check-box action for stored procedures that passes its checked state to the selected database
 * object part on run and reads back the part's own flag for the same id.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleStoredProceduresAction extends AbstractSelectionAction {

	public static final String TOGGLE_STORED_PROCEDURES_ACTION = "togglestoredproceduresaction"; //$NON-NLS-1$

	private static final String STORED_PROCEDURE_ICON = "/procedure.gif"; //$NON-NLS-1$

	public ToggleStoredProceduresAction(InterdependencyEditor part) {
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleStoredProceduresAction_2);

		setId(TOGGLE_STORED_PROCEDURES_ACTION);

		// getResource with a leading slash searches from the classpath root, so the icon file must
		// sit there, not beside this class.
		URL imageURL = getClass().getResource(STORED_PROCEDURE_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	/**
	 * Always reports enabled, so the selection is checked in run instead.
	 */
	protected boolean calculateEnabled() {
		return true;
	}

	public boolean hasLoadedAssociatedObjects() {
		EditPart selectedPart = getSelectedObject();
		
		if (selectedPart instanceof DatabaseObjectPart) {
			
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			return selectedDatabaseObject.isActionChecked(TOGGLE_STORED_PROCEDURES_ACTION);
		}		
		return false;
	}

	public void run() {
		super.run();

		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			// isChecked() is the state after JFace flipped it for the check-box click.
			selectedDatabaseObject.performAction(TOGGLE_STORED_PROCEDURES_ACTION, isChecked());
		}

	}

}
