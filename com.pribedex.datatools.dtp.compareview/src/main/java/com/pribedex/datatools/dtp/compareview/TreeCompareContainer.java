/*
 * Shows one target database's catalog as a lazily filled SWT tree and lets catalog objects be
 * dropped onto it to start a copy/compare dialog. refreshTree stores the profile and database and
 * rebuilds the tree; it must run before the tree shows anything. Each tree item carries a
 * *Selected data object, and both folder expansion and drop handling branch on that object's type.
 * Folders start with one empty child and are filled when first expanded; the FolderSelected
 * populated flag stops a second fill. A drop is checked by okToDropObject, handled by handleDrop
 * and may end in refreshTreeObject, which resets or rebuilds the affected folders. Every created
 * item, the tree and the images are disposed when the sash form is disposed.
 */
package com.pribedex.datatools.dtp.compareview;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTrigger;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;
import com.pribedex.datatools.dtp.copycompare.CCDDialogCallback;
import com.pribedex.datatools.dtp.copycompare.dialogs.CopyCompareDiffCommandDialog;
import com.pribedex.datatools.dtp.copycompare.dialogs.CopyCompareObjectUtilities;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public final class TreeCompareContainer
{
    /**
     * Folder labels are shared by item creation and by lookups; most lookups use startsWith,
     * because getFilteredFolderName may append FILTERED to the label, but trigger folders are
     * matched with equals and are always created with the plain name.
     */
    private static String schemaFolderName = "Schemas";
    private static String tableFolderName = "Tables";
    private static String macroFolderName = "Macros";
    private static String procFolderName = "Stored Procedures";
    private static String viewFolderName = "Views";
    private static String udfFolderName = "User-Defined Functions";  
    private static String triggerFolderName = "Triggers";
    private static String udtFolderName = "User-Defined Types";
    private static String indexesFolderName = "Indexes";

    /**
     * Appended to a folder label when the connection holds a filter for that folder, so "Tables"
     * is shown as "Tables [Filtered]"; this is why folder lookups test label prefixes.
     */
    private static final String FILTERED = " [Filtered]";
    
    /**
     * Target tree and its catalog state: the tree is built in dbToGroupSetup, while databaseTo,
     * toConnectionInfo and dbProfileTo stay null until refreshTree sets them.
     */
    private Tree databaseToTree = null;
    private TeradataCatalogDatabase databaseTo = null;
    private ConnectionInfo toConnectionInfo = null;
    private IConnectionProfile dbProfileTo = null;

    private SashForm dbToSashForm = null;
    private Group databaseToGroup = null;
    
    /**
     * Loaded once in initialize and shared by every tree item, so items never own them;
     * disposeImages frees them when the sash form is disposed, and any of them may be null if
     * loading failed.
     */
    private Image databaseImage=null;
    private Image schemaImage=null;
    private Image tableImage=null;
    private Image userImage=null;
    private Image folderImage=null;
    private Image macroImage=null;
    private Image procedureImage=null;
    private Image udfImage=null;
    private Image udtImage=null;
    private Image tblviewImage=null;
    private Image triggerImage=null;
    private Image joinIndexImage=null;
    private Image hashIndexImage=null;

    private Composite parent = null;
    
    protected static final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.dtp.compareview/" + "icons/"; //$NON-NLS-1$;
    /**
     * Locale-aware ordering used by getSortedIndexList and getSortedRoutineList, so names sort by
     * the default locale's rules rather than by raw char codes.
     */
    private static Collator defaultCollator = Collator.getInstance(Locale.getDefault());
    /**
     * Holds every tree item this class creates plus the tree itself; removeDisposedWidgets drops
     * entries already disposed elsewhere, and the dispose listener disposes the rest.
     */
    private ArrayList <Widget> widgetsToDispose = new ArrayList <Widget>(); // Previous tree items.

    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.compareview");
    
    /**
     * Builds the sash form inside theParent and the group and tree inside it; the GridData set
     * here takes effect only when theParent uses a GridLayout.
     */
    public TreeCompareContainer(Composite theParent)
    {
        parent = theParent;
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = GridData.FILL;       

        dbToSashForm = new SashForm(theParent,SWT.SMOOTH | SWT.H_SCROLL | SWT.V_SCROLL);        
        dbToSashForm.setLayoutData(gridData);
        GridLayout gridLayout = new GridLayout();
        dbToSashForm.setLayout(gridLayout);
        // Must run before the dispose listener and weights are set, because it creates the group
        // that becomes the sash form's only child.
        initialize();
        
        // Releases tracked items and the shared images together with the sash form, since nothing
        // else in this class frees them.
        dbToSashForm.addDisposeListener( new DisposeListener(){

            public void widgetDisposed(DisposeEvent e) {

                disposePreviousTableWidgets(); 
            }
        } );

        // SashForm needs one weight per child; the group is the only child here, so a single
        // weight of 100 gives it the whole area.
        int [] weights = {100};
        dbToSashForm.setWeights(weights); 
        dbToSashForm.layout(true); 
        dbToSashForm.redraw();

    }
    
    /**
     * Creates the titled group, loads the icons, builds the tree and hooks expansion; at
     * construction time dbProfileTo is still null, so the header is only set later by showTree.
     */
    private void initialize() 
    {

        databaseToGroup = new Group(dbToSashForm, SWT.NONE );        
        databaseToGroup.setLayout(new FillLayout());
        if (dbProfileTo != null)
        {
            String profileHeader = dbProfileTo.getName() + " (" + databaseTo.getVendor() + " v. " + 
                getVendorVersion(dbProfileTo) + ")";
            databaseToGroup.setText(profileHeader);
        }

        // Icons are loaded before any item exists, because showTree and the populate methods read
        // these fields while creating items.
        schemaImage = getImage("schema.gif");
        tableImage = getImage("table.gif");
        userImage = getImage("dbuser.gif");
        databaseImage = getImage("database.gif");
        folderImage = getImage("closedFolder.gif");
        macroImage = getImage("macro.gif");
        procedureImage = getImage("procedure.gif");
        udfImage = getImage("udf.gif");
        tblviewImage = getImage("view.gif");
        triggerImage = getImage("trigger.gif");
        udtImage = getImage("udt.gif");
        joinIndexImage = getImage("joinindex.gif");
        hashIndexImage = getImage("hashindex.gif");
        
        dbToGroupSetup();
 
        // add treeListener to handle when a folder is expanded
        databaseToTree.addTreeListener(new TreeListener(){
            
            public void treeCollapsed(TreeEvent e) {}
            
            public void treeExpanded(TreeEvent e) 
            {
                handleToTreeExpanded(e);
            }
        });       
 
    }/* end initialize () */

    /**
     * Creates the tree and makes it a drop target for local selection transfers; whether a drop is
     * allowed is decided per hovered item in dragOver and checked again on drop.
     */
    private void dbToGroupSetup()
    {
        this.parent.getDisplay();
        
        databaseToTree = new Tree(databaseToGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        databaseToTree.setHeaderVisible(true);
        databaseToTree.setLayout(new FillLayout());
        
        databaseToTree.setToolTipText(Messages.TreeCompareContainer_19);
        // DROP_DEFAULT is accepted so that dragEnter and dragOperationChanged can turn a plain
        // drag into a copy; no other operation is ever reported.
        final int  dropOperations = DND.DROP_COPY | DND.DROP_DEFAULT;
        final DropTarget target = new DropTarget(databaseToTree, dropOperations);
        final Transfer[] dropTypes = new Transfer[] { LocalSelectionTransfer.getTransfer() };
        target.setTransfer(dropTypes);

        target.addDropListener(new DropTargetListener() {

            // Maps the default operation to copy when the source allows copying, otherwise to
            // none; item-specific checks are left to dragOver.
            public void dragEnter(DropTargetEvent event) 
            {
                if (event.detail == DND.DROP_DEFAULT) 
                {
                    if ((event.operations & DND.DROP_COPY) != 0) 
                    {
                        event.detail = DND.DROP_COPY;
                    } 
                    else 
                    {
                        event.detail = DND.DROP_NONE;
                    }
                }
            }

            // Runs on every move over the tree; expand feedback opens a collapsed node when the
            // pointer rests on it, which fires treeExpanded and fills that folder. event.data is
            // not available until the drop, so the dragged selection is read from
            // LocalSelectionTransfer instead.
            public void dragOver(DropTargetEvent event) 
            {
                event.feedback = DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL; 
                boolean ok = false;
                
                if (event.item != null) // Droppping onto a specific tree item.
                {
                    TreeItem item = (TreeItem) event.item;
                    Object data = item.getData();
                    if(data != null)
                    {
                        Object selectedElement = null;
                        int selectionSize = 0;

                        //this will be the drag item but can't be sure until we extract from the drag
                        //just needed to get the type of drag so chose SQLObject	
                        DropTarget source = (DropTarget) event.getSource();
                        Transfer[] transfers = source.getTransfer();
                        // Only the first TreeSelection found counts; its size and first element
                        // stand for the whole drag, so a mixed selection is judged by the type of
                        // its first element.
                        for (Transfer ts : transfers)
                        {
                            if (ts instanceof LocalSelectionTransfer)
                            {
                                LocalSelectionTransfer selectedTransfer = (LocalSelectionTransfer) ts;
                                ISelection selectn = selectedTransfer.getSelection();
                                if (selectn instanceof TreeSelection)
                                {
                                    selectionSize = ((TreeSelection) selectn).size();
                                    selectedElement = ((TreeSelection) selectn).getFirstElement();
                                    break;
                                }
                            }
                        }
                         
                        // Folder items never accept a drop, whatever is dragged; a drop must land
                        // on a database, schema or object item.
                        if (data instanceof FolderSelected) // Don't allow drop on a folder.
                        {
                            event.detail = DND.DROP_NONE; 
                            return;
                        }
                        else if (selectedElement != null)
                        {
                            if (selectedElement instanceof SQLObject)
                            {
                                ObjectType dragtype = CopyCompareObjectUtilities.getObjectType((SQLObject)selectedElement);
                                // Example: two tables hovered over a table item give size 2, and
                                // okToDropObject accepts a table only when size is 1, so the drag
                                // shows as not allowed.
                                if (okToDropObject(data, dragtype, selectionSize))
                                {
                                    ok = true;
                                }
                            }
                        }                      
                    }
                }
                
                // ok stays false on every path that did not pass okToDropObject, including
                // hovering over empty space, so those paths all report DROP_NONE.
                if (ok)
                    event.detail = DND.DROP_COPY;
                else
                    event.detail = DND.DROP_NONE;

            }

            // Same mapping as dragEnter, applied again when the user changes modifier keys during
            // the drag.
            public void dragOperationChanged(DropTargetEvent event) 
            {
                if (event.detail == DND.DROP_DEFAULT) 
                {
                    if ((event.operations & DND.DROP_COPY) != 0) 
                    {
                        event.detail = DND.DROP_COPY;
                    } 
                    else 
                    {
                        event.detail = DND.DROP_NONE;
                    }
                }
            }

            public void dragLeave(DropTargetEvent event) 
            {
            }

            // Last check before drop: only items whose data is one of the listed *Selected types
            // accept it, so folders are refused; a drop on empty space (null item) passes here and
            // is stopped in handleDrop.
            public void dropAccept(DropTargetEvent event) 
            {
                if (event.item != null)
                {
                    TreeItem item = (TreeItem) event.item;
                    Object dropOnData = item.getData();
                    if ( dropOnData instanceof SchemaSelected |
                         dropOnData instanceof DatabaseSelected |
                         dropOnData instanceof TableSelected |
                         dropOnData instanceof RoutineSelected |
                         dropOnData instanceof UDTSelected |
                         dropOnData instanceof TriggerSelected | 
                         dropOnData instanceof IndexSelected )
                    {
                        //Its ok
                    }
                    else
                    {
                        event.detail = DND.DROP_NONE;
                        logger.debug("TreeCompare: Not accepting drop");
                    }
                }
            }

            // Collects every SQLObject in the dropped TreeSelection and takes the drag type from
            // the first element only. Example: a selection of two tables yields a two-element list
            // with type TABLE; if the first element is not an SQLObject, nothing is handed to
            // handleDrop.
            public void drop(DropTargetEvent event) 
            {
                if (event.data == null) 
                {
                    //no data to copy
                    event.detail = DND.DROP_NONE;
                    logger.debug("TreeCompare: Nothing to drop");
                    return;
                }
                TreeItem item = (TreeItem) event.item;
                SQLObject sqlelement = null;
                
                if (event.data instanceof TreeSelection)
                {
                    // Elements that are not SQLObjects are skipped, so this list can be shorter
                    // than the selection size that dragOver checked.
                    ArrayList <SQLObject> objectsToDrop = new ArrayList <SQLObject>();
                    TreeSelection data = (TreeSelection)event.data;
                    Iterator <?> it = data.iterator();
                    while(it.hasNext())
                    {
                        Object nextdataobject = it.next();
                        if (nextdataobject instanceof SQLObject)
                        {
                            objectsToDrop.add((SQLObject)nextdataobject);
                        }
                    }
                    Object  dataobj = data.getFirstElement();
                    if (dataobj instanceof SQLObject)
                    {
                        sqlelement = (SQLObject)dataobj;
                        ObjectType dragtype = CopyCompareObjectUtilities.getObjectType(sqlelement);

                        // objectsToDrop is now a list of the drags to be dropped on this item
                        handleDrop(item, dragtype, objectsToDrop);
                        return;
                    }
                    else
                    {
                        logger.debug("TreeCompare: 'data' not a SQLobject");
                        return;
                    }
                }
                logger.debug("TreeCompare: Not a valid drag object");
            }           
        });      
    }  
    
    //
    // Determine if it is ok to drop on this target and more specific tests will be done on drop
    private boolean okToDropObject(Object dropOnData, ObjectType dragtype, int size)
    {		   
        boolean ok = false;
        if ( dropOnData instanceof SchemaSelected &&
                (dragtype == ObjectType.TABLE || 
                dragtype == ObjectType.MACRO ||
                dragtype == ObjectType.STORED_PROCEDURE ||
                dragtype == ObjectType.VIEW ||
                dragtype == ObjectType.USER_DEFINED_TYPE ||
                dragtype == ObjectType.JOIN_INDEX ||
                dragtype == ObjectType.HASH_INDEX) )
        {
            ok = true;
        }
        else if ( dropOnData instanceof SchemaSelected &&
                ( dragtype == ObjectType.SCHEMA || 
                  dragtype == ObjectType.USER ) )
        {
            ok = true;
        }
        else if ( dropOnData instanceof DatabaseSelected &&
                ( dragtype == ObjectType.SCHEMA || 
                  dragtype == ObjectType.USER ) )
        {
            ok = true;
        }
        else if ( dropOnData instanceof TableSelected )
        {
            // View items also carry TableSelected, so the catalog class of the wrapped table
            // decides whether table/trigger rules or the single-view rule apply.
            if ( ((TableSelected)dropOnData).getTable() instanceof TeradataCatalogTable )
            {
                if ( dragtype == ObjectType.TABLE &&
                     size == 1  )
                {
                    ok = true;
                }
                else if ( dragtype == ObjectType.TRIGGER )
                {
                    ok = true;
                }
            }
            else if (dragtype == ObjectType.VIEW && size == 1)
            {
                ok = true;
            }
        }
        else if ( dropOnData instanceof TriggerSelected && size == 1 )
        {
            if ( dragtype == ObjectType.TRIGGER ) 
            {
                ok = true;
            }
        }
        else if ( dropOnData instanceof RoutineSelected && size == 1 )
        {
            if ( ((RoutineSelected)dropOnData).getRoutine() instanceof TeradataCatalogMacro &&
                    dragtype == ObjectType.MACRO )
            {
                ok = true;
            }
            else if ( ((RoutineSelected)dropOnData).getRoutine() instanceof TeradataCatalogProcedure &&
                        dragtype == ObjectType.STORED_PROCEDURE )
            {
                ok = true;
            }			    
            else if ( ((RoutineSelected)dropOnData).getRoutine() instanceof TeradataCatalogUserDefinedFunction &&
                        dragtype == ObjectType.USER_DEFINED_FUNCTION )
            {
                ok = true;
            }			    
        }
        else if ( dropOnData instanceof UDTSelected
                    && dragtype == ObjectType.USER_DEFINED_TYPE &&
                    size == 1  )
        {
            ok = true;
        }	
        else if ( dropOnData instanceof IndexSelected
                    && size == 1  )
        {
            if ( ((IndexSelected)dropOnData).getIndex() instanceof TeradataCatalogJoinIndex &&
                    dragtype == ObjectType.JOIN_INDEX )
            {
                ok = true;
            }
            else if ( ((IndexSelected)dropOnData).getIndex() instanceof TeradataCatalogHashIndex &&
                        dragtype == ObjectType.HASH_INDEX )
            {
                ok = true;
            }			    
        }
        return ok;	
    }
    
    //
    // The actual drop: open the copy/compare dialog and, if requested, invalidate the affected
    // portion of the tree so the dropped objects show up when the user expands it again
    private void handleDrop(TreeItem item, ObjectType dragtype, ArrayList <SQLObject> sqlObjectList)
    {
        if (item == null)
        {
            logger.debug("TreeCompare: No profile opened, item is null.");		    
            return;
        }
        // How dropping it on a given tree object
        Object dropOnData = item.getData();
        SQLObject dropOnObject = null;
        Shell shell = null; 
        IWorkbench wb = PlatformUI.getWorkbench();
        if(wb != null)
        {
            // The dialog is parented on the active workbench window's shell; without a workbench a
            // new Shell is created instead.
            shell = wb.getActiveWorkbenchWindow().getShell(); 
        }
        else
        {
            shell = new Shell();
        }
        
        // Checked again with the count of SQLObjects actually collected in drop, which can differ
        // from the selection size seen in dragOver.
        if (okToDropObject(dropOnData, dragtype, sqlObjectList.size()))
        {
            dropOnObject = getDropOnObject(dropOnData);
            
            {
                // The dialog gets the target profile, every dragged object and the catalog object
                // under the drop point, which getDropOnObject unwraps from the item's data.
                CopyCompareDiffCommandDialog dialog =
                    new CopyCompareDiffCommandDialog(shell,
                                                     dbProfileTo,                                              
                                                     sqlObjectList/*objectList*/,                                               
                                                     dropOnObject /*parentObject*/,
                                                     new CCDDialogCallback());
                // A cancelled dialog leaves the tree untouched; only an OK result can lead to a
                // refresh.
                if(dialog.open() != IDialogConstants.OK_ID)
                            return;
                // The dialog decides whether the tree needs refreshing; refreshTreeObject only
                // updates parts under the drop item.
                if (dialog.doRefreshObject())
                    refreshTreeObject(item, sqlObjectList);
            }

        }
        else
        {
            logger.debug("TreeCompare: Not valid to drop");
            return;
        }
    }
    
    /**
     * Unwraps the catalog object from an item's *Selected data; folder data and any other type
     * give null, and the result is cast to SQLObject for the dialog's parent argument.
     */
    private SQLObject getDropOnObject(Object dropOnData)
    {
        Object o = null;
        if ( dropOnData instanceof SchemaSelected )
        {
            o = ((SchemaSelected)dropOnData).getSchema();
        }
        else if ( dropOnData instanceof DatabaseSelected )
        {
            o = ((DatabaseSelected)dropOnData).getDatabase();
        }
        else if ( dropOnData instanceof TableSelected )
        {
            o = ((TableSelected)dropOnData).getTable();
        }
        else if ( dropOnData instanceof TriggerSelected )
        {
            o = ((TriggerSelected)dropOnData).getTrigger();
        }
        else if ( dropOnData instanceof RoutineSelected )
        {
            o = ((RoutineSelected)dropOnData).getRoutine();
        }
        else if ( dropOnData instanceof UDTSelected )
        {
            o = ((UDTSelected)dropOnData).getUdt();
        }
        else if ( dropOnData instanceof IndexSelected )
        {
            o = ((IndexSelected)dropOnData).getIndex();
        }
        return (SQLObject) o; 
    
    }
    
    /**
     * Only drops on schema, table and database items update the tree; drops on routines, triggers,
     * UDTs and indexes leave it as it is.
     */
    private void refreshTreeObject(TreeItem dropOnItem, ArrayList <SQLObject> draggedObjects)
    {
        Object dropOnObjectSelected = dropOnItem.getData();
        if ( dropOnObjectSelected instanceof SchemaSelected )
        {
            refreshSchemaItem(dropOnItem, draggedObjects);
        }
        else if ( dropOnObjectSelected instanceof TableSelected )
        {
            TableSelected tableSelected = (TableSelected)dropOnObjectSelected;
            refreshTableItem(dropOnItem, tableSelected, draggedObjects);
        }
        else if ( dropOnObjectSelected instanceof DatabaseSelected )
        {
            DatabaseSelected databaseSelected = (DatabaseSelected)dropOnObjectSelected;
            refreshDatabaseItem(dropOnItem, databaseSelected, draggedObjects);
        }
    }

    //
    // might need to handle create issues or unset
    private void refreshSchemaItem(TreeItem dropOnItem, ArrayList <SQLObject> draggedObjects)
    {
        TreeItem[] schemaItemsList = dropOnItem.getItems();
        
        for (SQLObject sqlObject : draggedObjects) 
        {
            if (sqlObject instanceof TeradataCatalogTable )
            {
                setFolderUnPopulated(schemaItemsList, tableFolderName);
            }
            else if (sqlObject instanceof Macro )
            {
                setFolderUnPopulated(schemaItemsList, macroFolderName);
            }
            else if ( sqlObject instanceof TeradataCatalogView )
            {
                setFolderUnPopulated(schemaItemsList, viewFolderName);
            }
            else if (sqlObject instanceof TeradataCatalogProcedure )
            {
                setFolderUnPopulated(schemaItemsList, procFolderName);
            }
            else if ( sqlObject instanceof UserDefinedType)
            {
                setFolderUnPopulated(schemaItemsList, udtFolderName);
            }
            else if ( sqlObject instanceof TeradataCatalogJoinIndex || 
                    sqlObject instanceof TeradataCatalogHashIndex)
            {
                setFolderUnPopulated(schemaItemsList, indexesFolderName);
            }
        }
        
    }
    
    //
    // Set Folder to unpopulated so it will be filled again on next expand
    private void setFolderUnPopulated(TreeItem[] folderList, String folderName)
    {
        // Marks the folder as unpopulated so its contents are read again on the next expand. Only
        // the first item whose text starts with folderName (a filtered folder has a suffix) is reset.
        for (TreeItem treeitem : folderList)
        {
            if (treeitem.getData() instanceof FolderSelected && 
                    treeitem.getText().startsWith(folderName))
            {
                ((FolderSelected)treeitem.getData()).setPopulated(false);
                // Collapsing the folder and leaving one empty child keeps the expand arrow
                // visible, so the next expand fires handleToTreeExpanded, which disposes that
                // child and fills the folder again.
                treeitem.setExpanded(false);
                treeitem.setItemCount(1);
                break;                            
            }
        }
    }
    
    /**
     * Only dragged triggers change a table item. If the table has no child items (it had no
     * triggers, so no folder was made), a trigger folder is added and filled on its first expand.
     * Otherwise the trigger folder, matched by exact label, is emptied and refilled once, and
     * refreshedTriggers skips the remaining triggers. Example: triggers T1 and T2 dropped on a
     * table without a folder: T1 adds the folder, and T2 then finds it and refills it.
     */
    private void refreshTableItem(TreeItem dropOnItem, TableSelected tableSelected, ArrayList <SQLObject> draggedObjects)
    {
        boolean refreshedTriggers = false;
        TeradataCatalogTable table = null;
                 
        // The cast holds because okToDropObject only allows triggers on table items wrapping a
        // TeradataCatalogTable.
        table = (TeradataCatalogTable)tableSelected.getTable();
        
        for (SQLObject draggedObject : draggedObjects) 
        {
            if ( refreshedTriggers && draggedObject instanceof TeradataCatalogTrigger)
                continue;
            else if ( draggedObject instanceof TeradataCatalogTrigger)
            {
                TreeItem[] tableTreeItems = dropOnItem.getItems();
                if (tableTreeItems.length == 0)
                {
                    //Trigger folder not yet created; it is filled on its first expand
                    addTriggerFolder(dropOnItem);
                    tableTreeItems = dropOnItem.getItems();
                    continue;
                }
                for ( TreeItem treeitem : tableTreeItems)
                {
                    if ( treeitem.getText().equals(triggerFolderName) &&
                            treeitem.getData() instanceof FolderSelected )
                    {
                        for ( TreeItem triggertreeItem : treeitem.getItems() )	
                        {
                            triggertreeItem.dispose();
                        }
                        ((TeradataCatalogSchema)table.getSchema()).refresh();
                        EList <Trigger> triggerList = table.getTriggers();
                        populateTriggerFolder(treeitem, triggerList, tableSelected.getSchemaName());
                        refreshedTriggers = true;
                    }
                }
            }
        }
    }
    
    /**
     * Rebuilds the schema list of the Schemas folder once when schemas or users are dropped on the
     * database item; the folder is matched by prefix because its label may carry the filtered
     * suffix, and old schema items are disposed before populateSchemaFolder recreates them with
     * their subfolders.
     */
    private void refreshDatabaseItem(TreeItem dropOnItem, DatabaseSelected databaseSelected, ArrayList <SQLObject> draggedObjects)
    {
        boolean refreshedSchemas = false;
        TeradataCatalogDatabase database = null;
        
        database = databaseSelected.getDatabase();
        
        for (SQLObject draggedObject : draggedObjects) 
        {
            if ( refreshedSchemas && draggedObject instanceof TeradataCatalogSchema)
                continue;
            else if ( draggedObject instanceof Schema)
            {
                TreeItem[] schemaTreeItems = dropOnItem.getItems();
                for ( TreeItem treeitem : schemaTreeItems)
                {
                    if ( treeitem.getData() instanceof FolderSelected &&
                            treeitem.getText().startsWith(schemaFolderName) )
                    {
                        for ( TreeItem schematreeItem : treeitem.getItems() )	
                        {
                            schematreeItem.dispose();
                        }
                        EList <TeradataCatalogSchema> schemaList = database.getSchemas();
                        populateSchemaFolder(treeitem, schemaList);
                        refreshedSchemas = true;
                    }
                }
            }
        }
    }

    /**
     * Reads the server version from the profile's version-info property group; returns null when
     * that group is absent.
     */
    private String getVendorVersion(IConnectionProfile profile)
    {
        Properties props = profile.getProperties("org.eclipse.datatools.connectivity.versionInfo");
        if (props != null)
        {
            return props.getProperty("server.version");
        }
        return null;
    }
    
    /**
     * Clears the header and all items; removeAll disposes the items, and their stale entries in
     * widgetsToDispose are pruned on the next expand or cleared by showTree.
     */
    public void resetEmptyTree()
    {
        databaseToGroup.setText("");
        databaseToTree.removeAll();
        databaseToTree.redraw();
    }
    
    /**
     * Rebuilds the whole tree from databaseTo, which must be non-null because its name is read.
     * Old items are removed first and the list is cleared, since removeAll has already disposed
     * them. Redraw is switched off while the database item, the expanded Schemas folder and every
     * schema with its seven subfolders are created, then the root item is selected.
     */
    private void showTree()
    {
        if (dbProfileTo != null)
        {
            String profileHeader = dbProfileTo.getName() + " (" + databaseTo.getVendor() + " v. " + 
            getVendorVersion(dbProfileTo) + ")";
            databaseToGroup.setText(profileHeader);
        }
        databaseToTree.removeAll();                                    
        databaseToTree.setRedraw(false);
        this.widgetsToDispose.clear();

        // Create the database icon.
        TreeItem dbTreeItem = new TreeItem(databaseToTree, SWT.NONE);
        String dbName = databaseTo.getName();
        dbTreeItem.setText(dbName);
        dbTreeItem.setExpanded(true);
        databaseToTree.showItem(dbTreeItem);
        dbTreeItem.setImage(databaseImage);
        dbTreeItem.setData(new DatabaseSelected(databaseTo));
        this.widgetsToDispose.add(dbTreeItem);

        // Create the folders.
        TreeItem fldrTreeItem = new TreeItem(dbTreeItem, SWT.NONE);
        fldrTreeItem.setText(getFilteredFolderName(schemaFolderName));
        fldrTreeItem.setExpanded(true);
        fldrTreeItem.setImage(folderImage);
        fldrTreeItem.setData(new FolderSelected(fldrTreeItem));
        databaseToTree.showItem(fldrTreeItem);
        this.widgetsToDispose.add(fldrTreeItem);

        // Populate the tree.
        EList <TeradataCatalogSchema> schemaList = databaseTo.getSchemas();
        populateSchemaFolder(fldrTreeItem, schemaList);

        databaseToTree.setRedraw(true);
        // Item 0 is the database item created above, since removeAll left the tree empty.
        databaseToTree.setSelection(databaseToTree.getItem(0));
        // The tree is added after the clear above, so it appears in the list once per rebuild and
        // is disposed with the sash form.
        this.widgetsToDispose.add(databaseToTree);
    }
    
    /**
     * Looks up the folder's filter predicate name and appends FILTERED when the connection holds a
     * filter under that name. Example: "Tables" maps to DatatoolsTableFilterPredicate; if the
     * connection has that filter the label becomes "Tables [Filtered]". Folders without a
     * predicate keep their plain name.
     */
    private String getFilteredFolderName(String folderName)
    {
        String retFolderName = folderName;
        String filter = getFilter(folderName);
        if (filter != null) {
            if (isFiltered(filter)) {
                retFolderName = retFolderName + FILTERED;
            }
        }
        return retFolderName;
    }
    
    /*
     * Use this routine if you know the schemaName you want to check for filtering.
     */
    private String getFilteredFolderName(String folderName, String schemaName)
    {
        String retFilteredFolderName = getFilteredFolderName(folderName);
        if (folderName.equals(retFilteredFolderName)) {
            String filter = schemaName + "::" + getFilter(folderName);
            if (isFiltered(filter)) {
                retFilteredFolderName = retFilteredFolderName + FILTERED;
            }  
        }
        
        return retFilteredFolderName;
    }
    
    /*
     * Returns the default "filter predicate" for a given folder
     */
    private String getFilter(String folderName)
    {
        String filter = null;
        if (folderName.equals(schemaFolderName)) {
            filter = "DatatoolsSchemaFilterPredicate";
        } else if (folderName.equals(tableFolderName)) {
            filter = "DatatoolsTableFilterPredicate";
        } else if (folderName.equals(procFolderName)) {
            filter = "DatatoolsSPFilterPredicate";
        } else if (folderName.equals(udfFolderName)) {
            filter = "DatatoolsUDFFilterPredicate";
        } else if (folderName.equals(udtFolderName)) {
            filter = "DatatoolsUDTFilterPredicate";
        } else if (folderName.equals(viewFolderName)) {
            filter = "DatatoolsViewFilterPredicate";
        }
        return filter;
    }
 
    /**
     * Without connection info, which happens before refreshTree sets a database, nothing counts as
     * filtered.
     */
    private boolean isFiltered(String filterName) 
    {
        boolean retval = false;
        if (toConnectionInfo != null)
        {
            retval = (toConnectionInfo.getFilter(filterName) != null);
        }
        return retval;
    }
    
    /**
     * Adds seven folders under a schema item, in this order: indexes, macros, procedures, tables,
     * UDFs, UDTs and views. Each gets one empty child so it can be expanded and filled on demand.
     * The indexes folder only checks the connection-wide filter, while the others also check the
     * schema-scoped key.
     */
    private void addSchemaFolders (TreeItem schemaTreeItem)
    {	
        SchemaSelected schemaSelected = (SchemaSelected)schemaTreeItem.getData();
        String schemaName = schemaSelected.getSchemaName();

        // add "Dummy" Child for indexes as children will computed on demand		
        TreeItem fldrTreeItem = new TreeItem(schemaTreeItem, SWT.NONE);
        fldrTreeItem.setText(getFilteredFolderName(indexesFolderName));
        fldrTreeItem.setItemCount(1);
        fldrTreeItem.setImage(folderImage);
        fldrTreeItem.setData(new FolderSelected(fldrTreeItem));
        this.widgetsToDispose.add(fldrTreeItem);
        
        // add "Dummy" Child for macros as children will computed on demand
        fldrTreeItem = new TreeItem(schemaTreeItem, SWT.NONE);
        fldrTreeItem.setText(getFilteredFolderName(macroFolderName, schemaName));
        fldrTreeItem.setItemCount(1);
        fldrTreeItem.setImage(folderImage);
        fldrTreeItem.setData(new FolderSelected(fldrTreeItem));
        this.widgetsToDispose.add(fldrTreeItem);
       
        // add "Dummy" Child for procedures as children will computed on demand
        fldrTreeItem = new TreeItem(schemaTreeItem, SWT.NONE);
        fldrTreeItem.setText(getFilteredFolderName(procFolderName, schemaName));
        fldrTreeItem.setItemCount(1);
        fldrTreeItem.setImage(folderImage);
        fldrTreeItem.setData(new FolderSelected(fldrTreeItem));
        this.widgetsToDispose.add(fldrTreeItem);
       
        // add "Dummy" Child for tables as children will computed on demand
        fldrTreeItem = new TreeItem(schemaTreeItem, SWT.NONE);
        fldrTreeItem.setText(getFilteredFolderName(tableFolderName, schemaName));
        fldrTreeItem.setItemCount(1);
        fldrTreeItem.setImage(folderImage);
        fldrTreeItem.setData(new FolderSelected(fldrTreeItem));
        this.widgetsToDispose.add(fldrTreeItem);
       
        // add "Dummy" Child for UserDefinedFunctions as children will computed on demand
        fldrTreeItem = new TreeItem(schemaTreeItem, SWT.NONE);
        fldrTreeItem.setText(getFilteredFolderName(udfFolderName, schemaName));
        fldrTreeItem.setItemCount(1);
        fldrTreeItem.setImage(folderImage);
        fldrTreeItem.setData(new FolderSelected(fldrTreeItem));
        this.widgetsToDispose.add(fldrTreeItem);

        // add "Dummy" Child for UserDefinedTypes as children will computed on demand
        fldrTreeItem = new TreeItem(schemaTreeItem, SWT.NONE);
        fldrTreeItem.setText(getFilteredFolderName(udtFolderName, schemaName));
        fldrTreeItem.setItemCount(1);
        fldrTreeItem.setImage(folderImage);
        fldrTreeItem.setData(new FolderSelected(fldrTreeItem));
        this.widgetsToDispose.add(fldrTreeItem);
       
        // add "Dummy" Child for Views as children will computed on demand
        fldrTreeItem = new TreeItem(schemaTreeItem, SWT.NONE);
        fldrTreeItem.setText(getFilteredFolderName(viewFolderName, schemaName));
        fldrTreeItem.setItemCount(1);
        fldrTreeItem.setImage(folderImage);
        fldrTreeItem.setData(new FolderSelected(fldrTreeItem));
        this.widgetsToDispose.add(fldrTreeItem);
    }
    
    /**
     * The label never gets the filtered suffix, because refreshTableItem and handleToTreeExpanded
     * find trigger folders by exact text.
     */
    private void addTriggerFolder(TreeItem tableTreeItem)
    {
        TreeItem fldrTreeItem = new TreeItem(tableTreeItem, SWT.NONE);
        fldrTreeItem.setText(triggerFolderName);
        fldrTreeItem.setExpanded(true);
        fldrTreeItem.setImage(folderImage);
        fldrTreeItem.setData(new FolderSelected(fldrTreeItem));
        fldrTreeItem.setItemCount(1);
        this.widgetsToDispose.add(fldrTreeItem);
    }
    
    /**
     * Public entry for showing a database: stores the profile and database, looks up the
     * database's connection info for filter checks, then rebuilds the tree.
     */
    public void refreshTree(IConnectionProfile profile, TeradataCatalogDatabase database)
    {
        dbProfileTo = profile;
        databaseTo = database;
        if (databaseTo != null)
        {
            toConnectionInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(databaseTo);
        }

        showTree(); 
    }
    
    
    /**
     * Callers lay out and place this sash form; the tree and group are its descendants.
     */
    public Control getControl()
    {
        return dbToSashForm; 
        
    }

    /**
     * Called from the sash form's dispose listener; disposing an already disposed SWT widget
     * returns without error, so entries that are already dead are harmless here.
     */
    private void disposePreviousTableWidgets()
    {
        for(Widget widget : this.widgetsToDispose)
        {
            widget.dispose();
        }
        this.widgetsToDispose.clear(); 

        disposeImages();
    }/* end disposePreviousTableWidgets () */

    private void disposeImages()
    {
        Image[] images = { databaseImage, schemaImage, tableImage, userImage, folderImage, macroImage,
                procedureImage, udfImage, udtImage, tblviewImage, triggerImage, joinIndexImage, hashIndexImage };
        for (Image image : images)
        {
            if (image != null && !image.isDisposed())
            {
                image.dispose();
            }
        }
    }

    /**
     * Entries disposed elsewhere, such as emptied folder children and items removed by refresh or
     * removeAll, are pruned so the list does not keep growing across expansions.
     */
    private void removeDisposedWidgets()
    {
        Iterator <Widget> it = this.widgetsToDispose.iterator();
        while (it.hasNext())
        {
            if (it.next().isDisposed())
            {
                it.remove();
            }
        }
    }

    /**
     * Builds a platform plugin URL for the icon and creates an Image from it; the caller owns the
     * returned image and null is returned when no descriptor is created.
     */
    private Image getImage(String filename)
    {
        Image image = null;
        URL treeImageURL = null;
        try
        {
            treeImageURL = new URL(ICON_FOLDER + filename);
        }
        catch (MalformedURLException e)
        {
            Object[] args = new Object[]{filename};
            logger.error(Messages.TreeCompareContainer_DTS0301, args, e);
        }
        ImageDescriptor desc = ImageDescriptor.createFromURL(treeImageURL);
        if (desc != null)
        {                       
            image = desc.createImage();
        }
        return image;
        
    }/* end getImage () */
    
    /**
     * Only folder items react. A folder under a schema is filled through runPopulateASchemaFolder;
     * an unpopulated trigger folder under a table is emptied, the schema refreshed, and the
     * triggers listed. The Schemas folder's parent is the database item, so it falls through
     * because showTree already filled it.
     */
    private void handleToTreeExpanded(TreeEvent e) 
    {
        removeDisposedWidgets();
        TreeItem item = (TreeItem)e.item;        
        Object data = item.getData();
        if ( data instanceof FolderSelected )
        {
            FolderSelected folder = (FolderSelected)data;
            // Every folder is created under a database, schema or table item, so the parent item
            // is never null here.
            TreeItem parentItem = item.getParentItem();
            if ( parentItem.getData() instanceof SchemaSelected )
            {
                SchemaSelected schemaSelected =(SchemaSelected)parentItem.getData();
                runPopulateASchemaFolder(item, folder, schemaSelected);
            }
            else if ( parentItem.getData() instanceof TableSelected )
            {
                TableSelected tableSelected =(TableSelected)parentItem.getData();
                Table table = tableSelected.getTable();
                if ( item.getText().equals(triggerFolderName) && 
                        !folder.isPopulated())
                {
                    for ( TreeItem triggertreeItem : item.getItems() )	
                    {
                        triggertreeItem.dispose();
                    }
                    ((TeradataCatalogSchema)table.getSchema()).refresh();                    
                    EList <Trigger> triggerList = table.getTriggers();
                    populateTriggerFolder(item, triggerList, tableSelected.getSchemaName());
                    folder.setPopulated(true);
                    return;
                } 			    	
            }
        }
    }

    /**
     * Fills one schema subfolder under a busy cursor. The branch is chosen by label prefix,
     * because labels may carry the filtered suffix. Each branch runs only while the folder is
     * unpopulated: it disposes the empty child, reads the catalog list, fills the folder and marks
     * it populated, so later expands keep the existing items.
     */
    private void runPopulateASchemaFolder(final TreeItem item, final FolderSelected folder, final SchemaSelected schemaSelected)
    {
        final Schema schema = schemaSelected.getSchema();
        doActionWithHourglass(this.parent.getShell(), 
                new Runnable()
                {
                    public void run()
                    {
                        if ( item.getText().startsWith(indexesFolderName) )
                        {
                            if (!folder.isPopulated())
                            {
                                for ( TreeItem indextreeItem : item.getItems() )	
                                {
                                    indextreeItem.dispose();
                                }
                                // Indexes, procedures and UDFs are sorted by collator before
                                // display, while macros, tables, UDTs and views keep catalog
                                // order.
                                EList <Index> indexList = ((TeradataCatalogSchema)schema).getIndices();
                                Collection <Index> sortedIndexList = getSortedIndexList(indexList);
                                populateIndexesFolder(item, sortedIndexList, schemaSelected.getSchemaName());
                                folder.setPopulated(true);
                                return;
                            }
                        }
                        else if ( item.getText().startsWith(macroFolderName) )
                        {
                            if (!folder.isPopulated())
                            {
                                for ( TreeItem macrotreeItem : item.getItems() )	
                                {
                                    macrotreeItem.dispose();
                                }
                                EList <Routine> macroList = ((TeradataCatalogSchema)schema).getMacros();
                                populateRoutineFolder(item, macroList, schemaSelected.getSchemaName(), macroImage);
                                folder.setPopulated(true);
                                return;
                            }
                        }
                        else if ( item.getText().startsWith(procFolderName) )
                        {
                            if (!folder.isPopulated())
                            {
                                for ( TreeItem proctreeItem : item.getItems() )	
                                {
                                    proctreeItem.dispose();
                                }
                                EList <Routine> procList = schema.getProcedures();
                                Collection <Routine>  sortedProcList = getSortedRoutineList(procList);
                                populateRoutineFolder(item, sortedProcList, schemaSelected.getSchemaName(), procedureImage);
                                folder.setPopulated(true);
                                return;
                            }
                        }
                        else if ( item.getText().startsWith(tableFolderName) )
                        {
                            if (!folder.isPopulated())
                            {
                                for ( TreeItem tabletreeItem : item.getItems() )	
                                {
                                    tabletreeItem.dispose();
                                }
                                // Tables and views both come from getTables; the doViews flag in
                                // populateTableViewFolder keeps only the matching catalog class.
                                EList <Table> tableList = schema.getTables();
                                populateTableViewFolder(item, tableList, schemaSelected.getSchemaName(), tableImage, false);
                                folder.setPopulated(true);
                                return;
                            }
                        }
                        else if ( item.getText().startsWith(udfFolderName) )
                        {
                            if (!folder.isPopulated())
                            {
                                for ( TreeItem udttreeItem : item.getItems() )	
                                {
                                    udttreeItem.dispose();
                                }
                                EList <Routine> udfList = ((TeradataCatalogSchema)schema).getUDFs();
                                Collection <Routine>  sortedUdfList = getSortedRoutineList(udfList);
                                populateRoutineFolder(item, sortedUdfList, schemaSelected.getSchemaName(), udfImage);
                                folder.setPopulated(true);
                                return;
                            }
                        }
                        else if ( item.getText().startsWith(udtFolderName) )
                        {
                            if (!folder.isPopulated())
                            {
                                for ( TreeItem udttreeItem : item.getItems() )	
                                {
                                    udttreeItem.dispose();
                                }
                                EList <UserDefinedType> udtList = ((TeradataCatalogSchema)schema).getUserDefinedTypes();
                                populateUDTFolder(item, udtList, schemaSelected.getSchemaName());
                                folder.setPopulated(true);
                                return;
                            }
                        }
                        else if ( item.getText().startsWith(viewFolderName) )
                        {
                            if (!folder.isPopulated())
                            {
                                for ( TreeItem viewtreeItem : item.getItems() )	
                                {
                                    viewtreeItem.dispose();
                                }
                                EList <Table> viewList = schema.getTables();
                                populateTableViewFolder(item, viewList, schemaSelected.getSchemaName(), tblviewImage, true);
                                folder.setPopulated(true);
                                return;
                            }
                        }
                    }
                });
            
    }
    
    /**
     * Creates one item per schema with a user or schema icon, its SchemaSelected data and its
     * seven lazy subfolders; unlike the subfolders, the whole schema list is built at once.
     */
    private void populateSchemaFolder(TreeItem folderItem, EList <TeradataCatalogSchema> schemaList)
    {
        for ( TeradataCatalogSchema schema : schemaList )
        {
            TreeItem schemaTreeItem = new TreeItem(folderItem, SWT.NONE);
            String schemaName = schema.getName();
            schemaTreeItem.setText(schemaName);
            schemaTreeItem.setExpanded(false);
            
            // If db user, then use the database user icon.  Otherwise use the database schema icon.
            if (schema.isDbUser()) 
            {
                schemaTreeItem.setImage(userImage);
            }
            else
            {
                schemaTreeItem.setImage(schemaImage);
            }
            
            schemaTreeItem.setData(new SchemaSelected(schema));
            // showItem scrolls the tree so the new item is visible, expanding its ancestors if
            // needed.
            databaseToTree.showItem(schemaTreeItem);
            addSchemaFolders(schemaTreeItem);
            this.widgetsToDispose.add(schemaTreeItem);
        }
    }

    /**
     * Fills either a view folder or a table folder from one table list: with doViews only
     * TeradataCatalogView entries are added, always with the view icon; otherwise only
     * TeradataCatalogTable entries, with the given image. Other Table subtypes appear in neither
     * folder.
     */
    private void populateTableViewFolder(TreeItem folderItem, EList <Table> tableList, String schemaName, Image image, boolean doViews)
    {
        for ( Table table : tableList )
        {
            if (doViews)
            {
                if ( table instanceof TeradataCatalogView)
                {
                    TreeItem viewTreeItem = new TreeItem(folderItem, SWT.NONE);
                    viewTreeItem.setText(table.getName());
                    viewTreeItem.setImage(tblviewImage);
                    viewTreeItem.setData(new TableSelected(schemaName, table));
                    this.widgetsToDispose.add(viewTreeItem); 
                }
            }
            else
            {
                if ( table instanceof TeradataCatalogTable)
                {
                    TreeItem tableTreeItem = new TreeItem(folderItem, SWT.NONE);
                    String tableName = table.getName();
                    tableTreeItem.setText(tableName);
                    tableTreeItem.setImage(image);
                    tableTreeItem.setData(new TableSelected(schemaName, table));
                    this.widgetsToDispose.add(tableTreeItem);
                    
                    // Add a folder for triggers as children will computed on demand.
                    //  Only add Trigger folder if there are triggers.
                    if ( table.getTriggers().size() > 0 )
                    {
                        addTriggerFolder(tableTreeItem);
                    }			    	
                }
            }
        }
    }
    
    /**
     * Adds one item per routine in the order given, so sorting happens before this call;
     * RoutineSelected lets okToDropObject match macros, procedures and UDFs by class.
     */
    private void populateRoutineFolder(TreeItem folderItem, Collection <Routine> routineList, String schemaName, Image routineImage)
    {
        for ( Routine routine : routineList )
        {
            TreeItem routineTreeItem = new TreeItem(folderItem, SWT.NONE);
            routineTreeItem.setText(routine.getName());
            routineTreeItem.setImage(routineImage);
            routineTreeItem.setData(new RoutineSelected(schemaName, routine));
            this.widgetsToDispose.add(routineTreeItem);
        }
    }
    
    /**
     * Adds one item per trigger; TriggerSelected lets a single dragged trigger be dropped on it.
     */
    private void populateTriggerFolder(TreeItem folderItem, EList <Trigger> triggerList, String schemaName)
    {
        for ( Trigger trigger : triggerList )
        {
            TreeItem triggerTreeItem = new TreeItem(folderItem, SWT.NONE);
            triggerTreeItem.setText(trigger.getName());
            triggerTreeItem.setImage(triggerImage);
            triggerTreeItem.setData(new TriggerSelected(schemaName, trigger));
            this.widgetsToDispose.add(triggerTreeItem);
        }
    }  
    
    private void populateUDTFolder(TreeItem folderItem, EList <UserDefinedType> udtList, String schemaName)
    {
        for ( UserDefinedType udt : udtList )
        {
            TreeItem udtTreeItem = new TreeItem(folderItem, SWT.NONE);
            udtTreeItem.setText(udt.getName());
            udtTreeItem.setImage(udtImage);
            udtTreeItem.setData(new UDTSelected(schemaName, udt));
            this.widgetsToDispose.add(udtTreeItem);
        }
    }
    
    /**
     * Adds one item per index, with the join-index or hash-index icon by class; an index of any
     * other class gets no icon.
     */
    private void populateIndexesFolder(TreeItem folderItem, Collection <Index> indexList, String schemaName)
    {
        for ( Index index : indexList )
        {
            TreeItem indexTreeItem = new TreeItem(folderItem, SWT.NONE);
            indexTreeItem.setText(index.getName());
            if ( index instanceof TeradataCatalogJoinIndex )
            {
                indexTreeItem.setImage(joinIndexImage);
            }
            else if ( index instanceof TeradataCatalogHashIndex )
            {
                indexTreeItem.setImage(hashIndexImage);
            }
            indexTreeItem.setData(new IndexSelected(schemaName, index));
            this.widgetsToDispose.add(indexTreeItem);
        }
    }

    /**
     * Orders indexes by name through a TreeMap using the locale collator. Example: indexes named
     * ix_b and ix_a come back as ix_a, ix_b. Names the collator sees as equal share one key, so
     * only the index put last for that name is kept.
     */
    private Collection <Index> getSortedIndexList(EList <Index> indexList)
    {
        SortedMap <String, Index>  sortedIndexList = new TreeMap <String, Index> (new Comparator <String>(){
            public int compare (String name1, String name2)
            {
                return defaultCollator.compare(name1, name2);
            }
        });
        
        for ( Index index : indexList )
        {
            sortedIndexList.put(index.getName(), index);
        }
        return sortedIndexList.values();
    }
    
    /**
     * Sorts a copy of the catalog list, so the catalog's own list keeps its order; the sort is
     * stable and keeps routines whose names compare equal.
     */
    private Collection <Routine> getSortedRoutineList(EList <Routine> routineList)
    {
        ArrayList <Routine> sortedRoutineList = new ArrayList <Routine>(routineList);
        Collections.sort(sortedRoutineList, new Comparator <Routine>(){
            public int compare (Routine routine1, Routine routine2)
            {
                return defaultCollator.compare(routine1.getName(), routine2.getName());
            }
        });
        return sortedRoutineList;
    }
    
    /**
     * BusyIndicator runs the runnable on the calling thread with a busy cursor on the shell's
     * display, so the UI is blocked until it returns.
     */
    protected static void doActionWithHourglass(Shell shell, Runnable runnable) 
    {
        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }  
}
