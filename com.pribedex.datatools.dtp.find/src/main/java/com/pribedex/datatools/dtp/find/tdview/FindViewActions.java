/*
 * Runs the two actions offered on a find result: comparing two selected objects and opening the
 * find dialog again. setSelection stores the FindResultLists first, and doAction then acts on it;
 * if no result has been stored, doAction only logs. The compare action reads the objects chosen in
 * the result table from the results. It opens CompareDefinitionDialog only when exactly two
 * objects of the same type are chosen. The find action opens FindObjectsDialog with the results'
 * reference object, node and stored options.
 */
package com.pribedex.datatools.dtp.find.tdview;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.copycompare.CCDDialogCallback;
import com.pribedex.datatools.dtp.copycompare.dialogs.CompareDefinitionDialog;
import com.pribedex.datatools.dtp.copycompare.dialogs.CopyCompareObjectUtilities;
import com.pribedex.datatools.dtp.find.FindResultLists;
import com.pribedex.datatools.dtp.find.dialogs.FindObjectsDialog;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public final class FindViewActions extends AbstractTeradataViewActions implements ITeradataViewActionElement
{
	/**
	 * doAction matches these ids with equals, and any other id does nothing.
	 */
	public static final String COMPARE_OBJECTS_ACTION_ID = "com.pribedex.datatools.dtp.find.compareObjectsAction";
	public static final String FIND_ACTION_ID = "com.pribedex.datatools.dtp.find.findAction";

	/**
	 * Set by setSelection and read by doAction. It stays null until a non-null selection arrives.
	 */
	private FindResultLists findResult;

	private static Logger logger =
		LoggerFactory.getLogger("com.pribedex.datatools.dtp.find");

	/**
	 * initialize attributes that are bound to the selection.
	 * @param selectedComponents the results selected.
	 */
	public void setSelection(final List<Object> selectedComponents)
	{
		if(selectedComponents != null)
		{
			// Only the first selected component is used, and it must be a FindResultLists for the
			// cast to succeed.
			findResult = (FindResultLists)selectedComponents.get(0);
		}
		else
		{
			logger.debug("Selected Components is null - ignore");
		}
	}

	/**
	 * This method is invoked when an action is selected
	 * {@inheritDoc}
	 * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement#doAction(java.lang.String, boolean)
	 */
	public void doAction(final String actionID, final boolean checked)
	{
		if (findResult != null)
		{

			// This is the table's selection list that the display view part handed to the results.
			ArrayList<SQLObject> selectedList = findResult.getObjectsSelected();
			if (actionID.equals(COMPARE_OBJECTS_ACTION_ID) )
			{
				Shell shell = getShell();

				// Exactly two objects are needed. More than two and fewer than two each show their
				// own message and open no dialog; for example, three selected objects show the
				// first message.
				if (selectedList.size() > 2)
				{
					displayMessage(shell, Messages.FindObjectsDisplayViewPart_3);
				}
				else if (selectedList.size() < 2)
				{
					displayMessage(shell, Messages.FindObjectsDisplayViewPart_4);
				}
				else
				{
					// Access the two users selected objects
					SQLObject obj1 = selectedList.get(0);
					SQLObject obj2 = selectedList.get(1);

					// determine the type of objects to compare
					CatalogUtils.ObjectType obj1type = CopyCompareObjectUtilities
							.getObjectType(obj1);
					CatalogUtils.ObjectType obj2type = CopyCompareObjectUtilities
							.getObjectType(obj2);

					// Only objects of the same type go to the compare dialog; otherwise a message
					// is shown.
					if (obj1type == obj2type)
					{
						// The database definition, profile name and schema name all come from the
						// first object. The second object supplies only its profile.
						DatabaseDefinition dbdef = DatabaseDefinitionRegistryImpl.INSTANCE
								.getDefinition(((ICatalogObject) obj1)
										.getCatalogDatabase());
						String fmProfileName = CopyCompareObjectUtilities
								.getProfileName(obj1);
						String fmSchemaName = CopyCompareObjectUtilities
								.getSchemaName(obj1);

						// The second object's catalog database must be a TeradataCatalogDatabase,
						// because it is cast to one to find its profile.
						Database obj2Database = ((ICatalogObject) obj2)
								.getCatalogDatabase();
						IConnectionProfile toProfile = CopyCompareObjectUtilities
								.getProfile((TeradataCatalogDatabase) obj2Database);

						CompareDefinitionDialog compDefDialog = new CompareDefinitionDialog(
								shell, toProfile, obj1, obj1type, fmProfileName,
								fmSchemaName, obj2, new CCDDialogCallback(),
								dbdef);

						// A dialog closed with anything other than OK is logged as an error;
						// nothing else changes.
						if (compDefDialog.open() != Window.OK) {
							logger.error(Messages.FindObjectsDisplayViewPart_DTS0315);
						}
					}
					else
						displayMessage(shell, Messages.FindObjectsDisplayViewPart_6);
				}
			}
			else if (actionID.equals(FIND_ACTION_ID))
			{
				Shell shell = null;
				IWorkbench wb = PlatformUI.getWorkbench();

				// Uses the active workbench window's shell when a workbench exists, and otherwise
				// a new top-level shell.
				if (wb != null)
				{
					shell = wb.getActiveWorkbenchWindow().getShell();
				}
				else
				{
					shell = new Shell();
				}

				// Passes the FindOptions stored in the results, together with their reference
				// object and node.
				FindObjectsDialog dialog =
					new FindObjectsDialog(shell, this.findResult.getReferenceObject(),
							this.findResult.getDseNode(), findResult.getFindOptions());

				if (dialog.open() != Dialog.OK)
				{
					// do nothing
					return;
				}
			}
		}
		else
		{
			logger.debug("findResults is null - ignore");
		}
	}

	private static void displayMessage(final Shell parentShell,
			final String infoMessage)
	{

		// Every user message from doAction goes through this information box, which has a fixed
		// title message.
		MessageDialog.openInformation(parentShell,
				Messages.FindObjectsDisplayViewPart_8, infoMessage);
	}

	/*
	 * Returns the active shell of the current display, or null if there is none.
	 */
	private Shell getShell()
	{
        // The result is null when the calling thread has no display, or when the display has no
        // active shell. The compare messages and dialog then get a null parent.
        Shell shell = null;
        Display currentDisplay = Display.getCurrent();
        if (currentDisplay != null)
		{
            shell = currentDisplay.getActiveShell();
        }
		return shell;
	}
}
