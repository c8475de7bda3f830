/*
 * Supplies the icon path, type label and parent for a table node; getTheTable reads the wrapped
 * catalog table and getParent maps its schema to a model node.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;

/**
 * DatabaseObject delegate for Table objects.
 * 
 *
 */
public final class TableDelegate extends AbstractDatabaseObjectDelegate{

	@Override
	public String getImageURL() {
		
		return "/table.gif";
	}

	@Override
	public String getTypeText() {
		
		return Messages.TableDelegate_1;
	}
	
	/**
	 * Returns null when the wrapper holds no SQL object, and throws ClassCastException for an
	 * object that is not a catalog table.
	 */
	private TeradataCatalogTable getTheTable(){
		
		return (TeradataCatalogTable) databaseObject.getSqlWrapper().getSqlObject();
	}

	@Override
	public DatabaseObject getParent() {
		final TeradataCatalogTable table = getTheTable();
		if (table != null){
			return databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(table.getSchema()));
		}
		return null;
	}


	
}
