/*
 * Shows one set of find results as a tab in the result view, and closes that tab when the
 * connection profile behind the results is closed. createElement first stores the FindResultLists
 * through setObject. setObject also records the reference object and its profile name, and passes
 * the reusable connection for that profile and database to closeViewPartIfConnectionClosed.
 * createElement then builds the tab through getFindListItem, whose item's getControl creates the
 * model and table and hands the table's selection list to the results. connectionClosed compares
 * the closed profile with the stored name and closes the tab on the UI thread.
 */
package com.pribedex.datatools.dtp.find.tdview;

import com.pribedex.datatools.dtp.copycompare.dialogs.CopyCompareObjectUtilities;
import com.pribedex.datatools.dtp.find.FindResultLists;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.profile.NoSuchProfileException;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

public final class FindObjectsDisplayViewPart extends AbstractTeradataViewElement implements
        IActionStateListener
{
    private SQLObject referenceObject = null;
    private FindResultLists findResult;
    /**
     * Null until setObject finds a reference object. connectionClosed compares against this value,
     * and String.equals returns false for null, so without a reference object no profile close
     * matches.
     */
    private String profileName = null;
    private Control theControl;
    private ViewTabItem resultItem;
    private ITeradataViewElement.ActiveState activeState;
    private Composite parent;

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.find");

    /**
     * Extract the list of FindResult objects from the given object. The object must be an instance
     * of a FindResultLists class.
     * 
     * @param object
     *            The object from which the results are contained in.
     */
    private void setObject(Object object)
    {
        // Anything other than a FindResultLists, including null, leaves every field as it was.
        if (object instanceof FindResultLists)
        {
            findResult = (FindResultLists) object;
            if (findResult != null)
            {
                referenceObject = findResult.getReferenceObject();
            }

            if (referenceObject != null)
            {
                profileName = CopyCompareObjectUtilities.getProfileName(referenceObject);

                try
                {
                    String dbName = ((ICatalogObject) referenceObject).getCatalogDatabase()
                            .getName();

                    Connection conn = ProfileUtil.getReusableConnection(new DatabaseIdentifier(
                            profileName, dbName));
                    closeViewPartIfConnectionClosed(conn);
                }
                catch (SQLException sqle)
                {
                    // Both failures are only logged, so createElement still builds the tab when no
                    // connection could be obtained.
                    logger.error(sqle.getMessage(), sqle);
                }

                catch (NoSuchProfileException pe)
                {
                    logger.error(pe.getMessage(), pe);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewElement#isDisplayingObject(java.lang.Object)
     */
    public boolean isDisplayingObject(Object object)
    {
        // Matching uses FindResultLists.equals. On a match the field takes the new instance, so
        // getName and later calls use the newer results.
        boolean rval = false;
        if (object instanceof FindResultLists)
        {
            FindResultLists newresults = (FindResultLists) object;
            if (findResult.equals(newresults))
            {
                findResult = newresults;
                rval = true;
            }
        }
        return rval;

    }

    /**
     * {@inheritDoc}
     * 
     * @see com.pribedex.datatools.dtp.teradataview.ITeradataViewElement#createElement(org.eclipse.swt.widgets.Composite,
     *      java.lang.Object)
     */
    public Control createElement(Composite theParent, Object theObject)
    {
        parent = theParent;

        // setObject must run before getFindListItem, because getFindListItem reads findResult to
        // build the label and the table.
        setObject(theObject);
        resultItem = getFindListItem(this, findResult);
        theControl = resultItem.getControl(parent);
        return theControl;
    }

    /**
     * Static, so a tab item can be built for any FindResultLists without this view part. The
     * item's widgets are created later, when getControl is called.
     */
    public static ViewTabItem getFindListItem(final IActionStateListener actionStateListener,
            final FindResultLists results)
    {
        // The label is the message text, then the find pattern, then a closing single quote.
        // String.valueOf yields the text null if the message field is null.
        String label = new StringBuilder(String.valueOf(Messages.FindObjectsDisplayViewPart_0)).append(
            results.getFindPattern()).append("'").toString();
        
        ViewTabItem resultItem = new ViewTabItem(label, Messages.FindObjectsDisplayViewPart_2,
                "com.pribedex.datatools.dtp.find", "icons/find.bmp") 
        {
            // Each tab item holds its own state in these fields, which shadow the view part's
            // fields of the same names.
            private FindResultListModel resultListModel;
            private TableFindResults table;
            private ITeradataViewElement.ActiveState activeState;
            private Composite parent;
            private ArrayList<SQLObject> objsSelected;

            public void setActiveState(final ITeradataViewElement.ActiveState activeState)
            {
                this.activeState = activeState;
            }

            public Control getControl(final Composite theParent)
            {
                this.parent = theParent;
                // The model gets the parent composite as its parent object, along with the same
                // results the table shows.
                this.resultListModel = new FindResultListModel(this.parent, results);
                this.table = new TableFindResults(this.parent, results);

                // The table's selection list is passed to the results. FindViewActions.doAction
                // later reads it through getObjectsSelected to decide what to compare.
                this.objsSelected = table.getObjectsSelected();
                results.setObjectsSelected(objsSelected);

                // listen to model changes
                resultListModel.addModelChangeListener(new IModelChangeListener()
                {
                    public void modelChanged(final ModelChangeEvent event)
                    {
                    }
                });

                return this.table.getControl();
            }

            public void resetObject(Object theObject)
            {
                // Uses the parent saved by getControl, so this call must follow a getControl call.
                this.table = new TableFindResults(this.parent, results);
            }
        };
        return resultItem;
    }

    /**
     * {@inheritDoc}
     */
    public String getName()
    {
        // MessageFormat puts the find pattern where the message has its {0} placeholder.
        Object[] args =
        { findResult.getFindPattern() };
        return MessageFormat.format(Messages.FindObjectsDisplayViewPart_9, args);
    }

    /**
     * {@inheritDoc}
     */
    public String getTooltip()
    {

        return Messages.FindObjectsDisplayViewPart_10;
    }

    /**
     * {@inheritDoc}
     */
    public void setActiveState(final ITeradataViewElement.ActiveState activeState)
    {
        this.activeState = activeState;

        if (activeState == ITeradataViewElement.ActiveState.REMOVED)
        {

        }
    }

    /**
     * {@inheritDoc}
     */
    public void objectRefreshed(final ICatalogObject catalogObject)
    {
    }

    /**
     * Handles action state change events.
     * 
     * @param source
     *            the object on which the action occured
     * @param actionID
     *            the action that occured on the source object
     * @param actionState
     *            the new state of the action
     */
    public void actionStateChanged(final Object source, final String actionID,
            final int actionState)
    {
        // Forwards the same action id and state to the inherited setActionState.
        setActionState(actionID, actionState);
    }

    /**
     * Closes this view part when the connection profile it displays results for is closed.
     * 
     * @param profile
     *            the closed connection profile
     */
    public void connectionClosed(final IConnectionProfile profile)
    {
        boolean closeViewPart = false;
        if (profile.getName().equals(this.profileName))
        {
            closeViewPart = true;
        }

        if (closeViewPart)
        {
            // closeViewPart touches SWT widgets, which may only be used on the display thread.
            // syncExec runs it there and blocks the caller until it has finished.
            PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
            {
                public void run()
                {
                    closeViewPart(null, null);
                }
            });
        }
    }

}
