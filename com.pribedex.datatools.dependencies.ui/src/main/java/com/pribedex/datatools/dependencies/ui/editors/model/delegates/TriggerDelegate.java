/*
 * Supplies the icon path, type label and parent for a trigger node, whose parent is the model node
 * for the trigger's schema.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTrigger;

/**
 * DatabaseObject delegate for Trigger objects.
 * 
 *
 */
public final class TriggerDelegate extends AbstractDatabaseObjectDelegate {

	@Override
	public String getImageURL() {
		
		return "/trigger.gif";
	}

	@Override
	public String getTypeText() {
		
		return Messages.TriggerDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		
		// The cast fails with ClassCastException if the wrapped object is not a catalog trigger.
		TeradataCatalogTrigger trigger = 
			(TeradataCatalogTrigger) databaseObject.getSqlWrapper().getSqlObject();
		if (trigger != null){
			return databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(new SQLObjectWrapper(trigger.getSchema()) );
		}
		// Null when the wrapper carries no SQL object.
		return null;
	}

	
}
