/*
 * Shows one database object in a graphical diagram together with the objects it refers to and the
 * objects that refer to it, and lets the user grow or shrink that graph. init reads the root
 * object, the child types and the interdependency source from the editor input, builds the model
 * and attaches a listener, so it must run before createGraphicalViewer, which uses that model.
 * createGraphicalViewer builds the viewer and the diagram part, places the root object, asks the
 * model to add its first references, and selects the root. After that, model events go through a
 * single listener that adds or removes diagram children, records references on both ends of each
 * relationship and refreshes the diagram. Edit part action events switch diagram layout off while
 * an action runs and back on when it ends; dispose releases the image repository that
 * createGraphicalViewer created.
 */
package com.pribedex.datatools.dependencies.ui.editors;

import com.pribedex.datatools.dependencies.ITeradataInterdependencies;
import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.InterdependenciesStorageEditorInput;
import com.pribedex.datatools.dependencies.ui.editors.action.DBObjectContextMenuProvider;
import com.pribedex.datatools.dependencies.ui.editors.action.ShowDefaultReferredToObjectsAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ShowDefaultReferringObjectsAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ShowObjectInTDViewAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ShowParentObjectAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ShowReferredObjectAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ShowReferringObjectAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleColumnsAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleConstraintsAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleHashIndexesAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleIndexesAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleJoinIndexesAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleMacrosAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleParametersAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleSchemasAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleStoredProceduresAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleTablesAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleTriggersAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleUDFsAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleUDTsAction;
import com.pribedex.datatools.dependencies.ui.editors.action.ToggleViewsAction;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.model.IInterdependenciesModelListener;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModel;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModelEvent;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModelObjectEvent;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModelRelationshipEvent;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModelSelectionEvent;
import com.pribedex.datatools.dependencies.ui.editors.model.Relationship;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;
import com.pribedex.datatools.dependencies.ui.editors.part.IInterdependenciesEditPartListener;
import com.pribedex.datatools.dependencies.ui.editors.part.InterdependenciesEditPartActionEvent;
import com.pribedex.datatools.dependencies.ui.editors.part.InterdependenciesEditPartEvent;
import com.pribedex.datatools.dependencies.ui.editors.part.InterdependencyDiagramPart;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * An editor for graphically displaying interdependencies between database
 * objects.
 */
