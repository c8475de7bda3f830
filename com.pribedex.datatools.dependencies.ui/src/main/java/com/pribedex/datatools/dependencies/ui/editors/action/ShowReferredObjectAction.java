/*
 * Moves the editor's selection from one selected relationship to the object at its referred-to
 * end. It is enabled only while exactly one part is selected and that part is a RelationshipPart.
 * The editor's selectDatabaseObject performs the actual selection.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.model.Relationship;
import com.pribedex.datatools.dependencies.ui.editors.part.RelationshipPart;

import org.eclipse.gef.EditPart;

/**
 * Action that selects the referred object of the selected RelationshipPart
 * in the editor
 * 
 */
public final class ShowReferredObjectAction extends AbstractSelectionAction {
	public static final String SHOW_REFERRED_OBJECT = "showreferredobject";

	/**
	 * Instantiates a new ShowReferredObjectAction with IAction.AS_UNSPECIFIED style
	 *
	 * @param part
	 *            - the InterdependencyEditor
	 */
	public ShowReferredObjectAction(InterdependencyEditor part) {
		super(part);
		setText(Messages.ShowReferredObjectAction_1);
		setId(SHOW_REFERRED_OBJECT);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		// Evaluates to false for a null selection, which covers empty and multi-part selections.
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
			DatabaseObject referredObj = rel.getReferredToObject();
			// Hands over the referred-to end, the opposite end from ShowReferringObjectAction.
			getEditor().selectDatabaseObject(referredObj);
		}
	}

}
