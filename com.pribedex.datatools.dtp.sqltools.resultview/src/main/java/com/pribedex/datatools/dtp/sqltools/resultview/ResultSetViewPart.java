/*
 * Shows one SQL result set inside a tab of the Teradata view, either as a grid or as plain text.
 * createElement takes the ResultSetDefinition, builds an anonymous ViewTabItem through
 * getResultSetItem, asks it for its control, and registers a preference listener that rebuilds the
 * item when a relevant preference changes. Toolbar actions arrive at doAction: the text-mode
 * action flips the display format and rebuilds the item, and every other action goes to the item
 * under a busy cursor. Grid context-menu actions come from createMenuItems, and their handlers are
 * active only while the grid has focus. setActiveState updates the status line and, on removal,
 * releases the listener, the image and the per-cell resources.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.ibm.icu.text.MessageFormat;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultsProvider;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.AggregatesAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.CopyCellsAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FilterColumnAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FindAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FindNextAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FormatCellsAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FreezeColumnAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.HideColumnAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.ShowAllColumnAction;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.ShowSQLDialog;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElementwithHandlers;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;
import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export.ResultExportWizard;
import com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export.SaveResultSetDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Implements a viewer for SQL statement ResultSet on a view.
 * <p>
 * This control displays the results of a ResultSet from a SQL statement in a
 * {@link Grid} or as text. This control is held by a
 * {@link ViewTabItem} whose control is placed in a {@link CTabItem}
 * of a {@link CTabFolder}.
 * 
 * @see CTabFolder
 * @see ViewTabItem
 * @see ITeradataViewElement
 */
public final class ResultSetViewPart extends AbstractTeradataViewElement implements IActionStateListener, IResultViewConstants, ITeradataViewElementwithHandlers
{
    /**
     * Control that the tab item returned from createElement; it stays null when the definition
     * carried no result set.
     */
    private Control theControl;
    
    /**
     * Tab item that owns the viewer; it is null until createElement finds a result set, which is
     * why callers check it before use.
     */
    private ViewTabItem resultItem;

    private ITeradataViewElement.ActiveState activeState;
    
    private Composite parent;

    /**
     * resultset, rsDefinition and sql are filled from the same definition by setObject;
     * isDisplayingObject compares incoming definitions against sql and may replace rsDefinition.
     */
    private IResultSetObject resultset;

    private ResultSetDefinition rsDefinition;

    private String sql = null;
       
    static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.resultview");
    
    /**
     * Context-menu actions of the current grid, rebuilt by createMenuItems each time a grid viewer
     * is created, with null entries between groups.
     */
    private ArrayList<Action> actionItems;
    
    /**
     * Builds handlers from the menu actions and switches them on and off as the grid gains and
     * loses focus or the view changes mode.
     */
    private ActionHandlerManager actionHandler = new ActionHandlerManager();

    /**
     * Kept so that the REMOVED state can unregister the same listener instance from the preference
     * store.
     */
    private IPropertyChangeListener preferenceListener;

    /**
     * Status-line icon, created on the first activation and disposed on removal.
     */
    private Image resultImage;
	
    /**
     * Marks the six view actions enabled up front, so they are usable before the model reports its
     * first change.
     */
    public ResultSetViewPart() {
    	//Enable the actions by default
    	this.setActionState("com.pribedex.datatools.dtp.sqltools.resultview.preferencesAction",ACTION_ENABLED);
    	this.setActionState("com.pribedex.datatools.dtp.sqltools.resultview.exportAction",ACTION_ENABLED);
    	this.setActionState("com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction",ACTION_ENABLED);
    	this.setActionState("com.pribedex.datatools.dtp.sqltools.resultview.TextModeAction",ACTION_ENABLED);
    	this.setActionState("com.pribedex.datatools.dtp.sqltools.resultview.showSQLQueryAction",ACTION_ENABLED);
    	this.setActionState("com.pribedex.datatools.dtp.sqltools.resultview.printAction",ACTION_ENABLED);
    }

