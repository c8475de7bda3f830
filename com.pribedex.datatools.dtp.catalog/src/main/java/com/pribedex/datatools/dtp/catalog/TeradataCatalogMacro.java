package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.modelbase.teradata.sql.routines.impl.MacroImpl;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;

/**
 * A Teradata macro. Macros are kept in their schema's macro list, apart from its routines, so the
 * schema is held here. Its parameters load on first use; its source is the macro text.
 */
public class TeradataCatalogMacro extends MacroImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	private Schema catalogSchema;

	private boolean parametersLoaded;

	void setCatalogSchema(Schema schema)
	{
		catalogSchema = schema;
	}

	@Override
	public Schema getSchema()
	{
		Schema schema = super.getSchema();
		return schema != null ? schema : catalogSchema;
	}

	@Override
	public synchronized EList getParameters()
	{
		EList parameters = super.getParameters();
		if (!parametersLoaded && getSchema() instanceof ICatalogObject)
		{
			parametersLoaded = true;
			parameters.clear();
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