@SuppressWarnings({"rawtypes"})
public final class InterdependencyEditor extends GraphicalEditor implements ISelectionListener,
        IInterdependenciesEditPartListener
{

    // Null until createGraphicalViewer assigns it; getGraphicalViewer returns this field.
    private GraphicalViewer graphicalViewer;

    // The editor's own command stack, handed out by the getCommandStack override.
    private CommandStack commandStack = new CommandStack();

    // The object the editor was opened on; the root wrapper and the final root selection are both
    // built from it.
    private SQLObject sqlObject;

    // Top-level diagram part whose children are the parts of the database objects on show; every
    // model event handler ends by refreshing it.
    private InterdependencyDiagramPart diagram;

    private ITeradataInterdependencies interdependencies;

    // Built once in init; holds the root object and raises the events handled by the listener from
    // getModelListener.
    private InterdependenciesModel interdependenciesModel;

    // Created in createGraphicalViewer from the display and disposed in dispose.
    private ImageRepository imageRepository;

    // Child types from the editor input; may be null, and when set they replace the root part's
    // default referred-to types.
    private CatalogUtils.ObjectType[] objectTypes;
    
    // Key of the connection profile property set that getSystemName reads the JDBC URL from.
    private static final String TERADATA_PROPERTIES_NAME = "com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile";  //$NON-NLS-1$
    
    private static final Object URL_PROPERTY_NAME = "org.eclipse.datatools.connectivity.db.URL";  //$NON-NLS-1$
    
    // Only URLs starting with this prefix yield a system name; any other URL leaves it null.
    private static final String TERADATA_URL_PREFIX = "jdbc:teradata://";  //$NON-NLS-1$
    

    /**
     * Constructor.
     */
    public InterdependencyEditor()
    {
        // The edit domain is set here so it already exists when createGraphicalViewer adds the
        // viewer to it.
        DefaultEditDomain myEditDomain = new DefaultEditDomain(this);
        setEditDomain(myEditDomain);
    }

    /**
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    @Override
    public void dispose()
    {
        // Ensure all images in the repository are disposed of.
        imageRepository.dispose();
        // The images are released before the superclass disposes of the part.
        super.dispose();
    }

    /**
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#initializeGraphicalViewer ()
     */
    @Override
    protected void initializeGraphicalViewer()
    {

    }

    /**
     * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void doSave(IProgressMonitor monitor)
    {

    }

    /**
     * @see org.eclipse.ui.ISaveablePart#doSaveAs()
     */
    public void doSaveAs()
    {
        // Save As is not offered, so any call throws.
        throw new UnsupportedOperationException();
    }

    /**
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#createActions()
     */
    @Override
    protected void createActions()
    {
        // The superclass registers its standard actions first; the ones below are added to the
        // same registry, which createGraphicalViewer passes on to the viewer creator.
        super.createActions();
        ActionRegistry registry = getActionRegistry();
        // Each action is built with this editor so it can act on the diagram; the registry owns it
        // from here on.
        IAction action = new ShowReferringObjectAction(this);
        registry.registerAction(action);
        action = new ShowReferredObjectAction(this);
        registry.registerAction(action);
        action = new ShowParentObjectAction(this);
        registry.registerAction(action);
        action = new ShowObjectInTDViewAction(this);
        registry.registerAction(action);
        action = new ShowDefaultReferringObjectsAction(this);
        registry.registerAction(action);
        action = new ShowDefaultReferredToObjectsAction(this);
        registry.registerAction(action);
        // From here on, one toggle action is registered for each kind of catalog object or child
        // the diagram can show or hide.
        action = new ToggleColumnsAction(this);
        registry.registerAction(action);
        action = new ToggleHashIndexesAction(this);
        registry.registerAction(action);
        action = new ToggleJoinIndexesAction(this);
        registry.registerAction(action);
        action = new ToggleMacrosAction(this);
        registry.registerAction(action);
        action = new ToggleSchemasAction(this);
        registry.registerAction(action);
        action = new ToggleStoredProceduresAction(this);
        registry.registerAction(action);
        action = new ToggleTablesAction(this);
        registry.registerAction(action);
        action = new ToggleTriggersAction(this);
        registry.registerAction(action);
        action = new ToggleViewsAction(this);
        registry.registerAction(action);
        action = new ToggleUDTsAction(this);
        registry.registerAction(action);
        action = new ToggleUDFsAction(this);
        registry.registerAction(action);
        action = new ToggleConstraintsAction(this);
        registry.registerAction(action);
        action = new ToggleIndexesAction(this);
        registry.registerAction(action);
        action = new ToggleParametersAction(this);
        registry.registerAction(action);
    }

    /**
     * @see org.eclipse.ui.part.EditorPart#init (org.eclipse.ui.IEditorSite,
     *      org.eclipse.ui.IEditorInput)
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
        // The superclass stores site and input first; any other input type leaves the model, root
        // object and child types unset.
        super.init(site, input);
        if (input instanceof InterdependenciesStorageEditorInput)
        {
            InterdependenciesStorageEditorInput isei = (InterdependenciesStorageEditorInput) input;
            sqlObject = isei.getSqlObject();
            objectTypes = isei.getChildTypes();
            interdependencies = isei.getInterdependencies();
            // The root wrapper reads sqlObject, so it must be assigned first. The
            // listener is attached before any edits can fire model events.
            interdependenciesModel = new InterdependenciesModel(getRootSqlObjectWrapper(), interdependencies);
            interdependenciesModel.addInterdependenciesModelListener(getModelListener());
            // The tab title comes from the input rather than from the object.
            setPartName(isei.getName());
        }
    }
    
    
    /**
     * Get a SQLObjectWrapper to enclose the sqlObject being shown by the editor.
     */
    private SQLObjectWrapper getRootSqlObjectWrapper()
    {
        // A Database root is wrapped as a system object named after the host in its connection
        // URL; the name may be null when no such URL is found.
        if (sqlObject instanceof Database)
        {
            String nameToLookFor = getSystemName((Database)sqlObject);
            return new SQLObjectWrapper(CatalogUtils.ObjectType.DATABASE_SYSTEM, nameToLookFor, SQLObjectWrapper.ObjectStatus.ObjectPresent, sqlObject);            
        }
        // Any other object is wrapped directly.
        return new SQLObjectWrapper(sqlObject);
    }


    /**
     * Get the real name of the system that the given database is being run on.
     * 
     * @param theDatabase the database object.
     * @return the system name, or null if it can't be determined.
     */
    private String getSystemName(Database theDatabase)
    {
        String systemName = null;
        // The registry maps the database model back to the live connection whose profile holds the
        // URL.
        ConnectionInfo connInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(theDatabase);
        if (connInfo instanceof ConnectionInfoImpl)
        {
            IConnectionProfile connectionProfile = ((ConnectionInfoImpl)connInfo).getConnectionProfile();
            // A null result means the profile has no Teradata property set, and the method returns
            // null.
            Properties props = connectionProfile.getProperties(TERADATA_PROPERTIES_NAME);
            if (props != null)
            {
                String url = (String)props.get(URL_PROPERTY_NAME);
                if (url.startsWith(TERADATA_URL_PREFIX))
                {
                    systemName = url.substring(TERADATA_URL_PREFIX.length());
                    int firstSlash = systemName.indexOf('/');
                    // Continuing the example, the slash is at index 6, so "dbhost" is kept; with
                    // no slash the whole remainder is the name, and a slash at index 0 leaves the
                    // text unchanged.
                    if (firstSlash > 0)
                    {
                        systemName = systemName.substring(0, firstSlash);
                    }
                }
            }
        }
        return systemName;
    }

    /**
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#getCommandStack()
     */
    @Override
    protected CommandStack getCommandStack()
    {
        return commandStack;
    }

    /**
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#getGraphicalViewer()
     */
    @Override
    public GraphicalViewer getGraphicalViewer()
    {
        return graphicalViewer;
    }

    /**
     * @see org.eclipse.gef.ui.parts.GraphicalEditor#createGraphicalViewer
     *      (org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createGraphicalViewer(Composite parent)
    {
        // The repository is tied to this display and must exist before the viewer creator, which
        // receives it, is run.
        imageRepository = new ImageRepository(parent.getDisplay());
        IEditorSite editorSite = getEditorSite();
        // The creator wires the viewer to this editor as edit part listener, to the model, to the
        // registered actions and to the images.
        GraphicalViewer viewer =
                new GraphicalViewerCreator(editorSite, this, interdependenciesModel, getActionRegistry(),
                        imageRepository).createViewer(parent);
        DefaultEditDomain domain = getEditDomain();
        domain.addViewer(viewer);

        // Making the viewer the selection provider lets workbench selection follow what is
        // selected in the diagram.
        getSite().setSelectionProvider(viewer);

        diagram = new InterdependencyDiagramPart();
        // The diagram part becomes the viewer's contents before any object is added to it.
        viewer.setContents(diagram);

        // Right-click menus in the viewer come from this provider.
        ContextMenuProvider provider = new DBObjectContextMenuProvider(viewer);
        viewer.setContextMenu(provider);

        // Stored only once the viewer is fully set up; getEditPart and selectDatabaseObject use it
        // from here on.
        graphicalViewer = viewer;

        // Next, add the root DatabaseObject to the diagram, cause it to be
        // laid out, and then set initial root object references.
        diagram.addObject(interdependenciesModel.getRootObject());
        // The refresh creates the root object's part, so the getEditPart lookup below can find it.
        diagram.refresh();
        
        // Use the root part's default reference object types; explicit child types from the
        // editor input replace the referred-to types.
        DatabaseObjectPart dbop = (DatabaseObjectPart)getEditPart(interdependenciesModel.getRootObject());
        // Pushes pending viewer updates through before the model adds references around the root.
        graphicalViewer.flush();
        CatalogUtils.ObjectType[] referredToObjectTypes = null;
        CatalogUtils.ObjectType[] referringObjectTypes = null;
        // When no root part is found, both type arrays stay null unless the input supplies child
        // types.
        if (dbop != null)
        {
        	referredToObjectTypes = dbop.getDefaultReferredToObjectTypes();
        	referringObjectTypes  = dbop.getDefaultReferringObjectTypes();
        }
        // Input child types override only the referred-to types; the referring types keep the
        // part's defaults.
        if (objectTypes != null)
        {
            referredToObjectTypes = objectTypes;
        }
        // This fires relationship and object events, which the model listener turns into new
        // diagram parts.
        interdependenciesModel.addRootObjectReferences(referringObjectTypes, referredToObjectTypes);
        // Flushed again so the parts added by those events are in place before the root is
        // selected.
        graphicalViewer.flush();
        // The root is found again through a fresh wrapper of sqlObject; if no part matches,
        // selectDatabaseObject does nothing.
        selectDatabaseObject(interdependenciesModel.getDatabaseObjectForSqlObject(new SQLObjectWrapper(sqlObject)));
        // Attaches the browser's help context to the editor's parent control.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
                "com.pribedex.datatools.dependencies.ui.interdependencybrowser"); //$NON-NLS-1$

    }

    /**
     * Get the Interdependencies model listener.
     * 
     * @return the model listener that will respond to model changed events.
     */
    private IInterdependenciesModelListener getModelListener()
    {

        // A new listener instance is built on each call; init calls it once.
        return new IInterdependenciesModelListener() {

            /**
             * Dispatches the model changed event to the matching handler.
             * 
             * @param event
             *            the event.
             */
            public void modelChanged(InterdependenciesModelEvent event)
            {

                // Relationship events are tested first, then selection, then object events; an
                // event of any other type is ignored.
                if (event instanceof InterdependenciesModelRelationshipEvent)
                    handleRelationshipEvent((InterdependenciesModelRelationshipEvent) event);
                else if (event instanceof InterdependenciesModelSelectionEvent)
                    handleSelectionEvent((InterdependenciesModelSelectionEvent) event);
                else if (event instanceof InterdependenciesModelObjectEvent)
                    handleObjectEvent((InterdependenciesModelObjectEvent) event);
            }
        };

    }

    /**
     * Handle a model selection event.
     * 
     * @param event
     */
    protected void handleSelectionEvent(InterdependenciesModelSelectionEvent event)
    {

        // Selection is driven by the model: the event names the object, and this editor finds its
        // part.
        DatabaseObject objectToSelect = event.getObjectToSelect();
        selectDatabaseObject(objectToSelect);

    }

    /**
     * Handle an InterdependenciesModelRelationshipEvent.
     * 
     * @param event
     *            The event.
     */
    private void handleRelationshipEvent(InterdependenciesModelRelationshipEvent event)
    {
        // Both branches leave the diagram refreshed again below, after the handler's own refresh.
        if (event.isRelationshipAdded())
            handleAddedRelationship(event);
        else
            handleRemovedRelationship(event);
        diagram.refresh();
    }

    /**
     * Handle an InterdependenciesModelObjectEvent.
     * 
     * @param event
     *            the event.
     */
    protected void handleObjectEvent(InterdependenciesModelObjectEvent event)
    {

        // Object events only change which parts are children of the diagram; their references are
        // handled by relationship events.
        if (event.isObjectAdded())
            diagram.addObject(event.getObject());
        else
            diagram.removeObject(event.getObject());
        diagram.refresh();

    }

    /**
     * Handle an added relationship.
     * 
     * @param event
     */
    private void handleAddedRelationship(InterdependenciesModelRelationshipEvent event)
    {
        Relationship relationship = event.getRelationship();
        DatabaseObject referringObject = relationship.getReferringObject();
        DatabaseObject referredToObject = relationship.getReferredToObject();
        // An object referring to itself is ignored: no part is added and no reference is recorded
        // on it.
        if (referringObject.equals(referredToObject))
        {
            return;
        }
        relationship.getRelationshipType();

        // Only the diagram's direct children are checked for parts already showing either end of
        // the relationship.
        List diagramChildren = diagram.getChildren();
        boolean foundReferringObject = false;
        boolean foundReferredToObject = false;

        // A part can match at most one end, because the two ends were shown above to differ; the
        // scan stops once both are found.
        for (Object obj : diagramChildren)
        {
            EditPart editPart = (EditPart) obj;
            Object modelObject = editPart.getModel();
            if (referringObject.equals(modelObject))
            {
                foundReferringObject = true;
            }
            else if (referredToObject.equals(modelObject))
            {
                foundReferredToObject = true;
            }
            if (foundReferringObject && foundReferredToObject)
            {
                break;
            }
        }
        // Any end not yet shown is added, so a relationship never points at an object missing from
        // the diagram.
        if (!foundReferringObject)
        {
            diagram.addObject(referringObject);
        }
        if (!foundReferredToObject)
        {
            diagram.addObject(referredToObject);
        }
        // The relationship is recorded as a source reference on the referring end and as a target
        // reference on the referred-to end, then refresh updates the view.
        referringObject.addSourceReference(relationship);
        referredToObject.addTargetReference(relationship);
        diagram.refresh();
    }

    /**
     * Handle a removed relationship.
     * 
     * @param event
     */
    private void handleRemovedRelationship(InterdependenciesModelRelationshipEvent event)
    {
        // Removal drops the relationship from both ends but leaves both objects in the diagram.
        Relationship relationship = event.getRelationship();
        DatabaseObject referringObject = relationship.getReferringObject();
        DatabaseObject referredToObject = relationship.getReferredToObject();
        referringObject.removeSourceReference(relationship);
        referredToObject.removeTargetReference(relationship);
        diagram.refresh();
    }

    /**
     * Select (and reveal) the given DatabaseObject.
     * 
     * Do this by finding the edit part in the diagram that corresponds to
     * referringObj and asking it to change to the "selected" state.
     * 
     * @param referringObj
     *            the DatabaseObject to find the edit part for, and then select.
     */
    public void selectDatabaseObject(DatabaseObject referringObj)
    {
        // Returns null when the object has no part at the top level of the diagram, and then
        // nothing is selected or scrolled.
        EditPart editPart = getEditPart(referringObj);
        if (editPart != null)
        {
            // Selecting replaces the viewer's current selection, and reveal scrolls the part into
            // view.
            graphicalViewer.select(editPart);
            graphicalViewer.reveal(editPart);
        }
    }

    /**
     * Get the EditPart in the diagram that corresponds to the given
     * DatabaseObject.
     * 
     * @param dbObj
     *            the object to find the edit part for.
     * @return the EditPart, or null if there is none.
     */
    private EditPart getEditPart(DatabaseObject dbObj)
    {
        // A linear scan comparing each child's model with dbObj by equals; the first match wins.
        List diagramChildren = diagram.getChildren();
        for (Object obj : diagramChildren)
        {
            EditPart editPart = (EditPart) obj;
            Object modelObject = editPart.getModel();
            if (dbObj.equals(modelObject))
            {
                return editPart;
            }
        }
        // Null when no direct child of the diagram shows the given object.
        return null;
    }

    /**
     * A change of some sort has been made to the interdependencies shown by the editor. Respond to it.
     * 
     * @see com.pribedex.datatools.dependencies.ui.editors.part.IInterdependenciesEditPartListener#editPartChanged
     *      (com.pribedex.datatools.dependencies.ui.editors.part.InterdependenciesEditPartEvent)
     */
    public void editPartChanged(InterdependenciesEditPartEvent event)
    {
        // Only action events are handled; any other edit part event is ignored.
        if (event instanceof InterdependenciesEditPartActionEvent)
        {
            handleEditPartActionEvent((InterdependenciesEditPartActionEvent)event);
        }
    }

    /**
     * An edit part "action" was started or stopped. If started, turn off graphic diagram layout. If stopped,
     * turn diagram layout on and refresh the diagram.
     */
    private void handleEditPartActionEvent(InterdependenciesEditPartActionEvent event)
    {        
        // Layout is held off for the length of an action, and when it stops one refresh lays out
        // all the changes it made.
        if (event.isActionStarted())
        {
            diagram.setPostponeLayout(true);
        }
        else
        {
            diagram.setPostponeLayout(false);
            diagram.refresh();
        }
    }

}
