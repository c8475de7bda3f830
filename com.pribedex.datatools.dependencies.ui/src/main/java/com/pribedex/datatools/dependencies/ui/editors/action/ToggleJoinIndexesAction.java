/*
 * Check-box action for join indexes that hands its new checked state to the selected database
 * object part and reads that part's flag back.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

public final class ToggleJoinIndexesAction extends AbstractSelectionAction {

	/**
	 * The same string keys both performAction and isActionChecked, so the part stores and reports
	 * this toggle under one id.
	 */
	public static final String TOGGLE_JOIN_INDEXES_ACTION = "togglejoinindexessaction"; //$NON-NLS-1$

	private static final String JOININDEX_ICON = "/joinindex.gif"; //$NON-NLS-1$

	public ToggleJoinIndexesAction(InterdependencyEditor part) {
		super(part, AS_CHECK_BOX);

		setText(Messages.ToggleJoinIndexesAction_2);

		setId(TOGGLE_JOIN_INDEXES_ACTION);

		URL imageURL = getClass().getResource(JOININDEX_ICON);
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
			return selectedDatabaseObject.isActionChecked(TOGGLE_JOIN_INDEXES_ACTION);
		}		
		// Also reached when nothing is selected, since instanceof is false for null.
		return false;
	}

	public void run() {
		super.run();

		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			// When fired from a menu or toolbar, JFace flips a check-box action's state before
			// run, so isChecked() gives the new state.
			selectedDatabaseObject.performAction(TOGGLE_JOIN_INDEXES_ACTION, isChecked());
		}

	}
}
