package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.constraints.impl.PrimaryKeyImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The primary key of a Teradata table, with the number of the index that implements it.
 */
public class TeradataCatalogPrimaryKey extends PrimaryKeyImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	private int indexId;

	/** The IndexNumber of the key in DBC.Indices. */
	public int getIndexId()
	{
		return indexId;
	}

	void setIndexId(int indexId)
	{
		this.indexId = indexId;
	}

	@Override
	public Database getCatalogDatabase()
	{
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
