package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;

/**
 * Delegate for a stored-procedure parameter part. Its parent is the routine that owns the
 * parameter, found through the interdependencies model.
 */
public final class SPParameterDelegate extends AbstractDatabaseObjectPartDelegate {

	private ObjectType[] allReferringTypes = new ObjectType[] { ObjectType.STORED_PROCEDURE };
	private ObjectType[] defaultReferringTypes = new ObjectType[] { ObjectType.STORED_PROCEDURE };

	/**
	 * A parameter refers to no other object types. Callers get a zero-length array, never null.
	 */
	private ObjectType[] allReferredToTypes = new ObjectType[0];
	private ObjectType[] defaultReferredToTypes = new ObjectType[0];

	/**
	 * This tells us what icon we shall use for this kind of database object
	 * @return the path to the icon
	 */
	@Override
	public String getImageURL() { return "/parameter.gif"; }
	
	/**
	 * This will be the prefix that is used to display what type of object this is.
	 */
	@Override
	public String getTypeText() { return Messages.SPParameterDelegate_1; }
	
	/**
	 * This is a general method that retrieves the parent of the SQL object that is being displayed by this part
	 * 
	 * @return <code>DatabaseObject</code> the DatabaseObject instance that 'owns' the SQL associated with this part.
	 */
	@Override
	public DatabaseObject getParent() { 
		// The cast assumes the wrapped SQL object is a TeradataCatalogParameter, and any other
		// type throws ClassCastException. A null object passes the cast and yields no parent.
		TeradataCatalogParameter param = (TeradataCatalogParameter) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject();
		if (param != null) {
			// The routine, not the parameter, is wrapped, so the lookup returns the procedure's
			// DatabaseObject.
			return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(param.getRoutine()));
		} else {
			return null;
		}
	}
	
	/**
	 * This just tells us the types of objects this object refers to by default.
	 * 
	 * @return an array of constants describing the types of objects that this object 'refers' to.
	 */
	@Override
	public ObjectType[] getDefaultReferredToObjectTypes() { return defaultReferredToTypes; }
	
	/**
	 * By default only stored procedures refer to a parameter. The same array instance is returned
	 * on every call.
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
