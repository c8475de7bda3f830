/*
 * Supplies the context-menu actions for one object node in the dependency editor, and answers
 * whether each action is enabled or checked and what it does. Subclasses give the object's
 * referred-to types, and the per-type toggle entries are built from them through the static action
 * map, where several types can share one toggle. Every query and action reads the part set through
 * setDatabaseObjectPart, so that call must come first. A toggle is carried out by calling
 * showReferred on the part for each type behind the action, and its checked state is read back
 * from the part's shown collections for the same types.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractDatabaseObjectPartDelegate implements
		IDatabaseObjectPartDelegate {

	/**
	 * The part this delegate serves. It stays null until setDatabaseObjectPart is called, and
	 * every method that reads it would throw NullPointerException before then.
	 */
	protected DatabaseObjectPart databaseObjectPart;
	/**
	 * Maps each referred-to type to the toggle action that shows it. A null value, or a type
	 * missing from the map, means no toggle action. Several types share one action; for example
	 * INDEX and PRIMARY_INDEX both map to "toggleindexesaction".
	 */
	private static final HashMap<CatalogUtils.ObjectType, String> actionMap = new HashMap<CatalogUtils.ObjectType, String>();

	static {
		// Types mapped to null get no toggle entry; getShowIndividualObjectTypesActions logs them
		// at debug level instead.
		actionMap.put(ObjectType.ATTRIBUTE_DEFINITION, null);
		actionMap.put(ObjectType.CHECK_CONSTRAINT, "toggleconstraintsaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.DATABASE_SYSTEM, null);
		actionMap.put(ObjectType.FOREIGN_KEY_REFERENCE, "toggleconstraintsaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.FOREIGN_KEY_REFERENCE_COLUMN, "togglecolumnsaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.FUNCTION_PARAMETER, "toggleparametersaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.HASH_INDEX, "togglehashindexesaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.INDEX, "toggleindexesaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.INDEX_COLUMN, "togglecolumnsaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.JOIN_INDEX, "togglejoinindexessaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.MACRO, "togglemacrosaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.MACRO_PARAMETER, "toggleparametersaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.METHOD, null);
		actionMap.put(ObjectType.NODE, null);
		actionMap.put(ObjectType.PRIMARY_INDEX, "toggleindexesaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.PRIMARY_KEY, "toggleconstraintsaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.SCHEMA, "toggleschemasaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.STORED_PROCEDURE, "togglestoredproceduresaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.SP_PARAMETER, "toggleparametersaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.TABLE, "toggletablesaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.TABLE_COLUMN, "togglecolumnsaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.TRIGGER, "toggletriggersaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.USER, "toggleschemasaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.USER_DEFINED_FUNCTION, "toggleudfsaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.USER_DEFINED_TYPE, "toggleudtsaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.VIEW, "toggleviewsaction"); //$NON-NLS-1$
		actionMap.put(ObjectType.VIEW_COLUMN, "togglecolumnsaction"); //$NON-NLS-1$
	}

	/**
	 * Shared by all delegates and used only for debug messages about types or action names that
	 * have no handler.
	 */
	private static Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.dependencies.ui"); //$NON-NLS-1$

	/**
	 * Builds a fresh list on each call: five fixed entries, then the per-type toggles, so a caller
	 * may change the result. "menuseparator" can appear twice, once here and once before the
	 * toggles.
	 */
	@Override
	public final List<String> getActionNames() {

		final ArrayList<String> actions = new ArrayList<String>();
		actions.add("showobjectintdview"); //$NON-NLS-1$
		actions.add("showparentobject"); //$NON-NLS-1$
		actions.add("menuseparator"); //$NON-NLS-1$
		actions.add("showdefaultreferringobjects"); //$NON-NLS-1$
		actions.add("showdefaultreferredtoobjects"); //$NON-NLS-1$
		actions.addAll(getShowIndividualObjectTypesActions());
		return actions;
	}

	/**
	 * Returns an empty list, with no separator, when the subclass gives null or no types.
	 * Otherwise a separator comes first, then each distinct action name in the order its first
	 * type appears. Example: SCHEMA, USER, NODE gives [menuseparator, toggleschemasaction]; USER
	 * repeats SCHEMA's action and is skipped, and NODE maps to null and is only logged.
	 */
	private Collection<? extends String> getShowIndividualObjectTypesActions() {
		ArrayList<String> rval = new ArrayList<String>();

		// loop through all the possible referred to types, and if they have a
		// related action, add it to the list of actions to return
		CatalogUtils.ObjectType[] allReferredToTypes = getAllReferredToTypes();
		if (allReferredToTypes != null && allReferredToTypes.length > 0) {
			rval.add("menuseparator"); //$NON-NLS-1$

			for (ObjectType type : allReferredToTypes) {
				final String actionName = actionMap.get(type);
				if (actionName != null) {
					// Checking by name keeps a single menu entry for types that share one action.
					if (!rval.contains(actionName)) {
						rval.add(actionName);
					}
				} else {
					logger.debug("No action for referredTo type: " + type); //$NON-NLS-1$
				}
			}
		}
		return rval;
	}

	/**
	 * Types this object can refer to; they drive only the toggle entries in the menu, not the
	 * show-default actions.
	 */
	protected abstract CatalogUtils.ObjectType[] getAllReferredToTypes();

	/**
	 * Must run before any other method here that reads the part; it is final so no subclass can
	 * skip the assignment.
	 */
	@Override
	public final void setDatabaseObjectPart(DatabaseObjectPart databaseObjectPart) {
		this.databaseObjectPart = databaseObjectPart;
	}

	/**
	 * Reads the name from the part's SQL wrapper. Only an empty string is replaced by the
	 * placeholder message; a null name is returned as null because "".equals(null) is false.
	 */
	@Override
	public final String getName() {
		String name = databaseObjectPart.getDatabaseObject().getSqlWrapper()
				.getObjectName();
		// Objects with no name get a placeholder label
		if ("".equals(name)) { //$NON-NLS-1$
			name = Messages.AbstractDatabaseObjectPartDelegate_2;
		}
		return name;
	}

	/**
	 * An action is checked when at least one type behind it has a non-null, non-empty shown
	 * collection on the part. Grouped actions test each of their types: constraints test
	 * FOREIGN_KEY_REFERENCE, CHECK_CONSTRAINT and PRIMARY_KEY, indexes test PRIMARY_INDEX and
	 * INDEX, and schemas test SCHEMA and USER. Names with no branch, such as togglecolumnsaction
	 * and toggleparametersaction from the action map, or a null name, read as unchecked.
	 */
	@Override
	public boolean isActionChecked(String actionName) {

		if ("toggletriggersaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> cols = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.TRIGGER);
			if (cols != null && cols.size() > 0)
				return true;
			return false;
		} else if ("toggleconstraintsaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> fks = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.FOREIGN_KEY_REFERENCE);
			HashMap<DatabaseObject, String> checks = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.CHECK_CONSTRAINT);
			HashMap<DatabaseObject, String> pk = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.PRIMARY_KEY);
			if ((fks != null && fks.size() > 0)
					|| (checks != null && checks.size() > 0)
					|| (pk != null && pk.size() > 0))
				return true;
			return false;
		} else if ("toggleindexesaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> pi = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.PRIMARY_INDEX);
			HashMap<DatabaseObject, String> indexes = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.INDEX);
			if ((pi != null && pi.size() > 0)
					|| (indexes != null && indexes.size() > 0))
				return true;
			return false;

		} else if ("togglemacrosaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> cols = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.MACRO);
			if (cols != null && cols.size() > 0)
				return true;
			return false;
		} else if ("toggleschemasaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> schemas = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.SCHEMA);
			HashMap<DatabaseObject, String> users = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.USER);
			if ((schemas != null && schemas.size() > 0)
					|| (users != null && users.size() > 0))
				return true;
			return false;
		} else if ("togglestoredproceduresaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> cols = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.STORED_PROCEDURE);
			if (cols != null && cols.size() > 0)
				return true;
			return false;
		} else if ("toggletablesaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> cols = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.TABLE);
			if (cols != null && cols.size() > 0)
				return true;
			return false;
		} else if ("toggletriggersaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> cols = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.TRIGGER);
			if (cols != null && cols.size() > 0)
				return true;
			return false;
		} else if ("toggleviewsaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> cols = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.VIEW);
			if (cols != null && cols.size() > 0) {
				return true;
			}
			return false;
		} else if ("toggleudtsaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> cols = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.USER_DEFINED_TYPE);
			if (cols != null && cols.size() > 0) {
				return true;
			}
			return false;
		} else if ("toggleudfsaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> cols = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.USER_DEFINED_FUNCTION);
			if (cols != null && cols.size() > 0) {
				return true;
			}
			return false;
		} else if ("togglejoinindexessaction".equals(actionName)) { //$NON-NLS-1$
			@SuppressWarnings("unchecked")
			HashMap<DatabaseObject, String> joins = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.JOIN_INDEX);
			// Same test as the branches above, written as a single expression.
			return joins != null && joins.size() > 0;
		} else if ("togglehashindexesaction".equals(actionName)) { //$NON-NLS-1$
			HashMap<DatabaseObject, String> hashes = databaseObjectPart
					.getShownCollection(CatalogUtils.ObjectType.HASH_INDEX);
			return hashes != null && hashes.size() > 0;

		} else
			return false;
	}

	/**
	 * actionName must not be null, because the first two tests call equals on it. The show-default
	 * entries are enabled only when the part reports a non-empty default type array, and each
	 * listed toggle returns true unconditionally. Any other name returns false, including
	 * togglejoinindexessaction, togglehashindexesaction, showobjectintdview and showparentobject.
	 */
	@Override
	public boolean calculateEnabled(String actionName) {
		if (actionName.equals("showdefaultreferringobjects")) {
			ObjectType[] defaults = databaseObjectPart
					.getDefaultReferringObjectTypes();
			// An empty array disables the entry just as null does.
			if (defaults != null && defaults.length > 0)
				return true;
			return false;
		} else if (actionName.equals("showdefaultreferredtoobjects")) {
			ObjectType[] defaults = databaseObjectPart
					.getDefaultReferredToObjectTypes();
			if (defaults != null && defaults.length > 0)
				return true;
			return false;
		} else if ("toggleconstraintsaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		} else if ("togglemacrosaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		} else if ("toggleschemasaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		} else if ("togglestoredproceduresaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		} else if ("toggletablesaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		} else if ("toggletriggersaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		} else if ("toggleviewsaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		} else if ("toggleudfsaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		} else if ("toggleudtsaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		} else if ("toggleindexesaction".equals(actionName)) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * isChecked is passed straight to showReferred, so the same call both shows and hides.
	 * actionName must not be null. Grouped toggles call showReferred type by type and stop at the
	 * first call that returns false, so later types in the group are left untouched. Unmatched
	 * names, such as togglecolumnsaction or toggleparametersaction, are only logged.
	 */
	@Override
	public void performAction(String actionName, boolean isChecked) {

		if (actionName.equals("showdefaultreferringobjects"))
			showDefaultReferringObjects();
		else if (actionName.equals("showdefaultreferredtoobjects"))
			showDefaultReferredToObjects();

		else if ("toggletriggersaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart.showReferred(isChecked, ObjectType.TRIGGER);
		} else if ("toggleconstraintsaction".equals(actionName)) { //$NON-NLS-1$
			{
				// Order matters: CHECK_CONSTRAINT is handled only if the FOREIGN_KEY_REFERENCE
				// call returned true, and PRIMARY_KEY only if both earlier calls did.
				boolean shown = databaseObjectPart.showReferred(isChecked,
						ObjectType.FOREIGN_KEY_REFERENCE);
				if (shown)
					shown = databaseObjectPart.showReferred(isChecked,
							ObjectType.CHECK_CONSTRAINT);
				if (shown)
					databaseObjectPart.showReferred(isChecked,
							ObjectType.PRIMARY_KEY);
			}
		} else if ("toggleindexesaction".equals(actionName)) { //$NON-NLS-1$
			// INDEX is handled only when the PRIMARY_INDEX call returned true.
			boolean shown = databaseObjectPart.showReferred(isChecked,
					ObjectType.PRIMARY_INDEX);
			if (shown)
				databaseObjectPart.showReferred(isChecked,
						ObjectType.INDEX);
		} else if ("togglemacrosaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart.showReferred(isChecked, ObjectType.MACRO);
		} else if ("toggleschemasaction".equals(actionName)) { //$NON-NLS-1$
			// USER follows SCHEMA only when the SCHEMA call returned true.
			boolean shown = databaseObjectPart.showReferred(isChecked,
					ObjectType.SCHEMA);
			if (shown)
				databaseObjectPart.showReferred(isChecked,
						ObjectType.USER);
		} else if ("togglestoredproceduresaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart.showReferred(isChecked, ObjectType.STORED_PROCEDURE);
		} else if ("toggletablesaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart.showReferred(isChecked, ObjectType.TABLE);
		} else if ("toggletriggersaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart.showReferred(isChecked, ObjectType.TRIGGER);
		} else if ("toggleviewsaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart.showReferred(isChecked, ObjectType.VIEW);
		} else if ("toggleudfsaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart
					.showReferred(isChecked, ObjectType.USER_DEFINED_FUNCTION);
		} else if ("toggleudtsaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart.showReferred(isChecked,
					ObjectType.USER_DEFINED_TYPE);
		} else if ("togglejoinindexessaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart.showReferred(isChecked, ObjectType.JOIN_INDEX);
		} else if ("togglehashindexesaction".equals(actionName)) { //$NON-NLS-1$
			databaseObjectPart.showReferred(isChecked, ObjectType.HASH_INDEX);
		} else
			logger.debug("No handler for " + actionName + "!"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Uses this delegate's own default types, whereas calculateEnabled asks the part. A null array
	 * makes one showReferred call with a null type, and an empty array makes none. Otherwise types
	 * are shown in array order, stopping at the first call that returns false. Example: with
	 * SCHEMA, USER, NODE, if the USER call returns false, NODE is never requested.
	 */
	private void showDefaultReferredToObjects() {
		CatalogUtils.ObjectType[] objTypes = getDefaultReferredToObjectTypes();
		if (objTypes == null) {
			databaseObjectPart.showReferred(true, null);
		} else {
			for (CatalogUtils.ObjectType objType : objTypes) {
				boolean shown = databaseObjectPart.showReferred(true, objType);
				if (!shown)
					break;
			}
		}
	}

	/**
	 * Mirror of showDefaultReferredToObjects for referring objects: it calls showReferers under
	 * the same null, empty and stop-on-false rules.
	 */
	private void showDefaultReferringObjects() {
		CatalogUtils.ObjectType[] objTypes = getDefaultReferringObjectTypes();
		if (objTypes == null) {
			databaseObjectPart.showReferers(true, null);
		} else {
			for (CatalogUtils.ObjectType objType : objTypes) {
				boolean shown = databaseObjectPart.showReferers(true, objType);
				if (!shown)
					break;
			}
		}
	}

	/**
	 * Null by default, so a subclass that does not override this makes the show-default step pass
	 * a null type to the part.
	 */
	@Override
	public CatalogUtils.ObjectType[] getDefaultReferredToObjectTypes() {
		return null;
	}

	/**
	 * Null by default, with the same effect on showReferers.
	 */
	@Override
	public CatalogUtils.ObjectType[] getDefaultReferringObjectTypes() {
		return null;
	}

}
