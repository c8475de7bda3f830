/*
 * Controls the diagram node for one database object. It builds the object's figure and turns the
 * figure's show/hide property events into queries against the shared InterdependenciesModel. It
 * then adds or removes Relationship entries there for the objects that refer to this one or that
 * this one refers to. A listener on the DatabaseObject records referred-to objects in
 * shownCollections and refreshes the part, so a later hide knows what to remove. Default object
 * types, menu action names and action enablement come from a delegate fetched once in the
 * constructor. After each show or hide, pending viewer updates are flushed and the part is
 * scrolled into view.
 */
package com.pribedex.datatools.dependencies.ui.editors.part;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dependencies.ui.editors.ImageRepository;
import com.pribedex.datatools.dependencies.ui.editors.dialogs.InterdependencyBrowserExceptionDialog;
import com.pribedex.datatools.dependencies.ui.editors.dialogs.LargeResultsDialog;
import com.pribedex.datatools.dependencies.ui.editors.figure.DatabaseObjectFigure;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.model.IInterdependenciesModelListener;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModel;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModelEvent;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModelReferenceEvent;
import com.pribedex.datatools.dependencies.ui.editors.model.Relationship;
import com.pribedex.datatools.dependencies.ui.editors.part.connector.BottomAnchor;
import com.pribedex.datatools.dependencies.ui.editors.part.connector.TopAnchor;
import com.pribedex.datatools.dependencies.ui.editors.part.delegates.DelegateFactory;
import com.pribedex.datatools.dependencies.ui.editors.part.delegates.IDatabaseObjectPartDelegate;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.Window;

public final class DatabaseObjectPart extends AbstractInterdepenencyGraphicalEditPart implements NodeEditPart
{
    private DatabaseObject databaseObject;
    private InterdependenciesModel interdependenciesModel;
    private ActionRegistry actionRegistry;
    private ImageRepository imageRepository;
    private IDatabaseObjectPartDelegate delegate;
    /**
     * Per object type, the referred-to objects currently shown from this part. Each inner map is
     * used as a set, and its values are always null. showReferredObjects and the reference-added
     * branch of the listener fill it, the reference-removed branch empties it object by object,
     * and hideReferredObjects and getShownCollection read it.
     */
    private HashMap<ObjectType, HashMap<DatabaseObject, String>> shownCollections = new HashMap<ObjectType, HashMap<DatabaseObject, String>>();

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dependencies.ui"); //$NON-NLS-1$

    public DatabaseObjectPart(DatabaseObject databaseObject, InterdependenciesModel interdependenciesModel, ActionRegistry actionRegistry, ImageRepository imageRepository)
    {
        this.databaseObject = databaseObject;
        this.interdependenciesModel = interdependenciesModel;
        this.actionRegistry = actionRegistry;
        this.imageRepository = imageRepository;

        // Fetched once, with this part as the argument; the action, menu and default-object-type
        // calls below are all forwarded to it.
        this.delegate = DelegateFactory.getDelegate(this);

        setModel(databaseObject);

        // Keeps shownCollections in step with the model. Only reference events in which this
        // part's object is the referring side change it: the referred-to object is added when the
        // reference is added and dropped when it is removed. Every event, of any kind, then
        // refreshes the part.
        databaseObject.addInterdependenciesModelListener(new IInterdependenciesModelListener() {
            public void modelChanged(InterdependenciesModelEvent event)
            {
                if (event instanceof InterdependenciesModelReferenceEvent)
                {
                    InterdependenciesModelReferenceEvent re = (InterdependenciesModelReferenceEvent) event;

                    if (re.getRelationship().getReferringObject().equals(DatabaseObjectPart.this.databaseObject))
                    {
                        if (re.isReferenceAdded())
                            addToShownCollection(re.getRelationship().getReferredToObject());
                        else
                            removeFromShownCollection(re.getRelationship().getReferredToObject());
                    }
                }

                // Refreshes only once the part is attached to a parent; before that there is no
                // viewer to update.
                if (getParent() != null)
                {
                    refresh();
                }
            }
        });
    }

    public DatabaseObject getDatabaseObject()
    {
        return databaseObject;
    }

