package com.pribedex.datatools.dtp.xsltmanager.viewactions;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.xsltmanager.viewparts.XSLTDatabaseDefinition;

import java.util.List;

/**
 * This class is to manage the XSLT View Actions and Pull Right
 * 
 * 
 */
public final class XSLTViewActions extends AbstractTeradataViewActions  implements ITeradataViewActionElement
{
	/**
	 * Action IDs are used as keys for setActionState and are compared in doAction, so a changed
	 * string must match wherever the ID is registered.
	 */
	public static final String REGISTER_XSLT_ACTION = "com.pribedex.datatools.dtp.xsltmanager.viewparts.RegisterXSLTAction"; //$NON-NLS-1$
	public static final String VIEW_XSLT_ACTION = "com.pribedex.datatools.dtp.xsltmanager.viewparts.ViewXSLTAction"; //$NON-NLS-1$
	public static final String DROP_XSLT_ACTION = "com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction"; //$NON-NLS-1$
	public static final String EXPORT_XSLT_ACTION = "com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction"; //$NON-NLS-1$
	public static final String EDIT_XSLT_ACTION = "com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction"; //$NON-NLS-1$
	public static final String REPLACE_XSLT_ACTION = "com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction"; //$NON-NLS-1$
	public static final String SHOW_XSLT_LIST_ACTION = "com.pribedex.datatools.dtp.xsltmanager.viewparts.ShowXSLTListAction"; //$NON-NLS-1$
	
	
	private List<Object> theSelection;
	private TeradataCatalogDatabase theDatabase;
	
	/**
	 * Constructor
	 */
	public XSLTViewActions()
	{        	
	}


	/**
	 * This must be called when action should be updated with selections from a particular viewpart
	 */
	@SuppressWarnings("unchecked")
	public void setSelection(List<Object> selectedComponents) 
	{
		theSelection = selectedComponents;
		theDatabase = null;
		// Only the first selected element is examined. A null or empty selection, or a first
		// element that is not a database, leaves theDatabase null.
		if ((theSelection != null) && (theSelection.size() > 0) &&(theSelection.get(0) instanceof TeradataCatalogDatabase))
		{
			theDatabase = (TeradataCatalogDatabase)theSelection.get(0);
		}
		
		if (theDatabase != null)
		{
		}
		
		// The null check must come first so that getInstalledXSLT is never called on a missing
		// database. ACTION_ENABLED is set only for a selected database that reports installed XSLT.
		if ((theDatabase != null) && (theDatabase.getInstalledXSLT()))
		{
			setActionState(SHOW_XSLT_LIST_ACTION,ACTION_ENABLED);
		}
		else
		{
			setActionState(SHOW_XSLT_LIST_ACTION,ACTION_DISABLED);
		}
	}

	/**
	 * This must be implemented to perform the actual action
	 * @param actionID The ID of the action that is being performed.  Should be used to distinguish between different functions
	 * @param checked True if the user selected the action.  Could be false if another plugin wants to perform the function
	 */
	@SuppressWarnings("unchecked")
	public void doAction(String actionID, boolean checked)
	{
		// Calling equals on the constant means a null actionID simply does nothing.
		if (SHOW_XSLT_LIST_ACTION.equals(actionID))
		{
			// Uses the database found by the last setSelection call, so a qualifying selection
			// must come first.
			TeradataViewLauncher.showInTeradataView(new XSLTDatabaseDefinition(theDatabase), theDatabase);
		}
		
	}
}
