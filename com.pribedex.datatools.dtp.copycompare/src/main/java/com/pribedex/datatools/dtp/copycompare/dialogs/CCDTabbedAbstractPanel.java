package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * This abstract class provide common behavior and visual appearance
 * for the tabbed panels used by the CCDTabbedAbstractDialog derived dialogs.
 * 
 * @see com.pribedex.datatools.dtp.copycompare.dialogs.CCDTabbedAbstractDialog
 */
public abstract class CCDTabbedAbstractPanel extends org.eclipse.swt.widgets.Composite 
{
    /** The dialog that owns this object */
    protected CCDTabbedAbstractDialog dialog  = null;

    /** The schema-level database definition for the schema of the current connection profile */
    protected DatabaseDefinition databaseDefinition;

    /** The 'new' target profile, as a IConnectionProfile object */ 
    protected IConnectionProfile toProfile = null;
    
    /** The model object being compared against */
    protected SQLObject comparisonObject = null;

    /** The current SQLObject that we are referencing; ie, copying or comparing */
    protected SQLObject referenceObject = null;

    /** The 'origin' or 'source' schema name */
    protected String fromSchemaName    	  = null;
    
    /** The 'current' profile as a String profile name */
    protected String fromProfileName      = null;

    /** The type of DB object which has been selected: table, user, schema, etc. */
    protected CatalogUtils.ObjectType objectType = null;

    /** The currently active tab control */
    protected Control currentControl = null;
    
    /** The panel's tab folder */
    protected TabFolder tabFolder = null;

    /** The callback (for use with Copy operations) if any */
    protected IPersistSqlCallback callback;
    
    /** An array of each tab control which implements the ICCDTabElement callbacks */
    protected ArrayList<ICCDTabElement> tabs = new ArrayList<ICCDTabElement>();
    
    /**
     * tabControls collects the control created per tab.
     */
    protected ArrayList<Composite> tabControls = new ArrayList<Composite>();
 
    /**
     * Constructor
     * 
     * @param parent The (Tab)Composite's parent control 
     * @param style The style-bits which apply to this container
     * @param theDialog The parent dialog
     * @param obType The type of data object which dialog operating on
     * @param fmProfileName The source connection profile name
     * @param fmSchemaName The source of schema name
     * @param dbDef The database definition
     */
    public CCDTabbedAbstractPanel(Composite parent, int style, 
    								  CCDTabbedAbstractDialog theDialog,
    								  CatalogUtils.ObjectType obType,
    								  String fmProfileName,
    								  String fmSchemaName,
    								  DatabaseDefinition dbDef) 
    {
        super(parent, style);

        // theDialog must be non-null. It is stored first because initialize() calls
        // dialog.setMessage, and the subclass createHeaderMessage reads the fields copied from the
        // dialog below.
        this.dialog = theDialog;
        this.comparisonObject = this.dialog.getComparisonObject();
        this.toProfile = this.dialog.getCopyToProfile();
        this.referenceObject = this.dialog.getReferenceObject();
        this.objectType = obType; 
        this.fromSchemaName = fmSchemaName;
        this.fromProfileName = fmProfileName;
        this.databaseDefinition = dbDef;

        // Order matters: initialize() creates tabFolder, which createTabArea() fills. Both run
        // inside this constructor, so subclass overrides run before any subclass field
        // initializers or constructor body. They can rely only on fields assigned here.
        this.initialize();
        this.createTabArea();
    }

    /**
     * Create the contents and tabs visible to the panel
     */
    abstract protected void createTabArea();

    /**
     * Implemented by sub-classes to display a customized
     * message in the dialog's header.
     */
    abstract public String createHeaderMessage();

    public final void setCopyCallback(IPersistSqlCallback callback) {
		this.callback = callback;
	}

	public final IPersistSqlCallback getCopyCallback() {
		return this.callback;
	}

    /**
     * Initialize the panel and tabs of the panel.
     */
    private void initialize() {
        GridLayout gridLayout = new org.eclipse.swt.layout.GridLayout();
        gridLayout.numColumns = 1;
        this.setLayout(gridLayout);
        
        // The header text is built during construction, so createHeaderMessage must work with only
        // the fields set in the constructor.
        dialog.setMessage(this.createHeaderMessage());
        this.createTabFolder();
        
        // Initial size of 550 by 350 pixels; the enclosing dialog's layout may resize it
        // afterwards.
        this.setSize(new Point(550,350));
    }
    
    /**
     * Create the default contents panel for the dialog
     */
    private void createTabFolder() {
        GridData gridData = new org.eclipse.swt.layout.GridData();
        gridData.horizontalSpan = 2;
        gridData.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;

        this.tabFolder = new org.eclipse.swt.widgets.TabFolder(this, SWT.NONE);
        
        this.tabFolder.setLayoutData(gridData);
        // Deactivates the previously current tab before activating the newly selected one, so at
        // most one tab element is active at a time.
        this.tabFolder.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {

            	TabItem item = (TabItem) e.item;
				Control control = item.getControl();

				// Also covers a null currentControl, which occurs if createTabArea set no initial
				// tab.
				if (currentControl instanceof ICCDTabElement) {
           			ICCDTabElement tab = (ICCDTabElement) currentControl;
					tab.setActiveState(false);
				}
				
				// Tab controls that do not implement ICCDTabElement still become current but get
				// no active-state calls.
				currentControl = control;
				
				if (currentControl instanceof ICCDTabElement) {
					ICCDTabElement tab = (ICCDTabElement) currentControl;
					tab.setActiveState(true);
				}
            }
        });
    }
    /**
     * Determines if the panel's contents contain any changes worth committing.
     *
     * @return True if the contents of the dialog have changed. By
     * default, it is assumed that the DDL has changed.
     */
    public boolean containsChanges() {
    	// Default answer; subclasses override this to report whether anything actually changed.
    	return true; 
    }
    	
    /**
     * Determines if this panel and its sub tabs have everything input they need
     * to be carried out. If it cannot be carried out, an error message
     * is shown.
     * 
     * @return boolean True if complete, false otherwise. 
     */
    public boolean isDefinitionComplete(boolean displayMessage) {
        // Completeness is decided entirely by the tabs; the panel adds no checks of its own.
        if (! tabsAreComplete(displayMessage)) {
        	return false;
        }
        
        return true;
    }

	/**
	 * Tabs are checked in the order they were added, and checking stops at the first incomplete
	 * tab. Only that tab gets the chance to display a message. An empty tab list counts as
	 * complete.
	 */
	private boolean tabsAreComplete(boolean displayMessage) {						
		Iterator<ICCDTabElement> iterator = tabs.iterator();
		while (iterator.hasNext() ) {
			ICCDTabElement tab = iterator.next();
			if (tab.isDefinitionComplete(displayMessage) == false) {
				return false;
			}
		}
	
		return true;
	}
}