    protected IFigure createFigure()
    {
        Figure f = new DatabaseObjectFigure(databaseObject, imageRepository);

        // Maps the figure's property events to actions. SHOW_REFERERS and SHOW_REFERRED must carry
        // a Boolean new value, where true shows and false hides. SELECT_THIS_FIGURE selects this
        // part in the viewer, and other property names are ignored.
        f.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt)
            {
                if (evt.getPropertyName().equals(DatabaseObjectFigure.SHOW_REFERERS))
                    showReferers(((Boolean) evt.getNewValue()).booleanValue());
                else
                    if (evt.getPropertyName().equals("SHOW_REFERRED")) //$NON-NLS-1$
                        showReferred(((Boolean) evt.getNewValue()).booleanValue());
                    else
                        if (evt.getPropertyName().equals("SELECT_THIS_FIGURE")) //$NON-NLS-1$
                            getViewer().select(DatabaseObjectPart.this);
            }
        });

        return f;
    }

    protected void createEditPolicies()
    {
    }

    /**
     * Outgoing connections leave from the bottom of this figure, and a new anchor is built on
     * every call.
     */
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection)
    {
        return new BottomAnchor(getFigure());
    }

    public ConnectionAnchor getSourceConnectionAnchor(Request request)
    {
        return new BottomAnchor(getFigure());
    }

    /**
     * Incoming connections arrive at the top of this figure, again with a fresh anchor per call.
     */
    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection)
    {
        return new TopAnchor(getFigure());
    }

    public ConnectionAnchor getTargetConnectionAnchor(Request request)
    {
        return new TopAnchor(getFigure());
    }

    @Override
    public void setSelected(int value)
    {
        super.setSelected(value);

        // The figure draws its own selected state, so primary and secondary selection both count
        // as selected here; repaint makes the change visible at once.
        DatabaseObjectFigure dbof = (DatabaseObjectFigure) getFigure();
        dbof.setSelected(value != EditPart.SELECTED_NONE);
        dbof.repaint();
    }

    /**
     * Applies the show or hide to each default referring type from the delegate, in order, and
     * stops at the first type whose query fails; that type has already shown its error dialog.
     * When the delegate gives no types, nothing happens.
     */
    public void showReferers(boolean showThem)
    {
        // Add default object types
        ObjectType[] types = delegate.getDefaultReferringObjectTypes();
        if (types != null)
        {
            for (ObjectType type : types)
            {
                boolean shown = showReferers(showThem, type);
                if (!shown)
                    break;
            }

            return;
        }
    }

    /**
     * Queries the model for the objects of the given type that refer to this one, then adds (show)
     * or removes (hide) one Relationship from each of them to this object. Returns false only when
     * the model throws the checked interdependencies exception, after logging it and showing an
     * error dialog. A declined large-result prompt still returns true, so callers go on with the
     * next type.
     */
    public boolean showReferers(boolean showThem, ObjectType objectType)
    {
        try
        {
            List<SQLObjectWrapper> referencingObjects = interdependenciesModel.getReferencingObjects(databaseObject.getSqlWrapper(),
                    objectType);

            DatabaseObject dbo = databaseObject;

            // Hiding runs the query again and removes the relationship from each result to this
            // object; no large-result prompt is shown on this path.
            if (!showThem)
            {
                for (SQLObjectWrapper sow : referencingObjects)
                {
                    DatabaseObject newDBO = interdependenciesModel.getDatabaseObjectForSqlObject(sow);

                    interdependenciesModel.removeRelationship(new Relationship(InterdependenciesModel.getRelationshipType(newDBO, databaseObject), newDBO, dbo));
                }

                return true;
            }

            // Example: with a limit of 50 and 120 referring objects, a dialog asks before 120
            // nodes are added; any answer but OK leaves the diagram unchanged.
            if (referencingObjects.size() > interdependenciesModel.getMaxBeforeAsking())
            {
                LargeResultsDialog lrd = new LargeResultsDialog(imageRepository.getDisplay().getActiveShell(), referencingObjects.size(), objectType);
                lrd.open();

                if (lrd.getReturnCode() != Window.OK)
                    return true;
            }

            for (SQLObjectWrapper sow : referencingObjects)
            {
                DatabaseObject newDBO = interdependenciesModel.getDatabaseObjectForSqlObject(sow);

                interdependenciesModel.addRelationship(new Relationship(InterdependenciesModel.getRelationshipType(newDBO, databaseObject), newDBO, dbo));
            }

            return true;
        }
        catch (TeradataInterdependenciesException e)
        {
            logger.error(Messages.DatabaseObjectPart_DTS0168, e);

            InterdependencyBrowserExceptionDialog ibed = new InterdependencyBrowserExceptionDialog(imageRepository.getDisplay().getActiveShell(), Messages.DatabaseObjectPart_0, Messages.DatabaseObjectPart_1,
                    e);

            ibed.open();

            return false;
        }
        finally
        {
            // Runs after success, a declined prompt and failure alike.
            makePartVisible();
        }
    }

    /**
     * The same per-type loop as showReferers, run over the delegate's default referred-to types.
     */
    public void showReferred(boolean showThem)
    {
        ObjectType[] types = delegate.getDefaultReferredToObjectTypes();
        if (types != null)
        {
            for (ObjectType type : types)
            {
                boolean shown = showReferred(showThem, type);
                if (!shown)
                    break;
            }
            return;
        }
    }

    /**
     * Dispatches to showReferredObjects or hideReferredObjects. Returns false only if the checked
     * interdependencies exception escapes, after it has been logged and shown in a dialog.
     */
    public boolean showReferred(boolean showThem, ObjectType objectType)
    {
        try
        {
            if (showThem)
                showReferredObjects(objectType);
            else
                hideReferredObjects(objectType);

            return true;
        }
        catch (TeradataInterdependenciesException e)
        {
            logger.error(Messages.DatabaseObjectPart_DTD0169, e);
            InterdependencyBrowserExceptionDialog ibed = new InterdependencyBrowserExceptionDialog(imageRepository.getDisplay().getActiveShell(), Messages.DatabaseObjectPart_2, Messages.DatabaseObjectPart_3,
                    e);

            ibed.open();

            return false;
        }
        finally
        {
            makePartVisible();
        }
    }

    /**
     * Unlike the referring case, each added object is also recorded in shownCollections under its
     * own object type, so a later hide can find it without querying again.
     */
    private void showReferredObjects(ObjectType objectType) throws TeradataInterdependenciesException
    {
        List<SQLObjectWrapper> referencedObjects = interdependenciesModel.getReferencedObjects(databaseObject.getSqlWrapper(), objectType);

        DatabaseObject dbo = databaseObject;

        // A declined prompt returns before any relationship is added or recorded.
        if (referencedObjects.size() > interdependenciesModel.getMaxBeforeAsking())
        {
            LargeResultsDialog lrd = new LargeResultsDialog(imageRepository.getDisplay().getActiveShell(), referencedObjects.size(), objectType);
            lrd.open();

            if (lrd.getReturnCode() != Window.OK)
                return;
        }

        for (SQLObjectWrapper sow : referencedObjects)
        {
            DatabaseObject newDBO = interdependenciesModel.getDatabaseObjectForSqlObject(sow);

            interdependenciesModel.addRelationship(new Relationship(InterdependenciesModel.getRelationshipType(databaseObject, newDBO), dbo, newDBO));

            addToShownCollection(sow.getObjectType(), newDBO);
        }
    }

    /**
     * Hides from the record in shownCollections instead of running a new query, so only the
     * objects shown earlier for this type are removed. If nothing was ever shown for the type, it
     * only logs at debug level.
     */
    private void hideReferredObjects(ObjectType objectType)
    {
        HashMap<DatabaseObject, String> referredObjects = shownCollections.get(objectType);

        if (referredObjects == null)
        {
            logger.debug("We are trying to remove objects that haven't ever been loaded!"); //$NON-NLS-1$
            return;
        }

        Iterator<DatabaseObject> it = referredObjects.keySet().iterator();

        // Relationships are gathered first and removed afterwards. That way a removal that reaches
        // the constructor's listener, and so shrinks this same map, does not happen while its key
        // set is being iterated.
        ArrayList<Relationship> relationships = new ArrayList<Relationship>();

        while (it.hasNext())
        {
            DatabaseObject dbo = it.next();

            relationships.add(new Relationship(InterdependenciesModel.getRelationshipType(databaseObject, dbo), databaseObject, dbo));
        }

        for (Relationship r : relationships)
        {
            interdependenciesModel.removeRelationship(r);
        }
    }

    /**
     * Does nothing while the part has no parent, since both calls need a viewer.
     */
    private void makePartVisible()
    {
        // Flush pending viewer updates, then scroll this part into view
        if (getParent() != null)
        {
            getParent().getViewer().flush();
            getViewer().reveal(this);
        }
    }

    /**
     * The model object's lists drive GEF's connection parts: source references become connections
     * leaving this node, and target references become connections arriving at it.
     */
    @SuppressWarnings("unchecked")
    protected List getModelSourceConnections()
    {
        return databaseObject.getSourceReferences();
    }

    @SuppressWarnings("unchecked")
    protected List getModelTargetConnections()
    {
        return databaseObject.getTargetReferences();
    }

    /**
     * Builds the context menu in the order of the delegate's action names. The name menuseparator
     * becomes a menu separator, and every other name is looked up in the action registry.
     * WorkbenchPartAction instances are updated first, so their enabled state matches the current
     * state before the menu shows them.
     */
    public List<Object> getMenuItems()
    {
        ArrayList<Object> rval = new ArrayList<Object>();

        actionRegistry.getActions();

        for (String actionName : delegate.getActionNames())
        {
            if (actionName.equals("menuseparator")) //$NON-NLS-1$
                rval.add(new Separator());
            else
            {
                IAction action = actionRegistry.getAction(actionName);

                if (action instanceof WorkbenchPartAction)
                    ((WorkbenchPartAction) action).update();

                rval.add(action);
            }
        }

        return rval;
    }

    /**
     * Adds a containment relationship from the object's parent to this object and selects the
     * parent's node. When the model no longer finds a parent, it shows an error dialog with no
     * exception attached and changes nothing.
     */
    public void showParentObject()
    {
        SQLObjectWrapper parent = interdependenciesModel.getParentObject(databaseObject.getSqlWrapper());

        if (parent == null)
        {
            InterdependencyBrowserExceptionDialog ibed = new InterdependencyBrowserExceptionDialog(imageRepository.getDisplay().getActiveShell(), "Error retrieving containing object", //$NON-NLS-1$
                    "The database containing an object is no longer available (it was probably refreshed).\nClose the Interdependency Browser are resdisplay it.", //$NON-NLS-1$
                    null);

            ibed.open();
            return;
        }

        DatabaseObject parentDBO = interdependenciesModel.getDatabaseObjectForSqlObject(parent);

        interdependenciesModel.addRelationship(new Relationship(Relationship.RelationshipType.CONTAINMENT, parentDBO, databaseObject));

        interdependenciesModel.select(parentDBO);
    }

    /**
     * These three calls only forward to the delegate, which decides per action name.
     */
    public boolean calculateEnabled(String actionName)
    {
        return delegate.calculateEnabled(actionName);
    }

    public boolean isActionChecked(String actionName)
    {
        return delegate.isActionChecked(actionName);
    }

    public void performAction(String actionName, boolean isChecked)
    {
        delegate.performAction(actionName, isChecked);
    }

    /**
     * Exposes the delegate's default types; a null result makes the no-argument show methods do
     * nothing.
     */
    public ObjectType[] getDefaultReferredToObjectTypes()
    {
        return delegate.getDefaultReferredToObjectTypes();
    }

    public ObjectType[] getDefaultReferringObjectTypes()
    {
        return delegate.getDefaultReferringObjectTypes();
    }

    /**
     * Returns the live inner map, not a copy, or null when nothing has been recorded for the type.
     */
    public HashMap<DatabaseObject, String> getShownCollection(ObjectType objectType)
    {
        return shownCollections.get(objectType);
    }

    /**
     * Creates the inner map on first use. Putting an object that is already present leaves the
     * map's size unchanged.
     */
    private void addToShownCollection(ObjectType objectType, DatabaseObject object)
    {
        HashMap<DatabaseObject, String> storedCollection = shownCollections.get(objectType);

        if (storedCollection == null)
        {
            storedCollection = new HashMap<DatabaseObject, String>();
            shownCollections.put(objectType, storedCollection);
        }

        storedCollection.put(object, null);
    }

    /**
     * Keys by the type taken from the object's own SQL wrapper.
     */
    private void addToShownCollection(DatabaseObject object)
    {
        addToShownCollection(object.getSqlWrapper().getObjectType(), object);
    }

    /**
     * Does nothing when the type has no map yet or the object is absent; an inner map that becomes
     * empty stays in place.
     */
    private void removeFromShownCollection(DatabaseObject object)
    {
        ObjectType objectType = object.getSqlWrapper().getObjectType();
        HashMap<DatabaseObject, String> storedCollection = shownCollections.get(objectType);

        if (storedCollection != null)
            storedCollection.remove(object);
    }
}
