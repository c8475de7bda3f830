package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;

/**
 * Delegate for a table column part. Its parent is the table that owns the column.
 */
public final class TableColumnDelegate extends AbstractDatabaseObjectPartDelegate {

	/**
	 * The default referring types match the full list, so all seven types are shown by default.
	 */
	private ObjectType[] allReferringTypes = new ObjectType[] { ObjectType.TABLE, ObjectType.STORED_PROCEDURE, ObjectType.VIEW, ObjectType.MACRO, ObjectType.VIEW_COLUMN, ObjectType.HASH_INDEX, ObjectType.JOIN_INDEX };
	private ObjectType[] defaultReferringTypes = new ObjectType[] { ObjectType.TABLE, ObjectType.STORED_PROCEDURE, ObjectType.VIEW, ObjectType.MACRO, ObjectType.VIEW_COLUMN, ObjectType.HASH_INDEX, ObjectType.JOIN_INDEX };

	/**
	 * A column refers only to triggers, both in the full list and by default.
	 */
	private ObjectType[] allReferredToTypes = new ObjectType[] { ObjectType.TRIGGER };
	private ObjectType[] defaultReferredToTypes = new ObjectType[] { ObjectType.TRIGGER };

	/**
	 * This tells us what icon we shall use for this kind of database object
	 * @return the path to the icon
	 */
	@Override
	public String getImageURL() { return "/columns.gif"; }
	
	/**
	 * This will be the prefix that is used to display what type of object this is.
	 */
	@Override
	public String getTypeText() { return Messages.TableColumnDelegate_1; }
	
	/**
	 * This just tells us what our parent is.
	 * 
	 * @return <code>null</code> or the parent object.
	 */
	@Override
	public DatabaseObject getParent() { 
		// The cast assumes a TeradataCatalogColumn, and another type throws ClassCastException. A
		// null object gives no parent.
		TeradataCatalogColumn col = (TeradataCatalogColumn) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject();
		if (col != null) {
			// The table, not the column, is wrapped, so the lookup returns the owning table's
			// DatabaseObject.
			return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(col.getTable()));
		} else {
			return null;
		}
	}
	
	/**
	 * A column adds no actions of its own. Both action methods pass straight through to the base
	 * class.
	 */
	@Override
	public boolean isActionChecked( String actionName ) {
		return super.isActionChecked(actionName);
	}
	
	@Override
	public void performAction(String actionName, boolean isChecked) {
		super.performAction(actionName, isChecked);
	}

	/**
	 * This just tells us the number and types of objects this object can link to.
	 * 
	 * @return an array of constants describing the types of objects that this object 'refers' to. It should match the
	 * allReferredToTypes if all of the objects that are 'refered to' can be added to the editor
	 */@Override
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
