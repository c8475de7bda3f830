package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action that toggles to show the Hash Indexes of the selected
 * DatabaseObjectPart
 * 
 */
public final class ToggleHashIndexesAction extends AbstractSelectionAction {
	public static final String TOGGLE_HASH_INDEXES_ACTION = "togglehashindexesaction";
	private static final String HASHINDEX_ICON = "/hashindex.gif";

	/**
	 * Instantiates a new ToggleHashIndexesAction with CHECK_BOX style
	 *
	 * @param part
	 *            - the InterdependencyEditor
	 */
	public ToggleHashIndexesAction(InterdependencyEditor part) {
		super(part, IAction.AS_CHECK_BOX);
		setText(Messages.ToggleHashIndexesAction_2);
		setId(TOGGLE_HASH_INDEXES_ACTION);
		URL imageURL = getClass().getResource(HASHINDEX_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		return true;
	}

	/**
	 * Checks to see if not we have already loaded the associated Hash Indexes
	 * for the specified table or view
	 *
	 * @return true, if loaded the associated Hash Indexes
	 */
	@Override
	public boolean hasLoadedAssociatedObjects() {
		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			return selectedDatabaseObject.isActionChecked(TOGGLE_HASH_INDEXES_ACTION);
		}
		return false;
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
	 */
	@Override
	public void run() {
		super.run();
		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof DatabaseObjectPart) {
			DatabaseObjectPart selectedDatabaseObject = (DatabaseObjectPart) selectedPart;
			selectedDatabaseObject.performAction(TOGGLE_HASH_INDEXES_ACTION, isChecked());
		}

	}

}
