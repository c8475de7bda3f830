/*
 * Check-box action for views: running it passes the new checked state to the selected database
 * object part, and hasLoadedAssociatedObjects asks that part for its stored flag.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleViewsAction extends AbstractSelectionAction {

	/**
	 * Changing this string changes the key under which the part both stores and reports the views
	 * toggle.
	 */
	public static final String TOGGLE_VIEWS_ACTION = "toggleviewsaction"; //$NON-NLS-1$

	private static final String VIEW_ICON = "/view.gif"; //$NON-NLS-1$

	public ToggleViewsAction(InterdependencyEditor part) {
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleViewsAction_2);

		setId(TOGGLE_VIEWS_ACTION);

		URL imageURL = getClass().getResource(VIEW_ICON);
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
			return selectedDatabaseObject.isActionChecked(TOGGLE_VIEWS_ACTION);
		}		
		// No selection or another part type gives false, since instanceof is false for null.
		return false;
	}

	public void run() {
		super.run();

		EditPart selectedPart = getSelectedObject();
		// The guard keeps the cast below from throwing for other parts.
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			selectedDatabaseObject.performAction(TOGGLE_VIEWS_ACTION, isChecked());
		}

	}

}
