/*
 * Connects a check constraint to the catalog through its base table. The database and the
 * connection are borrowed from that table, and refresh is handed to the DTP refresh manager.
 */
package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.constraints.impl.CheckConstraintImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * A table-level check constraint of a Teradata table; its search condition holds the constraint
 * text of the dictionary.
 */
public class TeradataCatalogCheckConstraint extends CheckConstraintImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	@Override
	public Database getCatalogDatabase()
	{
		// Null when there is no base table or when it is not a catalog object; getConnection
		// follows the same rule.
		return getBaseTable() instanceof ICatalogObject ? ((ICatalogObject) getBaseTable()).getCatalogDatabase() : null;
	}

	@Override
	public Connection getConnection()
	{
		return getBaseTable() instanceof ICatalogObject ? ((ICatalogObject) getBaseTable()).getConnection() : null;
	}

	@Override
	public void refresh()
	{
		RefreshManager.getInstance().referesh(this);
	}
}
