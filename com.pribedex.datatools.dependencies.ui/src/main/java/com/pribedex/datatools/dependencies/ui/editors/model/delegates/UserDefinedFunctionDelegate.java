/*
 * Supplies the icon path, type label and parent for a user defined function node; the parent is
 * the model node for the function's schema.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;

/**
 * DatabaseObject delegate for User Defined Function objects.
 * 
 *
 */
public final class UserDefinedFunctionDelegate extends AbstractDatabaseObjectDelegate {
	@Override
	public String getImageURL() {
		
		return "/udf.gif";
	}

	@Override
	public String getTypeText() {
		
		return Messages.UserDefinedFunctionDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		// Only the wrapped SQL object is read; an object that is not a function makes the cast
		// throw ClassCastException.
		TeradataCatalogUserDefinedFunction function =
            (TeradataCatalogUserDefinedFunction) databaseObject.getSqlWrapper().getSqlObject();
        if (function != null)
        {
            return databaseObject
                .getInterdepenenciesModel()
                .getDatabaseObjectForSqlObject(
                    new SQLObjectWrapper(function.getSchema()));
        }
        // A wrapper without an SQL object gives no parent.
        return null;
	}

	
}
