/*
 * Check-box action for UDTs that sends its checked state to the selected database object part and
 * asks that part whether the UDTs toggle is on.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleUDTsAction extends AbstractSelectionAction {

	/**
	 * Key shared by performAction and isActionChecked; both calls must use the same string for the
	 * part to match them up.
	 */
	public static final String TOGGLE_UDTS_ACTION = "toggleudtsaction"; //$NON-NLS-1$

	private static final String UDT_ICON = "/udt.gif"; //$NON-NLS-1$

	public ToggleUDTsAction(InterdependencyEditor part) {
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleUDTsAction_2);

		setId(TOGGLE_UDTS_ACTION);

		// The leading slash resolves the icon from the classpath root.
		URL imageURL = getClass().getResource(UDT_ICON);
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
			return selectedDatabaseObject.isActionChecked(TOGGLE_UDTS_ACTION);
		}		
		return false;
	}

	public void run() {
		super.run();

		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			// The checked state after JFace's toggle is passed on unchanged.
			selectedDatabaseObject.performAction(TOGGLE_UDTS_ACTION, isChecked());
		}

	}

}
