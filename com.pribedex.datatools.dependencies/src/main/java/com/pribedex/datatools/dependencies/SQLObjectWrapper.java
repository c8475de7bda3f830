/*
 * Wraps a catalog object, or a reference to one that could not be resolved, with its type, name
 * and status, so that dependency results can be compared and kept in hash-based collections. A
 * present object carries its SQLObject, while a not-found one carries an opaque key instead.
 * Equality and hashing both ignore the case of the name, then look at the SQLObject, and then at
 * the key, which keeps the two methods consistent with each other.
 */
package com.pribedex.datatools.dependencies;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public final class SQLObjectWrapper
{
  
  /**
   * The four-argument constructor accepts UnknownObjectType with or without a SQLObject, since it
   * checks only the other two statuses.
   */
  public static enum ObjectStatus { ObjectPresent, ObjectNotFound, UnknownObjectType };
  
  private ObjectType objectType;
  private String objectName;
  private ObjectStatus objectStatus;
  private SQLObject sqlObject;
  /**
   * Set only by the key constructor; in every other case it stays null.
   */
  private Object objectKey;
  
  /**
   * Cached hash, where Integer.MIN_VALUE means it is not yet computed; no field changes after
   * construction, so the cached value stays valid.
   */
  private int hashCode;
  
  public SQLObjectWrapper(SQLObject sqlObject) 
  {
    // Delegates with ObjectPresent, taking the type from the catalog and the name from the object
    // itself.
    this(com.pribedex.datatools.dtp.catalog.CatalogUtils.getObjectType(sqlObject), sqlObject.getName(), ObjectStatus.ObjectPresent, sqlObject);
  }
  
  /**
   * Builds a not-found wrapper identified by objectKey, which must not be null; sqlObject stays
   * null.
   */
  public SQLObjectWrapper(ObjectType objectType, String objectName, Object objectKey) {
    hashCode = Integer.MIN_VALUE;
    if (objectKey == null) {
      throw new IllegalArgumentException("null object key!");
    }
    this.objectType = objectType;
    this.objectName = objectName;
    this.objectKey = objectKey;
    this.objectStatus = ObjectStatus.ObjectNotFound;
  }
  
  public SQLObjectWrapper(ObjectType objectType, String objectName, ObjectStatus objectStatus, SQLObject sqlObject) {
    hashCode = Integer.MIN_VALUE;
    this.objectType = objectType;
    if (objectType == null) {
      throw new IllegalArgumentException("null object type!");
    }
    // The status must agree with sqlObject: ObjectPresent needs one and ObjectNotFound forbids
    // one.
    if (sqlObject == null && objectStatus.equals(ObjectStatus.ObjectPresent)) {
      throw new IllegalArgumentException("null sqlObject but ObjectPresent specified");
    }
    if (sqlObject != null && objectStatus.equals(ObjectStatus.ObjectNotFound)) {
      throw new IllegalArgumentException("sqlObject provided but ObjectNotFound specified");
    }
    this.objectName = objectName;
    this.objectStatus = objectStatus;
    this.sqlObject = sqlObject;
  }

  public ObjectType getObjectType()
  {
    return objectType;
  }

  public String getObjectName()
  {
    return objectName;
  }

  public ObjectStatus getObjectStatus()
  {
    return objectStatus;
  }

  public SQLObject getSqlObject()
  {
    return sqlObject;
  }

  public Object getObjectKey() {
    return objectKey;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof SQLObjectWrapper) {
      SQLObjectWrapper that = (SQLObjectWrapper)obj;
      if (!objectType.equals(that.objectType)) {
        return false;
      }
      // Names match case-insensitively, so Sales equals SALES.
      if (!objectName.equalsIgnoreCase(that.objectName)) {
        return false;
      }
      // This wrapper decides what gets compared: its SQLObject if set, else its key, and if it has
      // neither, the other wrapper must also have neither.
      if (sqlObject == null) {
        if (objectKey == null) {
          if (that.objectKey == null && that.sqlObject == null) {
            return true;
          } else {
            return false;
          }
        } else {
          return objectKey.equals(that.objectKey);
        }
      } else {
        return sqlObject.equals(that.sqlObject);
      }
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    if (hashCode == Integer.MIN_VALUE) {
      hashCode = 0;
      hashCode ^= objectType.hashCode();
      // Upper-casing gives Sales and SALES the same hash, matching what equals treats as equal.
      hashCode ^= objectName.toUpperCase().hashCode();
      if (sqlObject != null) {
        hashCode ^= sqlObject.hashCode();
      } else if (objectKey != null) {
        hashCode ^= objectKey.hashCode();
      }
    }
    return hashCode;
  }

  @Override
  public String toString()
  {
    return new StringBuilder("SQLObjectWrapper[")
    .append(objectType)
    .append(',')
    .append(objectName)
    .append(',')
    .append(objectStatus)
    .append(']')
    .toString();
  }
  
  
  
}
