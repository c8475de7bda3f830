package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTrigger;

/**
 * Delegate for a trigger part. Its parent is the schema, not the table the trigger refers to.
 */
public final class TriggerDelegate extends AbstractDatabaseObjectPartDelegate {

	/**
	 * The default referring types match the full list, including single table columns.
	 */
	private ObjectType[] allReferringTypes = new ObjectType[] { ObjectType.SCHEMA, ObjectType.MACRO, ObjectType.TABLE, ObjectType.TABLE_COLUMN };
	private ObjectType[] defaultReferringTypes = new ObjectType[] { ObjectType.SCHEMA, ObjectType.MACRO, ObjectType.TABLE, ObjectType.TABLE_COLUMN };

	/**
	 * A trigger refers to tables and macros, and both are shown by default.
	 */
	private ObjectType[] allReferredToTypes = new ObjectType[] { ObjectType.TABLE, ObjectType.MACRO };
	private ObjectType[] defaultReferredToTypes = new ObjectType[] { ObjectType.TABLE, ObjectType.MACRO };

	/**
	 * This tells us what icon we shall use for this kind of database object
	 * @return the path to the icon
	 */
	@Override
	public String getImageURL() { return "/trigger.gif"; }
	
	/**
	 * This will be the prefix that is used to display what type of object this is.
	 */
	@Override
	public String getTypeText() { return Messages.TriggerDelegate_1; }
	
	/**
	 * This just tells us what our parent is.
	 * 
	 * @return <code>null</code> or the parent object.
	 */
	@Override
	public DatabaseObject getParent() {
		// The cast assumes a TeradataCatalogTrigger, and another type throws ClassCastException. A
		// null object gives no parent.
		TeradataCatalogTrigger trigger = (TeradataCatalogTrigger) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject();
		if (trigger != null) {
			// The lookup uses the trigger's schema, so the schema is the parent.
			return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(trigger.getSchema()));
		} else {
			return null;
		}
	}
	
	/**
	 * A trigger adds no actions. Both action methods only pass through to the base class.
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
