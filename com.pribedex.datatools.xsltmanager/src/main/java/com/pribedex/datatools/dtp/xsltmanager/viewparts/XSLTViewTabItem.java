/*
 * Lists the XSLTs of one Teradata database in a table tab and keeps the view's action buttons in
 * step with the row the user has picked. getControl builds an XSLTListModel and a SimpleTable, and
 * it registers a listener so that every model change runs setActions. setActions caches the
 * selected definition in xsltSelected, and doAction later reads that cached value. Reloads are
 * deferred through a dirty flag: resetObject only marks the list stale, and the reload happens
 * when the tab is or becomes ACTIVATED. getControl must run before the tab is activated or reset,
 * because ensureUpToDate and setActions use the model it creates.
 */
package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTable;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Tab items and Composite for XSLT Property Tab.
 * If the tab is not activated, the model contents are set as dirty and
 * the contents are refreshed upon activation of the tab.
 */
public final class XSLTViewTabItem extends ViewTabItem {
    
    /**
     * Stays null until getControl runs; ensureUpToDate and setActions dereference it whenever the
     * tab is active.
     */
    private XSLTListModel xsltListModel;
    
    private SimpleTable table;
    
    private ITeradataViewElement.ActiveState activeState;
    
    /**
     * Set only by resetObject and cleared only in ensureUpToDate while the tab is active, so a
     * reset made while the tab is inactive waits for the next activation.
     */
    private boolean isDirty = false;
    
    /**
     * currently used for row selection
     */
    private XSLTDefinition xsltSelected = null;
    
    /**
     * Passed to the list model, to the support checks and to doRegister, and used as the argument
     * for resetObject.
     */
    private TeradataCatalogDatabase database = null;

    private XSLTDatabaseDefinition xsltdbDef = null;
    
    /**
     * Receives every enable and disable call for the six action IDs this tab manages.
     */
    private IActionStateListener actionStateListener = null;
    
    /**
     * Supplies the shell for every dialog that doAction opens; the getControl parameter of the
     * same name shadows it there.
     */
    private Composite parent = null;
    
    /**
     * Constructor
     * @param actionStateListener
     * @param database
     * @param xsltdbDef
     * @param label
     * @param parent
     */
    public XSLTViewTabItem(IActionStateListener actionStateListener,
                           TeradataCatalogDatabase database,
                           XSLTDatabaseDefinition xsltdbDef, 
                           String label,
                           Composite parent) {
        super(label, 
                Messages.XSLTViewPart_1,
                "com.pribedex.datatools.xsltmanager", //$NON-NLS-1$
                "icons/xslt.gif"); //$NON-NLS-1$
        
        // Only stored here; the model and the table are not built until getControl.
        this.database = database;
        this.xsltdbDef = xsltdbDef;
        
        this.actionStateListener = actionStateListener;
        this.parent = parent;
    }
    
    /**
     * @see ViewTabItem#setActiveState
     */
    public void setActiveState(ITeradataViewElement.ActiveState activeState) {
    	// Assigned before ensureUpToDate because that method reads the field to decide whether to
    	// reload.
    	this.activeState = activeState;
    	ensureUpToDate();
    	// ensureUpToDate does nothing unless the tab is ACTIVATED, so any other state falls
    	// through to disabling all six actions, Register included.
    	if (activeState != ITeradataViewElement.ActiveState.ACTIVATED) {
    		disableActions();
    	}
    }
    
    /**
     * @see ViewTabItem#getControl()
     */
    @Override
    public Control getControl(Composite parent) {
        
        // create the model
        xsltListModel = new XSLTListModel(database,
			                              xsltdbDef);

        // Each model event reruns setActions, which refreshes xsltSelected from the model's
        // current selection.
        xsltListModel.addModelChangeListener(new IModelChangeListener() {

            /**
             * @see IModelChangeListener#modelChanged(ModelChangeEvent)
             */
            public void modelChanged(ModelChangeEvent event) {
                setActions();
            }

        });
        
        // At most one notice is shown, and a missing Unicode XSLT install is reported in
        // preference to missing XSLT support. The table is still built in both cases.
        if (database.getInstalledUnicodeXSLT() == false) {
            MessageDialog.openInformation(parent.getShell(), 
                                            Messages.XSLTViewPart_54,
                                            Messages.XSLTViewPart_57);
        } else if (database.getSupportsXSLT() == false) {
            MessageDialog.openInformation(parent.getShell(), 
                                            Messages.XSLTViewPart_54,
                                            Messages.XSLTViewPart_55);
        }
        
        // create the control
        table = new SimpleTable(parent, xsltListModel);

		// The control returned to the tab comes from the table, not from the model.
		return table.getControl();
	}

    /**
     * @see ViewTabItem#resetObject(Object) 
     */
    @Override
    public void resetObject(Object theObject) {
        // Marks the list stale first, so the reload happens now if the tab is active, or otherwise
        // on the next setActiveState(ACTIVATED).
        isDirty = true;
        ensureUpToDate();
    }

