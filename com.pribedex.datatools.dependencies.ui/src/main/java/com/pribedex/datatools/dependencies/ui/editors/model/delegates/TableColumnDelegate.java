/*
 * Supplies the icon path, type label and parent for a table column node, whose parent is the model
 * node for the column's table.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;

/**
 * DatabaseObject delegate for Table Column objects.
 * 
 *
 */
public final class TableColumnDelegate extends AbstractDatabaseObjectDelegate {

	@Override
	public String getImageURL() {
		
		// Same icon path as ViewColumnDelegate, so both column kinds look alike.
		return "/columns.gif";
	}

	@Override
	public String getTypeText() {
		
		return Messages.TableColumnDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		
		TeradataCatalogColumn col =  (TeradataCatalogColumn) databaseObject.getSqlWrapper().getSqlObject();
		if (col != null){
			return databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(col.getTable()) );
		}
		// No SQL object in the wrapper means no parent.
		return null;
	}

	
}
