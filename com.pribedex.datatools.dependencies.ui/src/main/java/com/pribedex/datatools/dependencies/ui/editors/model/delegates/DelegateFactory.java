/*
 * Picks and builds the delegate for a DatabaseObject. The object type of its SQL wrapper is looked
 * up in a static table of delegate classes, the class is instantiated by reflection, and the new
 * delegate is bound to the object before it is returned. Types missing from the table, and classes
 * that fail to instantiate, fall back to DefaultDelegate, so a normal return is never null. Each
 * call creates a fresh delegate, and none is cached.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.HashMap;

/**
 * A Factory for creating delegates based upon the underlying type of the SQL Object inside the Database Object
 * 
 */
public final class DelegateFactory
{
  /* (non-Javadoc)
   * Standard Logging object for the plug-in
   */
  private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dependencies.ui");

  /**
   * Hide the sole constructor to this utility class
   */
  private DelegateFactory()
  {
    //hide
  }

  /**
   * The static block below fills this map once when the class initializes, and it is only read
   * afterwards. Each value needs an accessible no-argument constructor, because getDelegate builds
   * it through newInstance. A new object type without an entry here gets DefaultDelegate.
   */
  private static final HashMap<ObjectType, Class<? extends IDatabaseObjectDelegate>> delegateMap = new HashMap<ObjectType, Class<? extends IDatabaseObjectDelegate>>();
  static
  {
    delegateMap.put(ObjectType.CHECK_CONSTRAINT, CheckConstraintDelegate.class);
    delegateMap.put(ObjectType.DATABASE_SYSTEM, DatabaseSystemDelegate.class);
    delegateMap.put(ObjectType.FOREIGN_KEY_REFERENCE, ForeignKeyReferenceDelegate.class);
    delegateMap.put(ObjectType.FOREIGN_KEY_REFERENCE_COLUMN, ForeignKeyReferenceColumnDelegate.class);
    delegateMap.put(ObjectType.FUNCTION_PARAMETER, FunctionParameterDelegate.class);
    delegateMap.put(ObjectType.HASH_INDEX, HashIndexDelegate.class);
    delegateMap.put(ObjectType.INDEX, IndexDelegate.class);
    delegateMap.put(ObjectType.INDEX_COLUMN, IndexColumnDelegate.class);
    delegateMap.put(ObjectType.JOIN_INDEX, JoinIndexDelegate.class);
    delegateMap.put(ObjectType.MACRO, MacroDelegate.class);
    delegateMap.put(ObjectType.MACRO_PARAMETER, MacroParameterDelegate.class);
    delegateMap.put(ObjectType.METHOD, MethodDelegate.class);
    delegateMap.put(ObjectType.NODE, NodeDelegate.class);
    delegateMap.put(ObjectType.PRIMARY_INDEX, PrimaryIndexDelegate.class);
    delegateMap.put(ObjectType.PRIMARY_KEY, PrimaryKeyDelegate.class);
    delegateMap.put(ObjectType.SCHEMA, SchemaDelegate.class);
    delegateMap.put(ObjectType.STORED_PROCEDURE, StoredProcedureDelegate.class);
    delegateMap.put(ObjectType.SP_PARAMETER, SPParameterDelegate.class);
    delegateMap.put(ObjectType.TABLE, TableDelegate.class);
    delegateMap.put(ObjectType.TABLE_COLUMN, TableColumnDelegate.class);
    delegateMap.put(ObjectType.TRIGGER, TriggerDelegate.class);
    delegateMap.put(ObjectType.USER, UserDelegate.class);
    delegateMap.put(ObjectType.USER_DEFINED_FUNCTION, UserDefinedFunctionDelegate.class);
    delegateMap.put(ObjectType.USER_DEFINED_TYPE, UserDefinedTypeDelegate.class);
    delegateMap.put(ObjectType.VIEW, ViewDelegate.class);
    delegateMap.put(ObjectType.VIEW_COLUMN, ViewColumnDelegate.class);
  }

  /**
   * method to return a specific delegate for the underlying SQLObject type. This will return a default delegate if none is found.
   * 
   * @param databaseObject
   * @return the delegate, already bound to the given database object
   */
  public static IDatabaseObjectDelegate getDelegate(final DatabaseObject databaseObject)
  {
    // For example, a wrapper whose object type is MACRO yields MacroDelegate.class. A type with no
    // entry yields null, and instantiation is skipped.
    Class<? extends IDatabaseObjectDelegate> delegateClass = delegateMap.get(databaseObject.getSqlWrapper().getObjectType());
    IDatabaseObjectDelegate delegate = null;
    if (delegateClass != null)
    {
      try
      {
        // If the constructor cannot be reached or run, the failure is logged rather than rethrown.
        // delegate stays null, and the default below takes over.
        delegate = delegateClass.newInstance();
      }
      catch (InstantiationException e)
      {
        logger.error(Messages.DelegateFactory_DTD0168, e);
      }
      catch (IllegalAccessException e)
      {
        logger.error(Messages.DelegateFactory_DTD0168, e);
      }
    }
    if (delegate == null)
    {
      delegate = new DefaultDelegate();
    }
    // Binding happens after the choice so that both the specific and the default delegate get
    // bound. Without it, their getName and getParent would dereference a null field.
    delegate.setDatabaseObject(databaseObject);
    return delegate;
  }

}
