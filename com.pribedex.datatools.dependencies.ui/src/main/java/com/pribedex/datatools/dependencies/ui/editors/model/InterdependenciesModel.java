package com.pribedex.datatools.dependencies.ui.editors.model;

import com.pribedex.datatools.dependencies.ITeradataInterdependencies;
import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dependencies.ui.editors.dialogs.LargeResultsDialog;
import com.pribedex.datatools.dependencies.ui.editors.model.Relationship.RelationshipType;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Model of the interdependencies between a root database object and the
 * objects related to it.
 * 
 * @see ITeradataInterdependencies
 */
public final class InterdependenciesModel extends AbstractInterdependenciesModelElement implements
        IInterdependenciesModelListener {

    // Marks the root object inside the related objects map
    private static final String ROOT = "ROOT"; //$NON-NLS-1$

    // Marks an object that is not the root inside the related objects map
    private static final String OTHER = "OTHER"; //$NON-NLS-1$

    // Result count above which the user is asked before showing the results
    private static final int MAX_BEFORE_ASKING = 50;

    /**
     * Never null after construction. When the root is a database system, this one node also stands
     * for every other DATABASE_SYSTEM wrapper.
     */
    private DatabaseObject rootObject;

    /**
     * Used as an insertion-ordered set of the objects in the model. The value is ROOT for the root
     * object and OTHER for every other object.
     */
    private LinkedHashMap<DatabaseObject, String> relatedObjects;

    /**
     * Used as an insertion-ordered set. Values are always null, and keys are compared with
     * Relationship.equals, so equal relationships count once.
     */
    private LinkedHashMap<Relationship, String> relationships;

    // Map SQLObjectWrappers to DatabaseObjects when we are loading...
    private HashMap<SQLObjectWrapper, DatabaseObject> databaseObjects =
            new HashMap<SQLObjectWrapper, DatabaseObject>();

    private ITeradataInterdependencies interdependencies;

    /**
     * Set once in the constructor. While it is false, every wrapper is looked up in
     * databaseObjects.
     */
    private boolean rootObjectIsDatabaseSystem;

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dependencies.ui"); //$NON-NLS-1$

    /**
     * 
     * @param rootObjectWrapper
     *            The root object of the model
     * @param interdependencies
     *            The engine used to look up the references of objects in the
     *            model
     */
    public InterdependenciesModel(SQLObjectWrapper rootObjectWrapper,

    ITeradataInterdependencies interdependencies) {

        // Here rootObject is still null and rootObjectIsDatabaseSystem still false, so the root is
        // created and cached through the map. The flag below must come after this call because it
        // reads rootObject.
        this.rootObject = getDatabaseObjectForSqlObject(rootObjectWrapper);
        rootObjectIsDatabaseSystem =
                this.rootObject.getSqlWrapper().getObjectType().equals(ObjectType.DATABASE_SYSTEM);
        this.interdependencies = interdependencies;
        this.relatedObjects = new LinkedHashMap<DatabaseObject, String>();
        this.relationships = new LinkedHashMap<Relationship, String>();

    }

    /**
     * 
     * @return The root object (may NOT be null)
     */
    public DatabaseObject getRootObject() {
        return rootObject;
    }

    /**
     * Get a DatabaseObject for the given SQLObjectWrapper. Calling this method
     * multiple times with the same SQLObjectWrapper will return the same
     * DatabaseObject.
     * 
     * @param sow
     *            SQLObjectWrapper for which we need to return the
     *            DatabaseObject
     * @return DatabaseObject representation of SQLObjectWrapper.
     */
    public DatabaseObject getDatabaseObjectForSqlObject(SQLObjectWrapper sow) {
        DatabaseObject rval;
        // When the root is a database system, every DATABASE_SYSTEM wrapper resolves to the root.
        // Such objects collapse into one node instead of each getting its own DatabaseObject.
        if (rootObjectIsDatabaseSystem
                && sow.getObjectType().equals(ObjectType.DATABASE_SYSTEM)) {
            rval = this.rootObject;
        } else {
            rval = this.databaseObjects.get(sow);

        }
        // On a miss the object is created and cached under the wrapper's equals and hashCode.
        // Later calls with an equal wrapper then return this same instance.
        if (rval == null) {
            rval = new DatabaseObject(sow, this);
            this.databaseObjects.put(sow, rval);
        }
        return rval;
    }

    /**
     * 
     * @return The interdependencies engine
     */
    public ITeradataInterdependencies getInterdependencies() {
        return interdependencies;
    }

    /**
     * 
     * @param databaseObject
     *            The DatabaseObject for which we need to find the references
     * @return A List of Relationships from the given DatabaseObject
     */
    public List<Relationship> getRelationshipsFrom(DatabaseObject databaseObject) {
        // Linear scan over all relationships. The result keeps insertion order and is a new list,
        // empty when nothing matches.
        List<Relationship> rval = new ArrayList<Relationship>();
        for (Relationship r : relationships.keySet()) {
            if (r.getReferringObject().equals(databaseObject)) {
                rval.add(r);
            }
        }
        return rval;
    }

    /**
     * 
     * @param databaseObject
     *            The DatabaseObject for which we need to find the references
     *            (incoming to this object)
     * @return A List of incoming Relationships to the given DatabaseObject
     */
    public List<Relationship> getRelationshipsTo(DatabaseObject databaseObject) {
        // Same scan as getRelationshipsFrom, but matching the referred-to end.
        List<Relationship> rval = new ArrayList<Relationship>();
        for (Relationship r : relationships.keySet()) {
            if (r.getReferredToObject().equals(databaseObject)) {
                rval.add(r);
            }
        }
        return rval;
    }

    /**
     * Add the given Relationship to the model. Note: It is an error to add a
     * relationship of which neither end is in the model yet. One end of the
     * relationship must be in the model.
     * 
     * @param relationship
     *            Relationship to be added to the model
     */
    public void addRelationship(Relationship relationship) {

        // Determine if we know about both ends of the relationship yet
        DatabaseObject from = relationship.getReferringObject();
        DatabaseObject to = relationship.getReferredToObject();
        boolean knowFrom = relatedObjects.containsKey(from);
        boolean knowTo = relatedObjects.containsKey(to);
        // Every edge must attach to an object already in the model. The root is registered first
        // in addRootObjectReferences, so an edge touching the root is always accepted.
        if (knowFrom == false && knowTo == false) {
            // We know neither end!
            throw new IllegalArgumentException(Messages.InterdependenciesModel_2);
        }

        // Ensure we know about both ends
        if (knowFrom == false) {
            // Only the unknown end is registered. It also goes into databaseObjects so later
            // lookups of its wrapper return this instance, and its added-object event fires before
            // the relationship event.
            from.addInterdependenciesModelListener(this);
            this.relatedObjects.put(from, OTHER);
            this.databaseObjects.put(from.getSqlWrapper(), from);
            fireAddedObject(from);
        } else if (knowTo == false) {
            to.addInterdependenciesModelListener(this);
            this.relatedObjects.put(to, OTHER);
            this.databaseObjects.put(to.getSqlWrapper(), to);
            fireAddedObject(to);
        }

        // Now add the relationship
        if (!relationships.containsKey(relationship)) {
            // An equal relationship already in the model is ignored, so no duplicate event fires
            // and the listener is attached only once.
            relationship.addInterdependenciesModelListener(this);
            relationships.put(relationship, null);
            fireAddedRelationship(relationship);
        }
    }

    /**
     * 
     * @param event
     *            The event that was fired by the relationship that changed
     *            state
     */
    @Override
    public void modelChanged(InterdependenciesModelEvent event) {
        // The model listens to its own objects and relationships. Only relationship events are
        // acted on; reference, selection and other events are ignored.
        if (event instanceof InterdependenciesModelRelationshipEvent) {
            InterdependenciesModelRelationshipEvent imre =
                    (InterdependenciesModelRelationshipEvent) event;
            // Re-entry is harmless: adding a relationship already present and removing an absent
            // one both do nothing.
            if (imre.isRelationshipAdded()) {
                addRelationship(imre.getRelationship());
            } else {
                removeRelationship(imre.getRelationship());
            }
        }
        return;
    }

    /**
     * @see ITeradataInterdependencies#getReferencingObjects(SQLObjectWrapper)
     */
    public List<SQLObjectWrapper> getReferencingObjects(SQLObjectWrapper sqlObject)
            throws TeradataInterdependenciesException {
        return interdependencies.getReferencingObjects(sqlObject);
    }

    /**
     * @see ITeradataInterdependencies#getReferencingObjects(SQLObjectWrapper,
     *      ObjectType)
     */
    public List<SQLObjectWrapper> getReferencingObjects(SQLObjectWrapper sqlObject,
            ObjectType referrerType) throws TeradataInterdependenciesException {
        return interdependencies.getReferencingObjects(sqlObject, referrerType);
    }

    /**
     * @see ITeradataInterdependencies#getReferencedObjects(SQLObjectWrapper,
     *      ObjectType)
     */
    public List<SQLObjectWrapper> getReferencedObjects(SQLObjectWrapper sqlObject,
            ObjectType childType) throws TeradataInterdependenciesException {
        return interdependencies.getReferencedObjects(sqlObject, childType);
    }

    /**
     * Adds the references for the root object to the model. This will first use
     * getReferencingObjects() and then use getReferencedObjects() on the root
     * object for each of the given types. Relationships resulting from the
     * search of referencing objects will have the found object as the referring
     * object. Relationships resulting from the search of referenced objects
     * will have the found object as the referred to object. Parent/child
     * relationships are detected by this method.
     * 
     * 
     * 
     * @param referringObjectTypes
     *            The array of types of objects which refer to the specified
     *            object.
     * @param referredToObjectTypes
     *            The array of types of objects which are considered children of
     *            the specified object.
     */
    public void addRootObjectReferences(final ObjectType[] referringObjectTypes,
            final ObjectType[] referredToObjectTypes) {

        // First add the rootobject to the set of models
        relatedObjects.put(rootObject, ROOT);
        // The root must be in relatedObjects before any edge is added, because addRelationship
        // rejects an edge when neither end is known. Every edge below has the root as one end.
        databaseObjects.put(rootObject.getSqlWrapper(), rootObject);

        // Handle null params
        ObjectType[] refoT = referringObjectTypes;
        ObjectType[] refdoT = referredToObjectTypes;
        // A null array becomes a one-element array holding null, so each search still runs exactly
        // once, with a null type.
        if (refoT == null) {
            refoT = new ObjectType[1];
        }
        if (refdoT == null) {
            refdoT = new ObjectType[1];
        }
        Shell shell = null;
        // Display.getCurrent() returns null off the UI thread. The dialog then opens with a null
        // parent shell.
        final Display currentDisplay = Display.getCurrent();
        if (currentDisplay != null) {
            shell = currentDisplay.getActiveShell();
        }
        // An engine failure stops the remaining referring types and is only logged. The
        // referenced-object search below still runs.
        try {
            for (ObjectType objType : refoT) {
                List<SQLObjectWrapper> list =
                        getReferencingObjects(rootObject.getSqlWrapper(), objType);
                // The user is asked only when the count exceeds the limit: 50 results are added
                // silently, 51 prompt. Declining skips only this type.
                if (list.size() > getMaxBeforeAsking()) {
                    final LargeResultsDialog lrd =
                            new LargeResultsDialog(shell, list.size(), objType);
                    lrd.open();
                    if (lrd.getReturnCode() != Window.OK) {
                        continue;
                    }
                }
                for (SQLObjectWrapper sow : list) {
                    // Here the found object is the referrer and the root is the referred-to end. A
                    // wrapper seen before reuses its existing node.
                    DatabaseObject newDBO = getDatabaseObjectForSqlObject(sow);
                    addRelationship(new Relationship(getRelationshipType(newDBO, rootObject),
                            newDBO, rootObject));
                }
            }
        } catch (TeradataInterdependenciesException ex) {
            logger.error(Messages.InterdependenciesModel_DTS0165, ex);
        }
        try {
            for (ObjectType objType : refdoT) {
                List<SQLObjectWrapper> list =
                        getReferencedObjects(rootObject.getSqlWrapper(), objType);
                if (list.size() > getMaxBeforeAsking()) {
                    final LargeResultsDialog lrd =
                            new LargeResultsDialog(shell, list.size(), objType);
                    lrd.open();
                    if (lrd.getReturnCode() != Window.OK) {
                        continue;
                    }
                }
                for (SQLObjectWrapper sow : list) {
                    DatabaseObject newDBO = getDatabaseObjectForSqlObject(sow);
                    // Opposite direction: the root is the referrer and each found object is
                    // referred to.
                    addRelationship(new Relationship(getRelationshipType(rootObject, newDBO),
                            rootObject, newDBO));
                }
            }
        } catch (TeradataInterdependenciesException ex) {
            logger.error(Messages.InterdependenciesModel_DTS0166, ex);
        }

    }

    /**
     * This method should return the boundary between the user being asked if
     * they want to view a large amount of results.
     * 
     * @return int
     */
    public int getMaxBeforeAsking() {
        return MAX_BEFORE_ASKING;
    }

    // Containment reference check

    /**
     * Determine whether or not there is a containment reference between these
     * two DatabaseObject objects.
     * 
     * @param referrer
     *            The DatabaseObject who is supposed to be the referrer
     * @param referred
     *            The DatabaseObject who is supposed to be the referee
     * 
     * @return RelationshipType of the relationship between the referrer and
     *         referee objects.
     */
    public static RelationshipType getRelationshipType(DatabaseObject referrer,
            DatabaseObject referred) {
        // Returns CONTAINMENT when the referrer's SQL object equals the SQL object of the referred
        // object's parent.
        if (isParentChild(referrer, referred)) {
            return RelationshipType.CONTAINMENT;
        } else {
            return RelationshipType.SIMPLE_REFERENCE;
        }
    }

    /**
     * Determine whether or not there is a containment reference between these
     * two DatabaseObject objects.
     * 
     * @param referrer
     *            The DatabaseObject who is supposed to be the referrer
     * @param referred
     *            The DatabaseObject who is supposed to be the referee
     * 
     * @return Returns whether or not an object has a containment reference.
     */
    private static boolean isParentChild(DatabaseObject referrer, DatabaseObject referred) {
        SQLObject parent = null;
        parent = referrer.getSqlWrapper().getSqlObject();
        // If the referrer has no SQL object, or the referred object has no parent, there is no
        // containment.
        if (parent == null) {
            return false;
        } else {
            DatabaseObject otherParent = referred.getParent();
            if (otherParent == null) {
                return false;
            } else {
                SQLObject childParent = otherParent.getSqlWrapper().getSqlObject();
                return parent.equals(childParent);
            }
        }
    }

    /**
     * Get the parent object for this object. (such as the Table for a column)
     * If the object passed in has no parent, this method will return null.
     * 
     * @param sqlObject
     *            The object for which we need to find a parent
     * 
     * @return SQLObjectWrapper This object's parent.
     */
    public SQLObjectWrapper getParentObject(final SQLObjectWrapper sqlObject) {
        SQLObjectWrapper containingObject = null;
        try {
            // Returns null both when the object has no container and when the engine fails. The
            // failure is only logged.
            containingObject = interdependencies.getContainingObject(sqlObject);
        } catch (TeradataInterdependenciesException ex) {
            logger.error(Messages.InterdependenciesModel_DTS0167, ex);
        }
        return containingObject;
    }

    // *****************************************************************
    // Editor methods used extensively by the editor
    // *****************************************************************

    /**
     * Cause the selection of the given DatabaseObject. Event is fired off to
     * cause the selection event.
     * 
     * @param objectToSelect
     *            DatabaseObject to be selected.
     * 
     */
    public void select(DatabaseObject objectToSelect) {
        fireEvent(new InterdependenciesModelSelectionEvent(this, objectToSelect));
    }

    /**
     * Remove the given relationship from the model If a relationship is removed
     * and it leaves any floating elements, they will be removed too
     * 
     * @param r
     *            Relationship to remove
     * 
     */
    public void removeRelationship(Relationship r) {
        // Removing an absent relationship does nothing. Orphans are removed before this
        // relationship's own event fires, so listeners first see the events for the orphaned
        // objects and their edges.
        boolean hadRelationship = this.relationships.containsKey(r);
        if (hadRelationship) {
            relationships.remove(r);
            // Remove any objects that are no longer connected to the root
            removeOrphans();
            fireRemovedRelationship(r);
        }
    }

    /**
     * Objects that are now floating from the model are removed from the model
     * and depending edges will be removed.
     * 
     */
    private void removeOrphans() {
        // Reachability runs from the root over edges in both directions. Example: with root to A
        // and A to B, removing root to A leaves A and B unreachable, so both are removed along
        // with the A to B edge.
        HashMap<DatabaseObject, String> unreachedObjects = new HashMap<DatabaseObject, String>();
        HashMap<DatabaseObject, String> reachedObjects = new HashMap<DatabaseObject, String>();
        HashMap<DatabaseObject, List<DatabaseObject>> relatedObjs = createRelationshipMap();
        Iterator<DatabaseObject> it = relatedObjects.keySet().iterator();
        while (it.hasNext()) {
            unreachedObjects.put(it.next(), null);
        }
        // The root is never a removal candidate, even when it has no edges left.
        unreachedObjects.remove(getRootObject());
        // from the root object try to reach other objects
        reach(getRootObject(), reachedObjects, relatedObjs);
        it = reachedObjects.keySet().iterator();
        // remove the reached objects from unreached map
        while (it.hasNext()) {
            unreachedObjects.remove(it.next());
        }
        // And finally remove those from the model
        it = unreachedObjects.keySet().iterator();
        while (it.hasNext()) {
            removeObject(it.next());
        }
    }

    /**
     * Remove this object from the model. Remove also all attached edges. This
     * has the side effect of firing of a removed object event and removed
     * relationship event
     * 
     * @param obj
     *            The object to remove
     */
    private void removeObject(DatabaseObject obj) {
        // Disconnect all attached edges
        ArrayList<Relationship> removedRels = new ArrayList<Relationship>();
        // Edges are collected first and removed afterwards because removing them changes
        // relationships, which would break this iterator.
        Iterator<Relationship> it = relationships.keySet().iterator();
        while (it.hasNext()) {
            Relationship rel = it.next();
            if (obj.equals(rel.getReferredToObject()) || obj.equals(rel.getReferringObject())) {
                removedRels.add(rel);
            }
        }
        Iterator<Relationship> itRels = removedRels.iterator();
        while (itRels.hasNext()) {
            Relationship rel = itRels.next();
            relationships.remove(rel);
            fireRemovedRelationship(rel);
        }
        // Now remove the object
        relatedObjects.remove(obj);
        // Now tell the world about the event
        fireRemovedObject(obj);
    }

    /**
     * Depth-first search marking every object reachable from the given object.
     * 
     * @param dbObj
     *            DatabaseObject to start the search from
     * @param reachedObjects
     *            Reached objects so far
     * @param relatedObjs
     *            Relationship map
     */
    private void reach(DatabaseObject dbObj, HashMap<DatabaseObject, String> reachedObjects,
            HashMap<DatabaseObject, List<DatabaseObject>> relatedObjs) {
        // Already-reached objects stop the recursion, so cycles end. Recursion depth grows with
        // the longest path from the start object.
        if (reachedObjects.containsKey(dbObj) == false) {
            // First mark this object as reached
            reachedObjects.put(dbObj, null);
            // Now go recursive into the related objects
            List<DatabaseObject> relObjs = relatedObjs.get(dbObj);
            // Objects without any edge have no entry in the map.
            if (relObjs != null) {
                // Recur deeper going through the related objects
                Iterator<DatabaseObject> it = relObjs.iterator();
                while (it.hasNext()) {
                    reach(it.next(), reachedObjects, relatedObjs);
                }
            }
        }
    }

    /**
     * Builds an undirected adjacency map in which each relationship lists each end as a neighbour
     * of the other, so reachability ignores direction. Objects without edges get no entry, and a
     * self-referencing relationship lists its object twice.
     */
    private HashMap<DatabaseObject, List<DatabaseObject>> createRelationshipMap() {
        HashMap<DatabaseObject, List<DatabaseObject>> rval =
                new HashMap<DatabaseObject, List<DatabaseObject>>();
        Iterator<Relationship> it = relationships.keySet().iterator();
        while (it.hasNext()) {
            // for each relationship add each DatabaseObject as a related
            // DatabaseObject of the other
            Relationship rel = it.next();
            DatabaseObject referringObj = rel.getReferringObject();
            DatabaseObject referredToObj = rel.getReferredToObject();
            List<DatabaseObject> refs = rval.get(referringObj);
            if (refs == null) {
                refs = new ArrayList<DatabaseObject>();
                rval.put(referringObj, refs);
            }
            refs.add(referredToObj);
            refs = rval.get(referredToObj);
            if (refs == null) {
                refs = new ArrayList<DatabaseObject>();
                rval.put(referredToObj, refs);
            }
            refs.add(referringObj);
        }
        return rval;
    }

}
