package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;

import java.util.HashMap;

/**
 * Delegate for a stored procedure part. It adds toggles for parameters, columns and indexes on top
 * of the base actions.
 */
public final class StoredProcedureDelegate extends AbstractDatabaseObjectPartDelegate {

	private ObjectType[] allReferringTypes = new ObjectType[] { ObjectType.SCHEMA, ObjectType.STORED_PROCEDURE, ObjectType.MACRO };
	private ObjectType[] defaultReferringTypes = new ObjectType[] { ObjectType.SCHEMA, ObjectType.STORED_PROCEDURE, ObjectType.MACRO };

	private ObjectType[] allReferredToTypes = new ObjectType[] { ObjectType.VIEW, ObjectType.MACRO, ObjectType.TABLE, ObjectType.STORED_PROCEDURE, ObjectType.JOIN_INDEX, ObjectType.HASH_INDEX, ObjectType.SP_PARAMETER, ObjectType.TABLE_COLUMN, ObjectType.VIEW_COLUMN };
	/**
	 * The defaults leave out SP_PARAMETER, TABLE_COLUMN and VIEW_COLUMN from the full list. Those
	 * three are reached through the parameter and column toggles below.
	 */
	private ObjectType[] defaultReferredToTypes = new ObjectType[] { ObjectType.VIEW, ObjectType.MACRO, ObjectType.TABLE, ObjectType.STORED_PROCEDURE, ObjectType.JOIN_INDEX, ObjectType.HASH_INDEX };

	/**
	 * This tells us what icon we shall use for this kind of database object
	 * @return the path to the icon
	 */
	@Override
	public String getImageURL() { return "/procedure.gif"; }
	
	/**
	 * This will be the prefix that is used to display what type of object this is.
	 */
	@Override
	public String getTypeText() { return Messages.StoredProcedureDelegate_1; }
	
	/**
	 * This just tells us what our parent is.
	 * 
	 * @return <code>null</code> or the parent object.
	 */
	@Override
	public DatabaseObject getParent() { 
		// The cast assumes a TeradataCatalogProcedure. A null object gives no parent.
		TeradataCatalogProcedure proc = (TeradataCatalogProcedure) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject();
		if (proc != null) {
			// The parent of a procedure is its schema.
			return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(proc.getSchema()));
		} else {
			return null;
		}
	}
	
	@Override
	public boolean isActionChecked( String actionName ) {
		// Each toggle reads as checked when at least one of its object types has a non-null,
		// non-empty shown collection.
		if ("toggleparametersaction".equals(actionName)) {
			HashMap<DatabaseObject, String> cols = databaseObjectPart.getShownCollection(ObjectType.SP_PARAMETER);
			if ((cols != null) && (cols.size() > 0)) {
				return true; 
			} else {
				return false;
			}
		} else if ("togglecolumnsaction".equals(actionName)) {
			// Columns count as shown if either table columns or view columns are displayed.
			HashMap<DatabaseObject, String> tableCols = databaseObjectPart.getShownCollection(ObjectType.TABLE_COLUMN);
			HashMap<DatabaseObject, String> viewCols = databaseObjectPart.getShownCollection(ObjectType.VIEW_COLUMN);
			if ((tableCols != null) && (tableCols.size() > 0)) {
				return true;
			} else if ((viewCols != null) && (viewCols.size() > 0)) {
				return true;
			} else {
				return false;
			}
		} else if ("toggleindexesaction".equals(actionName)) {
			HashMap<DatabaseObject, String> hashes = databaseObjectPart.getShownCollection(ObjectType.HASH_INDEX);
			HashMap<DatabaseObject, String> joins = databaseObjectPart.getShownCollection(ObjectType.JOIN_INDEX);
			if ((hashes != null) && (hashes.size() > 0)) {
				return true;
			} else if ((joins != null) && (joins.size() > 0)) {
				return true;
			} else {
				return false;
			}
		} else {
			return super.isActionChecked(actionName);
		}
	}
	
	@Override
	public void performAction(String actionName, boolean isChecked) {
		if ("toggleparametersaction".equals(actionName)) {
			databaseObjectPart.showReferred(isChecked, ObjectType.SP_PARAMETER);
		} else if ("togglecolumnsaction".equals(actionName)) {
			// The result of showReferred gates the second call. When it returns false, view
			// columns are left as they are.
			boolean shown = databaseObjectPart.showReferred(isChecked, ObjectType.TABLE_COLUMN);
			if (shown) {
				
				// the table columns were toggled, so toggle the view columns as well.
				databaseObjectPart.showReferred(isChecked, ObjectType.VIEW_COLUMN);
			}
			
		} else if ("toggleindexesaction".equals(actionName)) {
			// Join indexes follow only when the hash index call returns true, the same rule as for
			// columns.
			boolean shown = databaseObjectPart.showReferred(isChecked, ObjectType.HASH_INDEX);
			if (shown) {
				
				// the hash indexes were toggled, so toggle the join indexes as well.
				databaseObjectPart.showReferred(isChecked, ObjectType.JOIN_INDEX);
			}
			
		} else {
			// The base class sees only actions not handled here. SchemaDelegate and TableDelegate
			// instead always call it.
			super.performAction(actionName, isChecked);
		}
	}

	/**
	 * This just tells us the number and types of objects this object can link to.
	 * 
	 * @return an array of constants describing the types of objects that this object 'refers' to. It should match the
	 * allReferredToTypes if all of the objects that are 'refered to' can be added to the editor
	 */
	@Override
	public ObjectType[] getDefaultReferredToObjectTypes() { return defaultReferredToTypes; }
	
	/**
	 * This just tells us the types of objects that would like or might be interested
	 * to know that this object exists.
	 * 
	 * @return an array of constants describing the types of objects that 'refer' to this object. It should match the
	 * allReferringTypes if all objects that refer to this object can be added to the editor
	 */
	@Override
	public ObjectType[] getDefaultReferringObjectTypes() { return defaultReferringTypes; }

	/**
	 * @return the allReferredToTypes
	 */
	@Override
	protected ObjectType[] getAllReferredToTypes() {
		return allReferredToTypes;
	}
	

}
