/*
 * Check-box action for triggers that forwards its checked state to the selected database object
 * part and reports back that part's flag stored under the same id.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleTriggersAction extends AbstractSelectionAction {

	public static final String TOGGLE_TRIGGERS_ACTION = "toggletriggersaction"; //$NON-NLS-1$

	private static final String TRIGGER_ICON = "/trigger.gif"; //$NON-NLS-1$

	public ToggleTriggersAction(InterdependencyEditor part) {
		// AS_CHECK_BOX gives the action a checked state, which run forwards and the part keeps per
		// action id.
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleTriggersAction_2);

		setId(TOGGLE_TRIGGERS_ACTION);

		// The leading slash resolves the icon from the classpath root, not from this package.
		URL imageURL = getClass().getResource(TRIGGER_ICON);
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
			return selectedDatabaseObject.isActionChecked(TOGGLE_TRIGGERS_ACTION);
		}		
		return false;
	}

	public void run() {
		super.run();

		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			// When fired from a menu or toolbar, JFace has already toggled the checked state, so
			// this is the new value.
			selectedDatabaseObject.performAction(TOGGLE_TRIGGERS_ACTION, isChecked());
		}

	}

}
