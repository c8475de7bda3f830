/*
 * Check-box action for macros that forwards its checked state to the selected database object part
 * and asks that part whether the macros toggle is on.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleMacrosAction extends AbstractSelectionAction {

	public static final String TOGGLE_MACROS_ACTION = "togglemacrosaction"; //$NON-NLS-1$

	private static final String MACRO_ICON = "/macro.gif"; //$NON-NLS-1$

	public ToggleMacrosAction(InterdependencyEditor part) {
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleMacrosAction_2);

		setId(TOGGLE_MACROS_ACTION);

		// With the leading slash, the icon path is resolved from the classpath root rather than
		// relative to this class's package.
		URL imageURL = getClass().getResource(MACRO_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	/**
	 * Enabled for any selection; run then ignores parts that are not database object parts.
	 */
	protected boolean calculateEnabled() {
		return true;
	}

	public boolean hasLoadedAssociatedObjects() {
		EditPart selectedPart = getSelectedObject();
		
		if (selectedPart instanceof DatabaseObjectPart) {
			
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			return selectedDatabaseObject.isActionChecked(TOGGLE_MACROS_ACTION);
		}		
		// False for a null or non-database selection, so no part state is read.
		return false;
	}

	public void run() {
		super.run();

		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			selectedDatabaseObject.performAction(TOGGLE_MACROS_ACTION, isChecked());
		}

	}

}
