package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.action.IAction;

/**
 * Common behavior that all Actions must implement
 * 
 */
public abstract class AbstractSelectionAction extends WorkbenchPartAction {
	
	private InterdependencyEditor editor;
	
	/**
	 * Instantiates a new abstract selection action with an AS_UNSPECIFIED style
	 *
	 * @param part
	 *            - a concrete IWorkbenchPart
	 */
	public AbstractSelectionAction(InterdependencyEditor part) {
		this(part, IAction.AS_UNSPECIFIED);
	}

	/**
	 * Instantiates a new abstract selection action with the given style
	 *
	 * @param part
	 *            - a concrete IWorkbenchPart
	 * @param style
	 *            - either AS_UNSPECIFIED, AS_PUSH_BUTTON, AS_DROP_DOWN_MENU,
	 *            AS_CHECK_BOX, or AS_RADIO_BUTTON
	 */
	public AbstractSelectionAction(InterdependencyEditor part, int style) {
		super(part, style);
		editor = part;
	}
	
	/**
	 * Gets the InterdependencyEditor of this action
	 *
	 * @return the editor
	 */
	protected final InterdependencyEditor getEditor(){
		return editor;
	}
	
	/**
	 * Get the selected EditPart
	 *
	 * @return the selected EditPart 
	 */
	protected final EditPart getSelectedObject() {
		EditPart selectedObject = null;
		List selection = editor.getGraphicalViewer().getSelectedEditParts();
		if (selection != null && selection.size() == 1) {
			Object obj = selection.get(0);
			if (obj instanceof EditPart) {
				selectedObject = (EditPart) obj;
			}
		}
		return selectedObject;
	}
	
	/**
	 * Gets the selected SQLObject
	 *
	 * @return the SQLObject of the selected DatabaseObjectPart
	 */
	protected final SQLObject getSelectedSQLObject() {
		EditPart selectedObj = getSelectedObject();
		if (selectedObj instanceof DatabaseObjectPart) {
			DatabaseObjectPart dbop = (DatabaseObjectPart) selectedObj;
			SQLObjectWrapper sqlWrapper = dbop.getDatabaseObject().getSqlWrapper();
			return sqlWrapper.getSqlObject();
		}
		return null;
	}
	
	/**
	 * Sets the checked state of the Action
	 */
	public final void resetCheckedState() {
		if (getStyle() != AS_CHECK_BOX) {
			return;
	    }
	    boolean hasLoadedObjects = hasLoadedAssociatedObjects();
	    setChecked(hasLoadedObjects);
	}
	
	
	/**
	 * Checks to see whether the associated children objects of the clicked Table or View
	 * have been loaded or not
	 **/
	protected boolean hasLoadedAssociatedObjects() {
		return false;
	}
}
