/*
 * Models a Teradata stored procedure, SQL or external. It loads its parameters from DBC.Columns
 * through TeradataCatalogParameter on the first getParameters call, and refresh arms a reload.
 */
package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.routines.impl.ProcedureImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

/**
 * A Teradata stored procedure, written in SQL or external (C, C++ or Java). Its parameters load on
 * first use.
 */
public class TeradataCatalogProcedure extends ProcedureImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	private boolean external;

	private boolean parametersLoaded;

	/** True for an external stored procedure. */
	public boolean isExternal()
	{
		return external;
	}

	void setExternal(boolean external)
	{
		this.external = external;
	}

	@Override
	public synchronized EList getParameters()
	{
		EList parameters = super.getParameters();
		// Loading waits until the procedure sits in a catalog schema; until then the list is
		// returned as it is and the next call tries again.
		if (!parametersLoaded && getSchema() instanceof ICatalogObject)
		{
			parametersLoaded = true;
			parameters.clear();
			// With false, output rows stay in the list as OUT parameters instead of being split
			// off as a return value.
			TeradataCatalogParameter.loadParameters(this, getName(), parameters, false);
		}
		return parameters;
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
		parametersLoaded = false;
		RefreshManager.getInstance().referesh(this);
	}
}
