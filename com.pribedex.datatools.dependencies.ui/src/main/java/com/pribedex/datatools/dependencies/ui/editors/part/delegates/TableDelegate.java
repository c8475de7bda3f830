package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;

import java.util.HashMap;

/**
 * Delegate for a table part. It adds a toggle that shows or hides the table's columns.
 */
public final class TableDelegate extends AbstractDatabaseObjectPartDelegate {

	private ObjectType[] allReferringTypes = new ObjectType[] { ObjectType.SCHEMA, ObjectType.VIEW, ObjectType.MACRO, ObjectType.TRIGGER, ObjectType.STORED_PROCEDURE, ObjectType.HASH_INDEX, ObjectType.JOIN_INDEX };
	private ObjectType[] defaultReferringTypes = new ObjectType[] { ObjectType.SCHEMA, ObjectType.VIEW, ObjectType.MACRO, ObjectType.TRIGGER, ObjectType.STORED_PROCEDURE, ObjectType.HASH_INDEX, ObjectType.JOIN_INDEX };

	private ObjectType[] allReferredToTypes = new ObjectType[] { ObjectType.CHECK_CONSTRAINT, ObjectType.FOREIGN_KEY_REFERENCE, ObjectType.INDEX, ObjectType.PRIMARY_INDEX, ObjectType.PRIMARY_KEY, ObjectType.TRIGGER, ObjectType.TABLE_COLUMN };
	/**
	 * TABLE_COLUMN is in the full list but not in the defaults. Columns appear through the column
	 * toggle.
	 */
	private ObjectType[] defaultReferredToTypes = new ObjectType[] { ObjectType.CHECK_CONSTRAINT, ObjectType.FOREIGN_KEY_REFERENCE, ObjectType.INDEX, ObjectType.PRIMARY_INDEX, ObjectType.PRIMARY_KEY, ObjectType.TRIGGER };

	/**
	 * This tells us what icon we shall use for this kind of database object
	 * @return the path to the icon
	 */
	@Override
	public String getImageURL() { return "/table.gif"; }
	
	/**
	 * This will be the prefix that is used to display what type of object this is.
	 */
	@Override
	public String getTypeText() { return Messages.TableDelegate_1; }
	
	/**
	 * This is just an access method for our table.
	 * @return the table shown by this part
	 */
	private TeradataCatalogTable getTheTable() { return (TeradataCatalogTable) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject(); } 
	
	/**
	 * This just tells us what our parent is.
	 * 
	 * @return <code>null</code> or the parent object.
	 */
	@Override
	public DatabaseObject getParent() { 
		// getTheTable casts to TeradataCatalogTable, and another type throws ClassCastException. A
		// null object gives no parent.
		TeradataCatalogTable table = getTheTable();
		if (table != null) {
			// The parent of a table is its schema.
			return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(table.getSchema()));
		} else {
			return null;
		}
	}

	/**
	 * The column toggle is always enabled for a table. Other actions are decided by the base
	 * class.
	 */
	@Override
	public boolean calculateEnabled(String actionName) {
		if ("togglecolumnsaction".equals(actionName)) {
			return true;
		}
		return super.calculateEnabled(actionName);
	}
	
	@Override
	public boolean isActionChecked( String actionName ) {
		if ("togglecolumnsaction".equals(actionName)) {
			// Checked only while the shown TABLE_COLUMN collection is non-null and non-empty. The
			// check mark follows what is displayed.
			HashMap<DatabaseObject, String> cols = databaseObjectPart.getShownCollection(ObjectType.TABLE_COLUMN);
			if ((cols != null) && (cols.size() > 0)) {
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
		if ("togglecolumnsaction".equals(actionName)) {
			// Here columns mean table columns only. StoredProcedureDelegate also toggles view
			// columns.
			databaseObjectPart.showReferred(isChecked, ObjectType.TABLE_COLUMN);
		}
		// The base class runs for every action, including after the column toggle.
		super.performAction(actionName, isChecked); 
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
