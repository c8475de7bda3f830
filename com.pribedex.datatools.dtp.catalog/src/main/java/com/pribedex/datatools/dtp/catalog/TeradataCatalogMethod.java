/*
 * Models a method of a structured user-defined type in the catalog. Its schema, and through it the
 * catalog database and connection, comes from the containing type whenever the method has no
 * schema of its own.
 */
package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.impl.MethodImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * A method of a structured user-defined type; its schema is the type's.
 */
public class TeradataCatalogMethod extends MethodImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	@Override
	public Schema getSchema()
	{
		Schema schema = super.getSchema();
		// Falls back to the containing type's schema; with no such type the result stays null.
		if (schema == null && eContainer() instanceof UserDefinedType)
		{
			schema = ((UserDefinedType) eContainer()).getSchema();
		}
		return schema;
	}

	@Override
	public Database getCatalogDatabase()
	{
		return TableLoadUtilities.database(getSchema());
	}

	@Override
	public Connection getConnection()
	{
		return TableLoadUtilities.connection(getSchema());
	}

	@Override
	public void refresh()
	{
		RefreshManager.getInstance().referesh(this);
	}
}
