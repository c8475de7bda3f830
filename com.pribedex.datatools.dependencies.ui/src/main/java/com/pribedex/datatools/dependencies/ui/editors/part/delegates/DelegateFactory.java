package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.HashMap;

/**
 * Factory to create DatabaseObjectPart delegates
 */
public final class DelegateFactory {

	/**
	 * Used only to log a delegate class that could not be instantiated.
	 */
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dependencies.ui");

	/**
	 * Static-only factory; never instantiated.
	 */
	private DelegateFactory() {
	}

	/**
	 * This map should contain a type to delegate class mapping ensuring that a
	 * delegate class exists for each database object type in
	 * {@link ObjectType}. If no delegate class exists,
	 * {@link DefaultDelegate} is used.
	 */
	//@formatter:off
	private static final HashMap<ObjectType, Class<? extends IDatabaseObjectPartDelegate>> delegateMap = new HashMap<ObjectType, Class<? extends IDatabaseObjectPartDelegate>>();
	static {
		// Filled once at class load. Each class here needs an accessible no-argument constructor,
		// because getDelegate creates it reflectively. An object type with no entry falls back to
		// DefaultDelegate.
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
	//@formatter:on
	/**
	 * Returns a delegate for a {@link DatabaseObjectPart}.
	 * <p>
	 * Attempts to find a delegate in {@link #delegateMap} based on the
	 * database object's {@link ObjectType}. If no delegate class is
	 * returned, {@link DefaultDelegate} is used.
	 * </p>
	 * 
	 * @param databaseObjectPart
	 *            the database object part to get a delegate for.
	 * @return the delegate.
	 */
	public static IDatabaseObjectPartDelegate getDelegate(DatabaseObjectPart databaseObjectPart) {
		// Assumes the part, its database object and its SQL wrapper are all non-null. A type with
		// no entry yields a null class here.
		Class<? extends IDatabaseObjectPartDelegate> delegateClass = delegateMap.get(databaseObjectPart
				.getDatabaseObject().getSqlWrapper().getObjectType());
		IDatabaseObjectPartDelegate delegate = null;
		if (delegateClass != null) {
			try {
				// Instantiation failures are logged rather than thrown, so the caller always
				// receives a delegate.
				delegate = delegateClass.newInstance();
			} catch (InstantiationException e) {
				logger.error(Messages.DelegateFactory_DTS0167, e);
			} catch (IllegalAccessException e) {
				logger.error(Messages.DelegateFactory_DTS0167, e);
			}
		}
		// Covers both unmapped types and failed instantiation.
		if (delegate == null)
			delegate = new DefaultDelegate();

		// Every call builds a new delegate bound to this part, so parts never share a delegate.
		delegate.setDatabaseObjectPart(databaseObjectPart);
		return delegate;
	}
}
