package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;

/**
 * Delegate for a user-defined function part. It defines no type arrays and does not override the
 * default type getters, so those come from the base class.
 */
public final class UserDefinedFunctionDelegate extends AbstractDatabaseObjectPartDelegate {

	/**
	 * This tells us what icon we shall use for this kind of database object
	 * @return the path to the icon
	 */
	@Override
	public String getImageURL() { return "/udf.gif"; }
	
	/**
	 * This will be the prefix that is used to display what type of object this is.
	 */
	@Override
	public String getTypeText() { return Messages.UserDefinedFunctionDelegate_1; }
	
	/**
	 * This just tells us what our parent is.
	 * 
	 * @return <code>null</code> or the parent object.
	 */
	@Override
	public DatabaseObject getParent() {
		// The cast assumes a TeradataCatalogUserDefinedFunction. A null object gives no parent.
		TeradataCatalogUserDefinedFunction udf = (TeradataCatalogUserDefinedFunction) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject();
		if (udf != null) {
			return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(udf.getSchema()));
		} else {
			return null;
		}
	}
	
	/**
	 * @return the allReferredToTypes
	 */
	@Override
	protected ObjectType[] getAllReferredToTypes() {
		// A new empty array is built on every call. A UDF refers to no other types, and callers
		// never get null.
		return new ObjectType[0];
	}

}
