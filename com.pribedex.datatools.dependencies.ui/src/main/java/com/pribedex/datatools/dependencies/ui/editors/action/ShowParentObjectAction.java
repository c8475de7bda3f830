/*
 * A menu action that lets the user reveal the parent of one selected database object in the
 * dependency graph. It is enabled only when the selected part's model DatabaseObject has a
 * non-null parent. Running it hands the work to the part's showParentObject.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action that makes the selected parent object of the DatabaseObjectPart
 * visible in the interdependency graph
 * 
 */
public final class ShowParentObjectAction extends AbstractSelectionAction {
	public static final String SHOW_PARENT_OBJECT = "showparentobject";
	private static final String PARENT_ICON = "/parent.gif";

	/**
	 * Instantiates a new ShowParentObjectAction with IAction.AS_UNSPECIFIED style
	 *
	 * @param part
	 *            - the InterdependencyEditor
	 */
	public ShowParentObjectAction(InterdependencyEditor part) {
		super(part);
		setText(Messages.ShowParentObjectAction_2);
		setId(SHOW_PARENT_OBJECT);
		URL imageURL = getClass().getResource(PARENT_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		// Null unless exactly one part is selected.
		EditPart selectedObject = getSelectedObject();
		if (selectedObject instanceof DatabaseObjectPart) {
			DatabaseObjectPart dbop = (DatabaseObjectPart) selectedObject;
			// The cast assumes every DatabaseObjectPart's model is a DatabaseObject; any other
			// model type would throw ClassCastException here.
			DatabaseObject dbo = (DatabaseObject) dbop.getModel();
			if (dbo.getParent() != null) {
				return true;
			}
		} else {
			return false;
		}
		// Reached when a DatabaseObjectPart is selected but its object has no parent.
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
			// The part does the work; the action rechecks the selection type only because run can
			// be called after the selection has changed.
			selectedDatabaseObject.showParentObject();
		}

	}

}
