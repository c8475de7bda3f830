package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabFolder;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;

import java.text.MessageFormat;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class contains the DTS XSLT Manager view
 * 
 * 
 */

public final class XSLTListViewPart extends AbstractTeradataViewElement implements IActionStateListener
{
    private TeradataCatalogDatabase theDatabase;
    private Control theControl;
    private ViewTabFolder viewTabFolder;
    private ViewTabItem xsltItem;
    private ITeradataViewElement.ActiveState activeState;

    private Composite parent;
    private XSLTDatabaseDefinition xsltDb;
    private String profileName;

    /**
     * Stores the displayed XSLT database definition and looks up its connection profile name
     */
    @SuppressWarnings("unchecked")
	private void setObject(Object object)
    {
        // Any other object type is ignored, which leaves theDatabase, xsltDb and profileName
        // unset.
        if (object instanceof XSLTDatabaseDefinition)
        {
            xsltDb = (XSLTDatabaseDefinition)object;
            theDatabase = xsltDb.getDatabase();
            // Default to an empty space, there is no reason that this should
            // be null.  It will fail in the case there is a null
            ConnectionInfo connInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(theDatabase);
            // A single space is used so that the tab label still has text when the connection info
            // is not a ConnectionInfoImpl.
            profileName = " "; //$NON-NLS-1$
            if (connInfo instanceof ConnectionInfoImpl)
            {
                IConnectionProfile connectionProfile = ((ConnectionInfoImpl)connInfo).getConnectionProfile();
                profileName = connectionProfile.getName();
            }

            // Closes this view part if the database connection is already closed.
            closeViewPartIfConnectionClosed(theDatabase.getConnection());
        }
    }


    

    public boolean isDisplayingObject(Object object)
    {
    	// The object should be a definition, not an actual database
    	if (object == xsltDb){
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * This method must create the viewPart object.  The parent composite may be created using "new Composite(parent,SWT.NONE)".
     * @param parent The parent composite containing this viewPart
     * @param theObject Some sort of structure (implemented by the calling plugin) the may contain the object for which the viewPart is to be created
     * @return Returns the implemented viewPart Control
     */
    public Control createElement(Composite parent, Object theObject)
    {
        // Must run first, because getTabLabel and getXSLTListItem read profileName, theDatabase
        // and xsltDb.
        setObject(theObject);
        this.parent = parent;
        viewTabFolder = new ViewTabFolder(parent,SWT.NONE, getTabLabel());
        xsltItem = getXSLTListItem(this, theDatabase, xsltDb,this.getName(),parent);
        viewTabFolder.addViewTabItem(xsltItem);
        // Packup the control
        theControl = viewTabFolder.getControl();

        return theControl;
    }    
    
    /**
     * Get the XSLT list tab item
     * @param actionStateListener The listener notified of action state changes
     * @param database The database whose XSLTs are listed
     * @param xsltdbDef The XSLT database definition
     * @param label The label of the tab item
     * @param parent The parent composite of this object
     * @return The tab item
     */

    public static ViewTabItem getXSLTListItem(IActionStateListener actionStateListener, TeradataCatalogDatabase database, XSLTDatabaseDefinition xsltdbDef,String label,Composite parent)
    {
        return new XSLTViewTabItem(actionStateListener, database, xsltdbDef, label, parent);
    }

    /**
     * This must be implemented to perform the actual action
     * @param actionID The ID of the action that is being performed.  Should be used to distinguish between different functions
     * @param checked True if the user selected the action.  Could be false if another plugin wants to perform the function
     */
    public void doAction(String actionID, boolean checked)
    {
        // xsltItem exists only after createElement has run.
        xsltItem.doAction(actionID, checked);
    }

    private String getTabLabel()
    {
        // The profile name fills the first placeholder of the label pattern.
        return MessageFormat.format(Messages.XSLTViewPart_0,new Object[] {profileName});
    }


    public String getName()
    {
        return Messages.XSLTListViewPart_1;
    }


    public void objectRefreshed(ICatalogObject catalogObject)
    {
    	// Not needed
    }


    public void setActiveState(ITeradataViewElement.ActiveState activeState)
    {
        this.activeState = activeState;

        // On activation, the list is reloaded only when the selected XSLT is no longer OK.
        if (this.activeState == ITeradataViewElement.ActiveState.ACTIVATED)
        {
            // The cast holds because xsltItem is always created by getXSLTListItem.
            XSLTListModel model = ((XSLTViewTabItem)xsltItem).getXSLTModel();
            if ((model != null) && (model.getSelectedXSLTDef() != null) && (model.getSelectedXSLTDef().getState() != XSLTDefinition.XSLTState.OK)){
          
                xsltItem.resetObject(this.theDatabase);
            }
        }        
    }

    /**
     * This method must be implemented to deal with the action state of an action
     * @param source The source of this action state change (viewPart or something else)
     * @param actionID The ID of the action that can be used to 
     * @param actionState One of the states defined in org.eclipse.swt.SWT
     */
	public void actionStateChanged(Object source, String actionID, int actionState)
	{
		// Passes action state changes from the tab item on to this view part's own actions.
		setActionState(actionID,actionState);
	}
}