    /**
     * The text-mode action toggles between GRID and TEXT on the shared definition; any format
     * other than GRID switches to GRID. Context-menu handlers belong to the grid, so they are
     * turned off in text mode and back on in grid mode.
     */
    public void doAction(String actionID, boolean checked)
    {
    	if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.TextModeAction")) {
    		if (rsDefinition.getDisplayFormat() == IResultViewConstants.DisplayTextGridType.GRID) {
    			rsDefinition.setDisplayFormat(IResultViewConstants.DisplayTextGridType.TEXT);   			
    			this.deactivateHandlers();
    		} else {
    			rsDefinition.setDisplayFormat(IResultViewConstants.DisplayTextGridType.GRID);
    			this.activateHandlers();
    		}
    		// Passes the same definition object the item was built with, so resetObject keeps the
    		// existing model and its freeze column and only swaps the viewer.
    		if (resultItem != null)
    			resultItem.resetObject(rsDefinition);
    	} 
    	else
    	    doActionWithHourglass(new Runnable()
    		{
    	        public void run()
    	        {
    	        	resultItem.doAction(actionID,checked);
    	        }
    	    });

    }

    /**
     * Ignores anything that is not a ResultSetDefinition, leaving the fields as they were; on the
     * first call they stay null, and createElement then logs an error.
     */
    private void setObject(Object object)
    {
        if (object instanceof ResultSetDefinition) {
        	rsDefinition  = (ResultSetDefinition) object;
        	resultset     = rsDefinition.getResultSetObject();
        	sql           = rsDefinition.getSql();
        }
    }

    /**
     * Treats the element as already showing the object when the SQL text matches and the profile
     * name parsed from both status messages matches. On a match it rebuilds the item with the new
     * definition and adopts that definition; on any other type or a mismatch it returns false and
     * changes nothing.
     */
    public boolean isDisplayingObject(Object object) {
        boolean rsSame = false;
        if (object instanceof ResultSetDefinition) {
        	ResultSetDefinition newRsDef  = (ResultSetDefinition) object;
        	String currentProfileName = ResultSetViewUtil.getProfileNameFromMessage(rsDefinition.getStatusMessage());
        	String newProfileName = ResultSetViewUtil.getProfileNameFromMessage(newRsDef.getStatusMessage());
        		//Only refresh the existing resultSet if it's the same sql and also profile
            if (sql.equals(newRsDef.getSql()) && currentProfileName.equals(newProfileName)) {
                rsSame = true;
                if (resultItem != null)
                	resultItem.resetObject(newRsDef);
                rsDefinition = newRsDef;
            }
        }
        return rsSame;
    }

    /**
     * createElement (from ITeradataViewElement interface)
     */
    public Control createElement(Composite theParent, Object theObject) {
    	// Parent is stored before the item is built, because the item creates its control inside
    	// it.
    	this.parent = theParent;
        setObject(theObject);
        if (resultset != null) {                       
            resultItem = this.getResultSetItem(this, resultset, sql, rsDefinition);
            theControl = resultItem.getControl(parent);
            //register listeners for refresh of the resultset viewer
            IPreferenceStore store = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
            // The listener rebuilds the item only for properties that doResultRefresh accepts,
            // using whatever definition the field holds at that moment.
            store.addPropertyChangeListener(preferenceListener = new IPropertyChangeListener() {
			    		
			    		public void propertyChange(PropertyChangeEvent event) {
			    			if (TeradataResultSetViewPreferences.doResultRefresh(event.getProperty()) && resultItem != null) {
			    				resultItem.resetObject(rsDefinition);
			    			}
			    		}
			    });
		} else {
			// Without a result set no item or listener is created, and null is returned as the
			// control.
			logger.error(Messages.ResultSetViewPart_DTS0902);
		}
        return theControl;
    }

    /**
     * getResultsetItem This method returns a {@link ViewTabItem} for an
     * {@link IResultSetObject}
     * <p>
     * The item displays the result set in a grid or as text when its control
     * is requested.
     * 
     * @return ViewTabItem The TabItem with the result set
     */
    public ViewTabItem getResultSetItem(IActionStateListener actionStateListener, IResultSetObject resultset, String sql, final ResultSetDefinition rsDefinition) {
        // Column names are read once here and captured by the item; the header is the result-set
        // header for plain result sets and the parameter header for any other results type.
        final String[] columnNames = resultset.getColumnNames();
        String header;
        if (((TeradataResultSetObjectWrapper)resultset).getResultsType() == ITeradataResultsProvider.ResultsType.ResultSet) {
			header = RESULT_SET_HEADER;
		} else {
		    header = PARAMETER_HEADER;	
		}
        
        // The anonymous item keeps its own state; rsDefinition and sql inside it are this method's
        // parameters, captured at creation, not the outer fields.
        return new ViewTabItem(header, Messages.ResultSetViewPart_1,"com.pribedex.datatools.dtp.sqltools.resultview", "icons/resultset.gif") { //$NON-NLS-1$ //$NON-NLS-2$
        	
            // Copied at creation and replaced in resetObject; getControl chooses the viewer from
            // it.
            private IResultViewConstants.DisplayTextGridType displayFormat = rsDefinition.getDisplayFormat();
            // -1 means no frozen column; the value is saved when the model is discarded so that
            // the next model freezes the same column.
            private int freezeColumn = -1;
            // Created lazily by getControl and reused across format switches; resetObject sets it
            // to null when a different definition arrives.
            private ResultSetModel rsModel = null;
            // The current viewer, text or grid, which is also registered as a listener on the
            // model.
            private IModelChangeListener2 table;
            private ITeradataViewElement.ActiveState activeState;
            private Composite parent;
            // rsObject and colNames start from the creation arguments and are replaced by
            // resetObject.
            private IResultSetObject rsObject = resultset; 
            private String[] colNames = columnNames;          
          
            public void setActiveState(ITeradataViewElement.ActiveState activeState) {
            	this.activeState = activeState;
            }

            // Creates the model if there is none, with a listener that re-enables the actions and
            // a reapplied freeze column, then builds a new viewer in the current format. Each call
            // makes a new viewer, so resetObject disposes the old control first.
            public Control getControl(Composite theParent) {
            	this.parent = theParent;
	        	TeradataResultSetViewPreferences preferences = new TeradataResultSetViewPreferences();
            	if (rsModel == null) {
            		rsModel = new ResultSetModel(parent, rsObject, colNames);
            		rsModel.addModelChangeListener(new IModelChangeListener(){
            			public void modelChanged(ModelChangeEvent event) {
            				setActions();		                		
						}
            		});
            		// Only true after a model was dropped while a column was frozen; a fresh item
            		// keeps -1.
            		if (this.freezeColumn > -1) 
            			rsModel.setFreezeColumn(this.freezeColumn);
            	}
            
	            if (displayFormat == IResultViewConstants.DisplayTextGridType.TEXT) {
	            	table = new ResultSetTextViewer(parent, rsModel, rsObject, preferences);
	            	return ((ResultSetTextViewer)table).getControl();	                
	            }
	            else {	                	
	            	int freezeColPosition = rsModel.getFreezeColumn();
	            	table = new ResultViewTable(parent, rsModel, preferences);
	            	((ResultViewTable)table).getGridControl().addFocusListener(new FocusAdapter(){
	            		@Override
	            		public void focusGained(FocusEvent e){
	            			ResultSetViewPart.this.activateHandlers();
	            		}
	            		@Override
	            		public void focusLost(FocusEvent e){
	            			ResultSetViewPart.this.deactivateHandlers();
	            		}
	            	});
	            	
	            	// The helper wraps the grid and receives the menu actions; createMenuItems
	            	// also rebuilds the handler set for this grid.
	            	ResultSetViewTableHelper cursorVisibilityService = new ResultSetViewTableHelper(parent, 
	            	    (Grid)((ResultViewTable)table).getGridControl(), preferences, rsModel, table);
	            	
	                (cursorVisibilityService).addMenuItems(createMenuItems(cursorVisibilityService, rsDefinition, this, rsModel, preferences.getShowRowNumbers(), (Grid)((ResultViewTable)table).getGridControl(), parent));

	                return ((ResultViewTable) table).getControl();
	            }           
            }
        
            
            // Finds the folder tab whose control is the current viewer, detaches the viewer from
            // the model, takes the new format, result and columns, disposes the old control and
            // installs a freshly built one. Example: toggling text mode passes the captured
            // definition, so the model and freeze column survive; a different definition drops the
            // model and saves its freeze column. If the parent is not a CTabFolder or no tab
            // matches, nothing is rebuilt.
            public void resetObject(Object theObject) {
            	logger.debug("ResultSetViewPart: view item reset the object"); //$NON-NLS-1$
                if (theObject instanceof ResultSetDefinition) {
                	ResultSetDefinition definition  = (ResultSetDefinition) theObject;
                	
                    Control control;
                    
                    // Picks the control of whichever viewer is current, so the matching tab can be
                    // found.
                    if (table instanceof ResultViewTable) {
                        control = ((ResultViewTable)table).getControl();
                    } else { 
                        control = ((ResultSetTextViewer)table).getControl();
                    }
                	
                    if (this.parent instanceof CTabFolder) {
                    	CTabItem[] items = ((CTabFolder)this.parent).getItems();
                    	
                    	CTabItem findTabitem = null;
                                
         
                    	// Disposed tabs are skipped, since reading the control of a disposed SWT
                    	// widget is an error.
                    	for (CTabItem item : items){
                    		if (!item.isDisposed() && item.getControl() == control) {
                    			findTabitem = item;
                    			break;
                    		}
                    	}

                    	if (findTabitem != null) {
                    		// Detaches the old viewer before it is disposed, so a model that is
                    		// kept does not notify a dead viewer.
                    		rsModel.removeModelChangeListener(table);
                    		// Compares against the definition captured at creation, not the outer
                    		// field, which isDisplayingObject may have changed.
                    		if (rsDefinition != definition) {
                    			this.freezeColumn = rsModel.getFreezeColumn();
                    			rsModel = null;
                    		}
                    		this.displayFormat = definition.getDisplayFormat();
               	            this.rsObject = definition.getResultSetObject(); 
                    		this.colNames = rsObject.getColumnNames();          
                    		
                    		// The old control must be disposed before getControl builds its
                    		// replacement in the same parent, and the tab is then pointed at the
                    		// new control.
                    		control.dispose(); //Dispose the existing control and create a new one
                    		control = this.getControl(this.parent);
                    		findTabitem.setControl(control);
                    		                    		                   		
                    	}
                    }
                    // Re-lays out the parent so the new control is sized and painted, unless the
                    // parent is already gone.
                    if (!this.parent.isDisposed()) {
	                    this.parent.layout();
	                    this.parent.redraw();                    
	                }
                }
            }
            
            public IModelChangeListener getTable() {
            	return this.table;
            }
            
            // Called on every model change; re-enables all six view actions.
            final void setActions(){
            	actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.preferencesAction",ACTION_ENABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.exportAction",ACTION_ENABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction",ACTION_ENABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.TextModeAction",ACTION_ENABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.showSQLQueryAction",ACTION_ENABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.printAction",ACTION_ENABLED);
            }
            
            private void disableActions(){
            	actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.preferencesAction",ACTION_DISABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.exportAction",ACTION_DISABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction",ACTION_DISABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.TextModeAction",ACTION_DISABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.showSQLQueryAction",ACTION_DISABLED);
            	actionStateListener.actionStateChanged(this,"com.pribedex.datatools.dtp.sqltools.resultview.printAction",ACTION_DISABLED);
            }
            
            // Handles the dialog-based actions; IDs not matched below are ignored.
            public void doAction(String actionID, boolean checked) { 
            	if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.preferencesAction")) {            		
            		String[]dataSelectionPagesValue = {"com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetPreferencesPage"};
            		// Opens the preferences dialog with a null shell, filtered to the single
            		// result-set preference page.
            		PreferenceDialog dialog =PreferencesUtil.createPreferenceDialogOn(null,dataSelectionPagesValue[0],dataSelectionPagesValue,null);
            		dialog.open();
            	} else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.exportAction")) {
            		WizardDialog dialog = new WizardDialog(parent.getShell(), new ResultExportWizard(rsObject));
            		dialog.open();
            	} else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction")) {
            		SaveResultSetDialog dialog = new SaveResultSetDialog(parent.getShell(), rsObject);
                    // Default file name suggested in the save dialog.
                    dialog.setOriginalName("result.txt"); //$NON-NLS-1$
                    dialog.open();
            	} else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.printAction")) {
                    // PrintDialog.open returns null on cancel, in which case nothing is printed.
                    PrintDialog pdlg = new PrintDialog(parent.getShell(), SWT.NONE);
                    PrinterData data = pdlg.open(); 
                    if (data != null) { 
                        Printer printer = new Printer(data);
                        // The result is rendered as text into a hidden StyledText so that its own
                        // print support can be used; a fixed-width font keeps the text columns
                        // aligned.
                        StyledText styledText = new StyledText(parent.getShell(), SWT.NONE);
                        styledText.setVisible(false);                       
                        TeradataTextOutputter outputter = new TeradataTextOutputter();
                        String printString = "";
                        // With no result object the already created printer and widget are
                        // released before returning.
                        if(rsObject == null) {
                        	styledText.dispose();
                        	printer.dispose(); 
                        	return;
                        }
                        printString = outputter.getPrintString(rsObject);
                        FontData fd = new FontData("Courier New", 10, SWT.NORMAL);
                        Font font = new Font(styledText.getDisplay(), fd);
                        styledText.setFont(font);
                        styledText.setText(printString); 
                        // print(printer) returns a Runnable, and run() prints on this thread
                        // before the printer, widget and font are disposed.
                        styledText.print(printer).run(); 
                        printer.dispose(); 
                        styledText.dispose();
                        font.dispose();
                    }
            	} else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.showSQLQueryAction")) {
            		ShowSQLDialog dlg = new ShowSQLDialog(parent.getShell(), sql);
                    dlg.open();
            	}
            	else if (actionID.equals("resultview.Dispose")) {
            		if (table != null) {
		            	List<ResultSetColumn> columns = table.getDisplayColumns();
		            	// The negatives-in-red colors are system colors the display shares, so they
		            	// are left undisposed.
		            	Color red = Display.getDefault().getSystemColor(SWT.COLOR_RED);
		            	Color black = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
		
		            	if (columns != null) {
		            		
		            		for (ResultSetColumn column : columns) {
		            			
		            			for (int i = 0; i < rsModel.getRowCount(); i++) {
		            				Font font = column.getFontData(i);
		            				if (font != null)
		            					font.dispose();
		            				Color color = column.getBackgroundColor(i);
		            				if (color != null)
		            					color.dispose();
		            				color = column.getForegroundColor(i);
		            				// Foreground colors are compared against the shared system red
		            				// and black before disposing, so only per-cell colors are
		            				// released.
		            				if (color != null && color != red && color != black)
		            					color.dispose();
		            			}
		            		}
		            	}
            		}	
            		((TeradataResultSetObjectWrapper)rsObject).dispose();
            	}
            }
        };
    }

    /**
     * Builds the grid's context-menu actions in groups: hide and show-all columns, find and
     * find-next, aggregates, then freeze, filter, format and copy, with a null entry after each of
     * the first three groups. The list replaces actionItems and is also turned into handlers, so
     * this runs each time a grid viewer is created.
     */
    final List<Action> createMenuItems(IResultSetTableHelper cursorVisibilityService, ResultSetDefinition definition, final ViewTabItem resultItem, final ResultSetModel rsModel, boolean showRowFlag, final Grid table, final Composite parent) {
    	actionItems = new ArrayList<Action>();
    	Action hidecolAction = new HideColumnAction(showRowFlag, rsModel, table, cursorVisibilityService);       
        Action showAllcolAction = new ShowAllColumnAction(showRowFlag, rsModel, table, cursorVisibilityService);
        
        actionItems.add(hidecolAction);
        actionItems.add(showAllcolAction);
        actionItems.add(null);
        Action findAction = new FindAction(showRowFlag, rsModel, table, cursorVisibilityService);
        Action findNextAction = new FindNextAction(showRowFlag, rsModel, table, cursorVisibilityService);

        actionItems.add(findAction);
        actionItems.add(findNextAction);
        actionItems.add(null);

        Action aggregateAction = new AggregatesAction(parent, cursorVisibilityService, showRowFlag, rsModel);
        actionItems.add(aggregateAction);
        actionItems.add(null);
        
        final Action  freezeColAction = new FreezeColumnAction(showRowFlag, rsModel, definition, resultItem);
        // Checked whenever the model has a frozen column, that is, any value of 0 or more.
        freezeColAction.setChecked(rsModel.getFreezeColumn() >= 0);
        actionItems.add(freezeColAction);
        
        //Ensure that if the freeze column has changed that we update the context menu
        rsModel.addRSModelChangeListener(new IRSModelChangeListener(){
        	public void modelChanged(RSModelChangeEvent event) {
        		freezeColAction.setChecked(rsModel.getFreezeColumn() >= 0);
        	}
        });


        Action filterAction = new FilterColumnAction(showRowFlag, rsModel, table, cursorVisibilityService);
        actionItems.add(filterAction);
        
        Action formatAction = new FormatCellsAction(showRowFlag, rsModel, table, cursorVisibilityService);
        actionItems.add(formatAction);
        Action copyrowAction = new CopyCellsAction(parent, cursorVisibilityService, rsModel, showRowFlag);
        actionItems.add(copyrowAction);
        
        
        actionHandler.createHandlers(actionItems);
        return actionItems;
    }

    /**
     * Runs the task synchronously on the calling thread while a busy cursor is shown on the
     * display of the active workbench window's shell, or of a new Shell when no workbench is
     * returned.
     */
    protected static void doActionWithHourglass(Runnable runnable)
    {
        Shell shell = null;
        IWorkbench wb = PlatformUI.getWorkbench();
        if (wb != null)
        {
            shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
            .getShell();
        }
        else
        {
            shell = new Shell();
        }

        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }

	/**
	 * Uses the same header rule as getResultSetItem; it needs createElement to have set resultset.
	 */
	public String getName() {
		String header;
        if (((TeradataResultSetObjectWrapper)this.resultset).getResultsType() == ITeradataResultsProvider.ResultsType.ResultSet) {
			header = RESULT_SET_HEADER;
		} else {
		    header = PARAMETER_HEADER;	
		}
        return header;
	}

	/**
	 * When every row was fetched, the message gets one argument; otherwise it gets total and
	 * fetched counts, so 5000 total with 1000 shown gives {5000, 1000}.
	 */
	public String getTooltip(){
		int rowCount = resultset.getRowCount();
		int totalRowCount = resultset.getTotalRowCount();
		String tooltip1 = Messages.ResultSetViewPart_4;
		String tooltip2 = Messages.ResultSetViewPart_5;
		String tooltip;
		if (totalRowCount == rowCount){
			Object[] args = {rowCount};
			tooltip = MessageFormat.format(tooltip1,args);
		}else{
			Object[] args = {totalRowCount, rowCount};
			tooltip = MessageFormat.format(tooltip2,args);
		}
		return tooltip;	
	}

	/**
	 * Stores the state and acts on it: it shows the definition's status message on activation,
	 * clears the message on deactivation and frees resources on removal.
	 */
	public void setActiveState(ITeradataViewElement.ActiveState activeState) {	
		this.activeState = activeState;
		if (activeState == ITeradataViewElement.ActiveState.ACTIVATED){
			// The status line is taken from the Teradata view's own site, located by view ID,
			// rather than from whatever part is active; getPart(false) does not restore a view
			// that is not yet created.
			IViewReference tdViewRef = getTeradataViewReference();
			if (tdViewRef != null){
				IWorkbenchPart tdViewPart = tdViewRef.getPart(false);
				if (tdViewPart != null){
					IWorkbenchPartSite site = tdViewPart.getSite();
					if (site instanceof IViewSite) {
				    	IViewSite vSite = (IViewSite) site;
				    	IActionBars bars = vSite.getActionBars();
				    	if(bars == null)
				    		return;
				    	IStatusLineManager statusLineManager = bars.getStatusLineManager();
				    	if (statusLineManager != null){
				    		// The image is made once and reused on later activations.
				    		if (resultImage == null)
				    			resultImage =  ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("resultset.gif")).createImage();
				    		statusLineManager.setMessage(resultImage, rsDefinition.getStatusMessage());
				    	}						
					}				
				}	
			}						
		}else if (activeState == ITeradataViewElement.ActiveState.DEACTIVATED){
	    	// On deactivation the active part's status line is cleared instead.
	    	IWorkbenchPartSite site = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite();
	    	if (site instanceof IViewSite) {
		    	IViewSite vSite = (IViewSite) site;
		    	IActionBars bars = vSite.getActionBars();
		    	if(bars == null)
		    		return;
		    	IStatusLineManager statusLineManager = bars.getStatusLineManager();
		    	if (statusLineManager != null)
		    		statusLineManager.setMessage(null);
	    	}
		}
		else if (activeState == ITeradataViewElement.ActiveState.REMOVED) {
			// Each resource is set to null after release, so a repeated REMOVED state does not
			// release it twice.
			if (preferenceListener != null) {
				TeradataPreferencesPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(preferenceListener);
				preferenceListener = null;
			}
			if (resultImage != null) {
				resultImage.dispose();
				resultImage = null;
			}
			if (resultItem != null) 
				resultItem.doAction("resultview.Dispose", false);
		}
	}

	/**
	 * Returns the first reference with the Teradata view ID in the active page, or null when the
	 * workbench is not running, no window or page is active, or no view matches.
	 */
	private IViewReference getTeradataViewReference(){
	    
	    IViewReference tdViewRef = null;
	    
	    if (PlatformUI.isWorkbenchRunning()){
	    	IWorkbench workbench = PlatformUI.getWorkbench();
	    	IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
	    	if (null != window){
	    		IWorkbenchPage page = window.getActivePage();
	    		if (null != page) {     			
	    			IViewReference[] views = page.getViewReferences();
					for (int i = 0; i < views.length; i++){
						IViewReference viewRef = views[i];
						if (viewRef.getId().equals("com.pribedex.datatools.dtp.teradataview.views.TeradataView")){
							tdViewRef = viewRef;
							break;
						}
					}	    		
	    		}		    	    				
	    	}	
	    }	    	    
		return tdViewRef;
	}

    /**
     * Catalog refreshes do not affect this view.
     */
    public void objectRefreshed(ICatalogObject catalogObject)
    {
    }

    /**
     * The tab item reports to this method because createElement passes this part as its
     * action-state listener; the state is recorded under the action ID.
     */
    public void actionStateChanged(Object source, String actionID, int actionState)
    {
    	this.setActionState(actionID, actionState);
    }

	/**
	 * Delegates to the handler manager; createMenuItems must have built handlers for this to have
	 * any effect.
	 */
	public void activateHandlers() {
		this.actionHandler.activateHandlers();
	}

	public void deactivateHandlers() {
		this.actionHandler.deactivateHandlers();		
	}
	
}
