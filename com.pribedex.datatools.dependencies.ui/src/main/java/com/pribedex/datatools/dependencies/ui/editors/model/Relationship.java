/*
 * Represents one directed edge from a referring object to a referred-to object, tagged as
 * containment or simple reference. Equality and hashing depend only on both ends and the type. A
 * map keyed by relationships therefore treats a newly built edge with the same ends and type as
 * one already present.
 */
package com.pribedex.datatools.dependencies.ui.editors.model;

/**
 * A relationship between a referring and a referred-to database object.
 */
public final class Relationship extends AbstractInterdependenciesModelElement {

    private DatabaseObject referringObject;

    private DatabaseObject referredToObject;

    private RelationshipType relationshipType;

    /**
     * The interdependencies model picks CONTAINMENT when the referrer's SQL object equals the SQL
     * object of the referred object's parent, and SIMPLE_REFERENCE otherwise.
     */
    public enum RelationshipType {
        CONTAINMENT, SIMPLE_REFERENCE
    };

    /**
     * @param relationshipType
     * @param referringObject
     * @param referredToObject
     */
    public Relationship(RelationshipType relationshipType, DatabaseObject referringObject,
            DatabaseObject referredToObject) {

        this.relationshipType = relationshipType;
        this.referringObject = referringObject;
        this.referredToObject = referredToObject;
    }

    /**
     * @return Returns the relationshipType.
     */
    public RelationshipType getRelationshipType() {
        return relationshipType;
    }

    /**
     * @return Returns the referringObject.
     */
    public DatabaseObject getReferringObject() {
        return referringObject;
    }

    /**
     * @return Returns the referredToObject.
     */
    public DatabaseObject getReferredToObject() {
        return referredToObject;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Relationship)) {
            return false;
        }
        Relationship that = (Relationship) obj;
        // All three fields must match. A to B and B to A are therefore different relationships
        // even with the same type.
        if (this.referredToObject.equals(that.referredToObject)
                && this.referringObject.equals(that.referringObject)
                && this.relationshipType.equals(that.relationshipType)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public int hashCode() {
        int hash = 0;
        // XOR ignores field order, so A to B and B to A hash alike while equals still tells them
        // apart. For example, hashes 6, 3 and 5 give 6^3=5, then 5^5=0.
        hash = hash ^ this.referredToObject.hashCode();
        hash = hash ^ this.referringObject.hashCode();
        hash = hash ^ this.relationshipType.hashCode();
        return hash;
    }
}
