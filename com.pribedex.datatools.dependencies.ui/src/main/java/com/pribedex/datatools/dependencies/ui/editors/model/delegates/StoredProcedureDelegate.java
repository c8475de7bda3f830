/*
 * Supplies the icon path, type label and parent for a stored procedure node; the parent is the
 * model node for the procedure's schema.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;

/**
 * DatabaseObject delegate for Stored Procedure objects.
 * 
 *
 */
public final class StoredProcedureDelegate extends AbstractDatabaseObjectDelegate {
	@Override
	public String getImageURL() {
		
		return "/procedure.gif";
	}

	@Override
	public String getTypeText() {
		
		return Messages.StoredProcedureDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
	    // The cast throws ClassCastException if the wrapper holds anything other than a catalog
	    // procedure.
	    TeradataCatalogProcedure procedure =
            (TeradataCatalogProcedure) databaseObject.getSqlWrapper().getSqlObject();
        if (procedure != null)
        {
            return databaseObject
                .getInterdepenenciesModel()
                .getDatabaseObjectForSqlObject(
                    new SQLObjectWrapper(procedure.getSchema()));
        }
        // A wrapper with no SQL object yields no parent.
        return null;
        
	}

	
}
