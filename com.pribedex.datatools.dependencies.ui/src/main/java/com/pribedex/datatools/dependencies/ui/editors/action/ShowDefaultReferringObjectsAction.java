/*
 * A push-style menu action that expands the default referring objects of one selected
 * DatabaseObjectPart. The part makes every decision: enabling, checked state and the expansion
 * itself. The action passes its id as the key, so that id string must match what the part expects.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Expands the default Referring objects for the selected DatabaseObjectPart
 * 
 */
public final class ShowDefaultReferringObjectsAction extends AbstractSelectionAction {
	/**
	 * Used both as the action id and as the key given to the part's calculateEnabled,
	 * isActionChecked and performAction.
	 */
	public static final String SHOW_DEFAULT_REFERRING_OBJECTS = "showdefaultreferringobjects";
	/**
	 * Resolved from the classpath root because of the leading slash.
	 */
	private static final String REFERRER_ICON = "/referrers.gif";

	/**
	 * Instantiates a new ShowDefaultReferringObjectsAction with IAction.AS_UNSPECIFIED style
	 *
	 * @param part
	 *            - the InterdependencyEditor
	 */
	public ShowDefaultReferringObjectsAction(InterdependencyEditor part) {
		super(part, IAction.AS_UNSPECIFIED);
		setText(Messages.ShowDefaultReferringObjectsAction_2);
		setId(SHOW_DEFAULT_REFERRING_OBJECTS);
		URL imageURL = getClass().getResource(REFERRER_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		// A null or non-object selection, such as a relationship or several parts, disables the
		// action.
		EditPart selectedPart = getSelectedObject();
		if(selectedPart instanceof DatabaseObjectPart){
			DatabaseObjectPart dbObjPart = (DatabaseObjectPart) selectedPart;
			return dbObjPart.calculateEnabled(SHOW_DEFAULT_REFERRING_OBJECTS);
		}else {
			return false;
		}
	}

	/**
	 * @see org.eclipse.jface.action.Action#isChecked()
	 */
	@Override
	public boolean isChecked(){
		// The check state is read from the selected part on every call instead of from the field
		// in the action.
		EditPart selectedPart = getSelectedObject();
		if(selectedPart instanceof DatabaseObjectPart){
			DatabaseObjectPart dbObjPart = (DatabaseObjectPart)selectedPart;
			return dbObjPart.isActionChecked(SHOW_DEFAULT_REFERRING_OBJECTS);
		}else {
			return false;
		}
		
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#run()
	 */
	@Override
	public void run() {
		super.run();
		EditPart selectedPart = getSelectedObject();
		if(selectedPart instanceof DatabaseObjectPart){
			DatabaseObjectPart dbObjPart = (DatabaseObjectPart)selectedPart;
			// Passes false as the flag because this action has no checked state of its own, unlike
			// the toggle actions.
			dbObjPart.performAction(SHOW_DEFAULT_REFERRING_OBJECTS, false);
		}
	}
		
}
