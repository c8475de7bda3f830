/*
 * Supplies the icon path, type label and parent for a view column node, whose parent is the model
 * node for the object returned by the column's getTable.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;

/**
 * DatabaseObject delegate for View Column objects.
 * 
 *
 */
public final class ViewColumnDelegate extends AbstractDatabaseObjectDelegate {

	@Override
	public String getImageURL() {
		
		// Shares the column icon path with TableColumnDelegate.
		return "/columns.gif";
	}

	@Override
	public String getTypeText() {
		
		return Messages.ViewColumnDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		
		TeradataCatalogColumn col =  (TeradataCatalogColumn) databaseObject.getSqlWrapper().getSqlObject();
		if (col != null){
			return databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(col.getTable()) );
		}
		// Null when the wrapper has no SQL object.
		return null;
	}

	
}
