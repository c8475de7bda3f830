/*
 * Supplies the icon path, type label and parent lookup for a user-defined type in the dependency
 * editor. The parent is the editor object that the interdependencies model holds for the type's
 * schema, and the type offers no referred-to object types.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedType;

public final class UserDefinedTypeDelegate extends AbstractDatabaseObjectPartDelegate {

	@Override
	public String getImageURL() {
		return "/udt.gif";
	}

	@Override
	public String getTypeText() {
		return Messages.UserDefinedTypeDelegate_1;
	}
	
	
	@Override
	public DatabaseObject getParent() {
		
		DatabaseObject result;
		TeradataCatalogUserDefinedType udt = (TeradataCatalogUserDefinedType) databaseObjectPart.getDatabaseObject().getSqlWrapper().getSqlObject();
		if(udt != null) 
			result =  databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(udt.getSchema()));
		else
			result = null;
		return result;
	}

	@Override
	protected CatalogUtils.ObjectType[] getAllReferredToTypes() {
		// An empty array means this node offers no referred-to types at all.
		return new CatalogUtils.ObjectType [0];
	}



	
}
