package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;

import java.util.HashMap;

/**
 * Unlike the other delegates shown, this class is not final. Its overrides are final, so a
 * subclass cannot change them.
 */
public class SchemaDelegate extends AbstractDatabaseObjectPartDelegate {

	private ObjectType[] allReferringTypes = new ObjectType[] { ObjectType.DATABASE_SYSTEM, ObjectType.SCHEMA };
	private ObjectType[] defaultReferringTypes = new ObjectType[] { ObjectType.DATABASE_SYSTEM, ObjectType.SCHEMA };

	/**
	 * The default referred-to types equal the full list, so every referred-to type is shown from
	 * the start.
	 */
	private ObjectType[] allReferredToTypes = new ObjectType[] { ObjectType.SCHEMA, ObjectType.VIEW, ObjectType.STORED_PROCEDURE, ObjectType.TABLE, ObjectType.MACRO, ObjectType.TRIGGER, ObjectType.USER_DEFINED_FUNCTION, ObjectType.USER_DEFINED_TYPE, ObjectType.HASH_INDEX, ObjectType.JOIN_INDEX };
	private ObjectType[] defaultReferredToTypes = new ObjectType[] { ObjectType.SCHEMA, ObjectType.VIEW, ObjectType.STORED_PROCEDURE, ObjectType.TABLE, ObjectType.MACRO, ObjectType.TRIGGER, ObjectType.USER_DEFINED_FUNCTION, ObjectType.USER_DEFINED_TYPE, ObjectType.HASH_INDEX, ObjectType.JOIN_INDEX };

	/**
	 * This tells us what icon we shall use for this kind of database object
	 * @return the path to the icon
	 */
	@Override
	public String getImageURL() { return "/schema.gif"; }
	
	/**
	 * This will be the prefix that is used to display what type of object this is.
	 */
	@Override
	public String getTypeText() { return Messages.SchemaDelegate_1; }
	
	/**
	 * This just tells us what our parent is.
	 * 
	 * @return <code>null</code> or the parent object.
	 */
	@Override
	public final DatabaseObject getParent() { 
		// The cast assumes a TeradataCatalogSchema. A null object passes the cast and gives no
		// parent.
		TeradataCatalogSchema schema = (TeradataCatalogSchema) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject();
		if (schema != null) {
			// The parent of a schema is its database.
			return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(schema.getDatabase()));
		} else {
			return null;
		}
	}
	
	/**
	 * The index toggle is always enabled for a schema. Every other action is decided by the base
	 * class.
	 */
	@Override
	public final boolean calculateEnabled(String actionName) {
		if ("toggleindexesaction".equals(actionName)) {
			return true;
		}
		return super.calculateEnabled(actionName);
	}
	
	@Override
	public final boolean isActionChecked( String actionName ) {
		if ("toggleindexesaction".equals(actionName)) {
			// The toggle reads as checked when either hash or join indexes are shown. A null or
			// empty collection counts as not shown.
			HashMap<DatabaseObject, String> hashIndexes = databaseObjectPart.getShownCollection(ObjectType.HASH_INDEX);
			HashMap<DatabaseObject, String> joinIndexes = databaseObjectPart.getShownCollection(ObjectType.JOIN_INDEX);
			if ((hashIndexes != null) && (hashIndexes.size() > 0)) {
				return true;
			} else if ((joinIndexes != null) && (joinIndexes.size() > 0)) {
				return true;
			} else {
				return false;
			}
		} else {
			return super.isActionChecked(actionName);
		}
	}
	
	@Override
	public final void performAction(String actionName, boolean isChecked) {
		if ("toggleindexesaction".equals(actionName)) {
			// Both index types take the same checked state, hash indexes first, then join indexes.
			databaseObjectPart.showReferred(isChecked, ObjectType.HASH_INDEX);
			databaseObjectPart.showReferred(isChecked, ObjectType.JOIN_INDEX);
		}
		// The base class runs for every action, including after the index toggle has been handled
		// here.
		super.performAction(actionName, isChecked);
	}

	/**
	 * This just tells us the number and types of objects this object can link to.
	 * 
	 * @return an array of constants describing the types of objects that this object 'refers' to. It should match the
	 * allReferredToTypes if all of the objects that are 'refered to' can be added to the editor
	 */@Override
	public final ObjectType[] getDefaultReferredToObjectTypes() { return defaultReferredToTypes; }
	
	/**
	 * This just tells us the types of objects that would like or might be interested
	 * to know that this object exists.
	 * 
	 * @return an array of constants describing the types of objects that 'refer' to this object. It should match the
	 * allReferringTypes if all objects that refer to this object can be added to the editor
	 */
	@Override
	public final ObjectType[] getDefaultReferringObjectTypes() { return defaultReferringTypes; }
	
	/**
	 * @return the allReferredToTypes
	 */
	@Override
	protected final ObjectType[] getAllReferredToTypes() {
		return allReferredToTypes;
	}


}
