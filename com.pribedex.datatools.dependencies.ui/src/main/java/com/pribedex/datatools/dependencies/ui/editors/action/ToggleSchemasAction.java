/*
 * Check-box action for schemas that sends its checked state to the selected database object part,
 * which also answers whether the schemas toggle is checked.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleSchemasAction extends AbstractSelectionAction {

	/**
	 * Shared key between performAction and isActionChecked; both calls must use it so the state
	 * set here is the state read back.
	 */
	public static final String TOGGLE_SCHEMAS_ACTION = "toggleschemasaction"; //$NON-NLS-1$

	private static final String SCHEMA_ICON = "/schema.gif"; //$NON-NLS-1$

	public ToggleSchemasAction(InterdependencyEditor part) {
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleSchemasAction_2);

		setId(TOGGLE_SCHEMAS_ACTION);

		URL imageURL = getClass().getResource(SCHEMA_ICON);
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
			return selectedDatabaseObject.isActionChecked(TOGGLE_SCHEMAS_ACTION);
		}		
		// A null selection lands here too, because instanceof is false for null.
		return false;
	}

	public void run() {
		super.run();

		EditPart selectedPart = getSelectedObject();
		// Other part types get nothing, and the click has no effect on them.
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			selectedDatabaseObject.performAction(TOGGLE_SCHEMAS_ACTION, isChecked());
		}

	}

}
