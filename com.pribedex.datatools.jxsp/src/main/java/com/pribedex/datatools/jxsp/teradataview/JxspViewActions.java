package com.pribedex.datatools.jxsp.teradataview;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;

import java.util.List;

/**
 * This class is a concrete implementation of AbstractTeradataViewActions. It
 * implements the 'doAction' method which is invoked when the user selects a
 * popup menu item in Teradata VE's view. This class defines the set of actions
 * valid for TeradataCatalogSchema. It is important to note that this class is
 * responsible only for manipulating popup menu items. This class has nothing
 * to do with the action implementation code, that resides elsewhere.
 * 
 */
public class JxspViewActions extends AbstractTeradataViewActions implements
		ITeradataViewActionElement {

	/*java program components operations for teradataCatalogSchema*/
	private static final String CREATE_JAVA_STORED_PROCEDURE_ACTION = "com.pribedex.datatools.sqldev.dialogs.viewparts.storedprocedure.CreateJavaStoredProcedureAction"; //$NON-NLS-1$

	/**
	 * doAction compares incoming IDs to these strings, so each must equal the ID the view sends
	 * for that menu item.
	 */
	private static final String CREATE_JAVA_UDF_ACTION = "com.pribedex.datatools.sqldev.dialogs.viewparts.storedprocedure.CreateJavaUDFAction"; //$NON-NLS-1$

    private static final String INSTALL_JAR_ACTION = "com.pribedex.datatools.sqldev.viewparts.storedprocedure.InstallJarAction"; //$NON-NLS-1$
	
	private List<Object> theSelection;

	private TeradataCatalogSchema theSchema;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement#
	 * setSelection
	 * (java.util.List)
	 */
	public void setSelection(List<Object> selectedComponents) {
		// based on the incoming selectedComponents, set the applicable actions
		// for this object.
		int actionState;
		// The selection is stored as given, and only its first element is checked below.
		this.theSelection = selectedComponents;
		theSchema = null;
		if (theSelection != null && theSelection.size() > 0) {
			Object firstElement = theSelection.get(0);
			// Only a TeradataCatalogSchema counts. Any other first element leaves theSchema null,
			// and the enable state depends on that value.
			if (firstElement instanceof TeradataCatalogSchema) {
				theSchema = (TeradataCatalogSchema) firstElement;
			}
		}
		// 0 enables the actions, 1 disables them
		actionState = (theSchema != null) ? 0 : 1;

		// Toggle the selected action
      setActionState(CREATE_JAVA_STORED_PROCEDURE_ACTION, actionState);
      setActionState(CREATE_JAVA_UDF_ACTION, actionState);
      setActionState(INSTALL_JAR_ACTION, actionState);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement#
	 * doAction(java.lang.String, boolean)
	 */
	public void doAction(String actionID, boolean checked) {
		if (actionID.equals(CREATE_JAVA_STORED_PROCEDURE_ACTION) 
		    || actionID.equals(CREATE_JAVA_UDF_ACTION)
		    || actionID.equals(INSTALL_JAR_ACTION)) {
			// All three actions go to the same launcher with the schema captured by the most
			// recent setSelection call.
			TeradataViewLauncher.handleAction(actionID, theSchema);
		}
	}
}