    /**
     * Reloads the model if it is dirty and updates the actions, when the tab is active
     */
    private void ensureUpToDate() {
        if (activeState == ITeradataViewElement.ActiveState.ACTIVATED) {
            if (isDirty) {
                // The flag is cleared before the reload, so a reset arriving during reload marks
                // the list stale again rather than being lost.
                isDirty = false;
                xsltListModel.reset(database);
	        }
            // Runs on every activation, even without a reload, so the buttons match the current
            // selection whenever the tab comes forward.
            setActions();
        }
    }
    
    /**
     * Sets the state of the actions for the XSLT list tab
     */
    private void setActions() {
        // doAction uses this cached value rather than asking the model again, so the actions
        // always refer to the selection seen at the last model change or activation.
        xsltSelected = xsltListModel.getSelectedXSLTDef();
        
        // The database and URI must both be present as well as the selection; otherwise all five
        // actions are disabled.
        if (xsltSelected != null && xsltSelected.getDatabase() != null && xsltSelected.getXlstURI() != null) {
            // Here a selection exists whose database and URI are both non-null; any null among the
            // three disables these five actions instead.
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction", ITeradataViewActions.ACTION_ENABLED); 
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction", ITeradataViewActions.ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction", ITeradataViewActions.ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ViewXSLTAction", ITeradataViewActions.ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction", ITeradataViewActions.ACTION_ENABLED);
        } else {
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction", ITeradataViewActions.ACTION_DISABLED); 
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction", ITeradataViewActions.ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction", ITeradataViewActions.ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ViewXSLTAction", ITeradataViewActions.ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction", ITeradataViewActions.ACTION_DISABLED);
        }
        
        // Register is only ever enabled here and never disabled by setActions, so when SYSXML is
        // unsupported it keeps whatever state it had before; only disableActions turns it off.
        if (xsltListModel.isSYSXMLSupported()) {
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.RegisterXSLTAction", ITeradataViewActions.ACTION_ENABLED); 
        }
    }

    /**
     * Disable all actions
     */
    private void disableActions() {
        // Unlike the else branch of setActions, this also disables Register, so an inactive tab
        // shows no enabled actions at all.
        actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction", ITeradataViewActions.ACTION_DISABLED); 
        actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction", ITeradataViewActions.ACTION_DISABLED);
        actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction", ITeradataViewActions.ACTION_DISABLED);
        actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.RegisterXSLTAction", ITeradataViewActions.ACTION_DISABLED);
        actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ViewXSLTAction", ITeradataViewActions.ACTION_DISABLED);
        actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction", ITeradataViewActions.ACTION_DISABLED);
    }
    
    /**
     * @see ViewTabItem#doAction(String, boolean)
     */
    @Override
    public void doAction(final String actionID, final boolean checked) {

        // actions other than register need a selected XSLT
        String xsltURI = xsltSelected == null ? null : xsltSelected.getXlstURI();

        // Register is checked before the URI test because it acts on the database and needs no
        // selected row.
        if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.RegisterXSLTAction".equals(actionID)) {
            XSLTViewPart.doRegister(parent.getShell(), database);
            
            // Reloads the list at once if the tab is active, so a newly registered XSLT appears in
            // the table.
            this.resetObject(database);

        } else if (xsltURI != null) {
            
            if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction".equals(actionID)) {
                XSLTViewPart.doDrop(parent.getShell(), xsltSelected);
                
                // The selection is cleared and the list reloaded only when doDrop leaves the
                // definition in the DROPPED state; otherwise both stay as they were.
                if (xsltSelected.getState() == XSLTDefinition.XSLTState.DROPPED) {
                    xsltSelected = null;
                    this.resetObject(database);
                }
                
            } else if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction".equals(actionID)) {
                XSLTViewPart.doExport(parent.getShell(), xsltSelected);
                
            } else if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction".equals(actionID)) {
                XSLTViewPart.doReplace(parent.getShell(), xsltSelected);

            } else if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.ViewXSLTAction".equals(actionID)) {
                // Opens the XSLT text in a separate view element rather than inside this tab.
                XSLTViewTabItem.doShowXSLT(xsltSelected, xsltdbDef);

            } else if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction".equals(actionID)) {
                XSLTViewPart.doEditXSLT(parent.getShell(), xsltSelected);
            }
        }
    }
    
    /**
     * allows another class to access the list of XSLTs
     * @return XSLTListModel
     */
    public XSLTListModel getXSLTModel() {
        return xsltListModel;
    }
    
    /**
     * Opens the text of the given XSLT in the Teradata view
     * @param xsltDef
     * @param xsltDbDef
     */
    public static void doShowXSLT(XSLTDefinition xsltDef,
                                  XSLTDatabaseDefinition xsltDbDef) {
        // The launcher receives the database first, then the XSLT database definition.
        List<Object> parentList = new ArrayList<Object>();
        parentList.add(xsltDef.getDatabase());
        parentList.add(xsltDbDef);
        
        // The first argument is passed as null. XSLTShowViewPart recognises definitions like this
        // one by database identity and by URI equality.
        TeradataViewLauncher.showInTeradataView(new XSLTShowDefinition(null, xsltDef.getXlstURI(), xsltDef),
                                                parentList);
    }
    

}
