/*
 * Moves the editor's selection from one selected relationship to the object at its referring end.
 * The action is enabled only while a single RelationshipPart is the whole selection. Running it
 * reads the relationship model and passes its referring object to the editor's
 * selectDatabaseObject.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.model.Relationship;
import com.pribedex.datatools.dependencies.ui.editors.part.RelationshipPart;

import org.eclipse.gef.EditPart;

/**
 * Action that selects the referring object of the selected RelationshipPart
 * in the editor
 * 
 */
public final class ShowReferringObjectAction extends AbstractSelectionAction {
	public static final String SHOW_REFERRING_OBJECT = "showreferringobject";

	/**
	 * Instantiates a new ShowReferringObjectAction with IAction.AS_UNSPECIFIED style
	 *
	 * @param part
	 *            - the InterdependencyEditor
	 */
	public ShowReferringObjectAction(InterdependencyEditor part) {
		super(part);
		setText(Messages.ShowReferringObjectAction_1);
		setId(SHOW_REFERRING_OBJECT);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		// Evaluates to true only for a single selected RelationshipPart, since getSelectedObject
		// returns null otherwise.
		return getSelectedObject() instanceof RelationshipPart;
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
	 */
	@Override
	public void run() {
		super.run();
		EditPart selectedPart = getSelectedObject();
		if (selectedPart instanceof RelationshipPart) {
			RelationshipPart selectedRelationship = (RelationshipPart) selectedPart;
			Relationship rel = selectedRelationship.getRelationship();
			DatabaseObject referringObj = rel.getReferringObject();
			// Hands over the referring end, the mirror of ShowReferredObjectAction, which selects
			// the referred-to end.
			getEditor().selectDatabaseObject(referringObj);
		}
	}
}
