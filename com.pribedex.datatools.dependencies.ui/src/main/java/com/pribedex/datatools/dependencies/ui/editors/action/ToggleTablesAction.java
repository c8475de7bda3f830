/*
 * Check-box action for tables: run tells the selected database object part the new checked state,
 * and hasLoadedAssociatedObjects asks that part for the stored flag.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleTablesAction extends AbstractSelectionAction {

	/**
	 * Both performAction and isActionChecked take this string, so the part's stored toggle for
	 * tables is keyed by it.
	 */
	public static final String TOGGLE_TABLES_ACTION = "toggletablesaction"; //$NON-NLS-1$

	private static final String TABLE_ICON = "/table.gif"; //$NON-NLS-1$

	public ToggleTablesAction(InterdependencyEditor part) {
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleTablesAction_2);

		setId(TOGGLE_TABLES_ACTION);

		URL imageURL = getClass().getResource(TABLE_ICON);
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
			return selectedDatabaseObject.isActionChecked(TOGGLE_TABLES_ACTION);
		}		
		// Returned for a null selection as well as for any part that is not a database object
		// part.
		return false;
	}

	public void run() {
		super.run();

		EditPart selectedPart = getSelectedObject();
		// Without this guard, the cast below would fail for other parts.
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			selectedDatabaseObject.performAction(TOGGLE_TABLES_ACTION, isChecked());
		}

	}

}
