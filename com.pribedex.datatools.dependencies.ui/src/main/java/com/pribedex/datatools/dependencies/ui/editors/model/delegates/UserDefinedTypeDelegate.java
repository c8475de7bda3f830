/*
 * Supplies the icon path, type label and parent for a user defined type node, casting to the
 * generic UserDefinedType model type rather than to a catalog class.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;

import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;

/**
 * DatabaseObject delegate for User Defined Type objects.
 * 
 *
 */
public final class UserDefinedTypeDelegate extends AbstractDatabaseObjectDelegate {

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
		
		UserDefinedType udt = (UserDefinedType) databaseObject.getSqlWrapper().getSqlObject();
		if (udt != null){
			return databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(udt.getSchema()) );
		}
		// No parent when the wrapper holds no SQL object; an object that is not a UserDefinedType
		// fails the cast instead.
		return null;
	}

	
}
