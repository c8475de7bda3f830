package com.pribedex.datatools.dependencies.ui.editors.model;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dependencies.ui.editors.model.delegates.DelegateFactory;
import com.pribedex.datatools.dependencies.ui.editors.model.delegates.IDatabaseObjectDelegate;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A database object in the interdependency model.
 * 
 */
public final class DatabaseObject extends AbstractInterdependenciesModelElement {

    private SQLObjectWrapper sqlWrapper;

    private ArrayList<Relationship> targetReferences = new ArrayList<Relationship>();
    private ArrayList<Relationship> sourceReferences = new ArrayList<Relationship>();

    private IDatabaseObjectDelegate delegate;

    private InterdependenciesModel interdependenciesModel;

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dependencies.ui");

    /**
     * Package-private, so only model classes create instances. The delegate receives this object
     * before interdependenciesModel is set, so getInterdepenenciesModel returns null while
     * getDelegate runs.
     */
    DatabaseObject(final SQLObjectWrapper sqlWrapper, final InterdependenciesModel interdependenciesModel) {
        super();
        this.sqlWrapper = sqlWrapper;
        delegate = DelegateFactory.getDelegate(this);
        this.interdependenciesModel = interdependenciesModel;
    }

    public SQLObjectWrapper getSqlWrapper() {
        return sqlWrapper;
    }

    /*
     * database objects are equal if their SQL object wrappers are equal
     */
    @Override
    public boolean equals(final Object obj) {
        // Equality and hashCode rest only on sqlWrapper, so two instances for the same wrapper
        // count as one object.
        if (!(obj instanceof DatabaseObject)) {
            return false;
        }

        DatabaseObject that = (DatabaseObject) obj;
        return this.sqlWrapper.equals(that.sqlWrapper);
    }

    @Override
    public int hashCode() {
        return sqlWrapper.hashCode();
    }

    /**
     * Adds related database objects to this database object. Calls back to interdependenciesModel to create relationships.
     * 
     * @param referrers
     *            whether to add referress
     * @param objectType
     *            type of objects to add
     */
    public void addRelatedObjects(final boolean referrers, final CatalogUtils.ObjectType objectType) {
        try {
            // Each referrer becomes the source of a new relationship with this object as target;
            // otherwise this object is the source.
            if (referrers) {
                List<SQLObjectWrapper> referers = interdependenciesModel.getInterdependencies().getReferencingObjects(
                        this.sqlWrapper.getSqlObject(), objectType);
                for (SQLObjectWrapper sow : referers) {
                    DatabaseObject newDBO = interdependenciesModel.getDatabaseObjectForSqlObject(sow);
                    // The arguments to getRelationshipType follow the same source, target order as
                    // the Relationship constructor.
                    Relationship r = new Relationship(InterdependenciesModel.getRelationshipType(newDBO, this), newDBO, this);
                    interdependenciesModel.addRelationship(r);
                }
            } else {
                List<SQLObjectWrapper> referreds = interdependenciesModel.getInterdependencies().getReferencedObjects(
                        this.sqlWrapper.getSqlObject(), objectType);
                for (SQLObjectWrapper sow : referreds) {
                    DatabaseObject newDBO = interdependenciesModel.getDatabaseObjectForSqlObject(sow);
                    Relationship r = new Relationship(InterdependenciesModel.getRelationshipType(this, newDBO), this, newDBO);
                    interdependenciesModel.addRelationship(r);
                }
            }
        } catch (TeradataInterdependenciesException e) {
            // The error is logged and not rethrown; relationships already added in the loop stay
            // in the model.
            logger.error(Messages.DatabaseObject_DTS0164, e);
        }
    }

    /**
     * Adds the target reference.
     * 
     * @param relationship
     *            relationship to add as a target
     */
    public void addTargetReference(final Relationship relationship) {
        // There is no duplicate check; the same relationship can be added twice and fires an event
        // each time.
        targetReferences.add(relationship);
        fireAddedReference(relationship, false);
    }

    /**
     * Adds the source reference.
     * 
     * @param relationship
     *            relationship to add as a source
     */
    public void addSourceReference(final Relationship relationship) {
        sourceReferences.add(relationship);
        fireAddedReference(relationship, true);
    }

    /**
     * Removes the target reference.
     * 
     * @param relationship
     *            relationship to remove as a target
     */
    public void removeTargetReference(final Relationship relationship) {
        // Only the first matching relationship is removed, and an event fires only when one was
        // found.
        int index = this.targetReferences.indexOf(relationship);
        if (index >= 0) {
            this.targetReferences.remove(index);
            fireRemovedReference(relationship, false);
        }
    }

    /**
     * Removes the source reference.
     * 
     * @param relationship
     *            relationship to remove as a souce
     */
    public void removeSourceReference(final Relationship relationship) {
        int index = this.sourceReferences.indexOf(relationship);
        if (index >= 0) {
            this.sourceReferences.remove(index);
            fireRemovedReference(relationship, true);
        }
    }

    /**
     * @return relationships added as target references
     */
    public List<Relationship> getTargetReferences() {
        // The internal list itself is returned, so changes made through it fire no events.
        return targetReferences;

    }

    /**
     * @return relationships added as source references
     */
    public List<Relationship> getSourceReferences() {
        return sourceReferences;

    }

    /**
     * @return DatabaseObject image URL from delegate
     */
    public String getImageURL() {

        return delegate.getImageURL();
    }

    /**
     * @return DatabaseObject name from delegate
     */
    public String getName() {

        return delegate.getName();
    }

    /**
     * @return DatabaseObject type from delegate
     */
    public String getTypeText() {

        return delegate.getTypeText();
    }

    /**
     * @return DatabaseObject's parent from delegate
     */
    public DatabaseObject getParent() {

        return delegate.getParent();
    }

    /**
     * @return InterdependenciesModel which owns us
     */
    public InterdependenciesModel getInterdepenenciesModel() {
        return interdependenciesModel;
    }

    /**
     * Adds a containment relationship from the parent object to this object.
     */
    public void addParentObject() {
        SQLObjectWrapper parent = interdependenciesModel.getParentObject(this.sqlWrapper);
        DatabaseObject parentDBO = interdependenciesModel.getDatabaseObjectForSqlObject(parent);
        Relationship r = new Relationship(Relationship.RelationshipType.CONTAINMENT, parentDBO, this);
        interdependenciesModel.addRelationship(r);
    }

    /**
     * @return true if this is the root object of the model
     */
    public boolean isRootObject() {
        // Compared by sqlWrapper equality, not by identity.
        return (interdependenciesModel.getRootObject().equals(this));
    }
}
