/*
 * A push-style menu action that expands the default referred-to objects of one selected
 * DatabaseObjectPart. It decides nothing itself. Its enabled state, its checked state and its run
 * step are all handed to that part, keyed by the action's id string, so the part must recognise
 * the same id.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.net.URL;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Expands the default Referred To objects for the selected DatabaseObjectPart
 * 
 */
public final class ShowDefaultReferredToObjectsAction extends AbstractSelectionAction {
	/**
	 * Serves both as the action id and as the key the part uses to pick the behaviour.
	 */
	public static final String SHOW_DEFAULT_REFERRED_TO_OBJECTS = "showdefaultreferredtoobjects";
	/**
	 * The leading slash makes getResource look the icon up from the classpath root, not from this
	 * package.
	 */
	private static final String REFERRED_ICON = "/referred.gif";

	/**
	 * Instantiates a new ShowDefaultReferredToObjectsAction with IAction.AS_UNSPECIFIED
	 * style
	 *
	 * @param part
	 *            - the InterdependencyEditor
	 */
	public ShowDefaultReferredToObjectsAction(InterdependencyEditor part) {
		super(part, IAction.AS_UNSPECIFIED);
		setText(Messages.ShowDefaultReferredToObjectsAction_2);
		setId(SHOW_DEFAULT_REFERRED_TO_OBJECTS);
		URL imageURL = getClass().getResource(REFERRED_ICON);
		ImageDescriptor newImage = ImageDescriptor.createFromURL(imageURL);
		setImageDescriptor(newImage);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled() {
		// getSelectedObject returns null unless exactly one part is selected, so a multi-selection
		// disables the action.
		EditPart selectedPart = getSelectedObject();
		if(selectedPart instanceof DatabaseObjectPart){
			DatabaseObjectPart dbObjPart = (DatabaseObjectPart) selectedPart;
			return dbObjPart.calculateEnabled(SHOW_DEFAULT_REFERRED_TO_OBJECTS);
		}else {
			return false;
		}
	}

	/**
	 * @see org.eclipse.jface.action.Action#isChecked()
	 */
	@Override
	public boolean isChecked(){
		EditPart selectedPart = getSelectedObject();
		if(selectedPart instanceof DatabaseObjectPart){
			DatabaseObjectPart dbObjPart = (DatabaseObjectPart)selectedPart;
			return dbObjPart.isActionChecked(SHOW_DEFAULT_REFERRED_TO_OBJECTS);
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
			// Toggle actions pass their own checked state here, but this push action always passes
			// false.
			dbObjPart.performAction(SHOW_DEFAULT_REFERRED_TO_OBJECTS, false);
		}
	}

}
