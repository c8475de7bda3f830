/*
 * Supplies the icon path, type label and parent for a view node, whose parent is the model node
 * for the view's schema.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;

/**
 * DatabaseObject delegate for View objects.
 * 
 *
 */
public final class ViewDelegate extends AbstractDatabaseObjectDelegate  {
	@Override
	public String getImageURL() {
		
		return "/view.gif";
	}

	@Override
	public String getTypeText() {
		
		return Messages.ViewDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		// An object that is not a view makes this cast throw ClassCastException; a missing one
		// leads to the null return below.
		TeradataCatalogView view= 
			(TeradataCatalogView) databaseObject.getSqlWrapper().getSqlObject();
		if (view != null){
			return databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(view.getSchema()) );
		}
		return null;
	}

	
}
