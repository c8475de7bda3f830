package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.constraints.impl.IndexImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * An index of a Teradata table (or, in the subclasses, a join or hash index of a schema), with
 * its index number.
 */
public class TeradataCatalogIndex extends IndexImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	private int indexId;

	/** The IndexNumber of the index in DBC.Indices. */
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
		if (getTable() instanceof ICatalogObject)
		{
			return ((ICatalogObject) getTable()).getCatalogDatabase();
		}
		return getSchema() == null ? null : getSchema().getDatabase();
	}

	@Override
	public Connection getConnection()
	{
		Database database = getCatalogDatabase();
		return database instanceof ICatalogObject ? ((ICatalogObject) database).getConnection() : null;
	}

	@Override
	public void refresh()
	{
		RefreshManager.getInstance().referesh(this);
	}
}
