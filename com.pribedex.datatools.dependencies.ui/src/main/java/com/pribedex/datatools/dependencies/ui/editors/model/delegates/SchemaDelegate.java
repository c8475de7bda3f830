/*
 * Supplies the icon path, type label and parent for a schema node. The parent is the model node
 * for the schema's database. When the schema has no database, a wrapper marked ObjectNotFound is
 * passed to the model instead.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * DatabaseObject delegate for Schema objects.
 * 
 *
 */
public class SchemaDelegate extends AbstractDatabaseObjectDelegate {

	@Override
	public String getImageURL() {
		
		return "/schema.gif";
	}

	@Override
	public String getTypeText() {
		
		return Messages.SchemaDelegate_1;
	}

	/**
	 * Final, so subclasses such as UserDelegate reuse this parent lookup unchanged.
	 */
	@Override
	public final DatabaseObject getParent() {
		
		TeradataCatalogSchema schema = (TeradataCatalogSchema )databaseObject.getSqlWrapper().getSqlObject();
		if (schema != null){
			SQLObjectWrapper	sqlObjectWorapper;
			final Database db = schema.getDatabase();
			if (db != null){
				sqlObjectWorapper = new SQLObjectWrapper(db);
			}else{
				// With no database, a not-found wrapper of type DATABASE_SYSTEM with an empty name
				// is built, so the model is still given a wrapper.
				sqlObjectWorapper = new SQLObjectWrapper(CatalogUtils.ObjectType.DATABASE_SYSTEM, "", SQLObjectWrapper.ObjectStatus.ObjectNotFound, null); //$NON-NLS-1$
			}
			return databaseObject.getInterdepenenciesModel().getDatabaseObjectForSqlObject(sqlObjectWorapper );
		}
		return null;
	}

	
	
}
