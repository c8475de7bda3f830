/*
 * Check-box action for UDFs: run hands isChecked() to the selected database object part, and
 * hasLoadedAssociatedObjects reads the matching flag from that part.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleUDFsAction extends AbstractSelectionAction {

	/**
	 * Serves as the action id and as the key the part uses to store and report this toggle.
	 */
	public static final String TOGGLE_UDFS_ACTION = "toggleudfsaction"; //$NON-NLS-1$

	private static final String UDF_ICON = "/udf.gif"; //$NON-NLS-1$

	public ToggleUDFsAction(InterdependencyEditor part) {
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleUDFsAction_2);

		setId(TOGGLE_UDFS_ACTION);

		URL imageURL = getClass().getResource(UDF_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	/**
	 * Enabled regardless of selection; a non-database selection simply does nothing in run.
	 */
	protected boolean calculateEnabled() {
		return true;
	}

	public boolean hasLoadedAssociatedObjects() {
		EditPart selectedPart = getSelectedObject();
		
		if (selectedPart instanceof DatabaseObjectPart) {
			
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			return selectedDatabaseObject.isActionChecked(TOGGLE_UDFS_ACTION);
		}		
		// Includes the case of no selection, since instanceof is false for null.
		return false;
	}

	public void run() {
		super.run();

		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			selectedDatabaseObject.performAction(TOGGLE_UDFS_ACTION, isChecked());
		}

	}

}
