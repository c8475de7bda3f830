package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.impl.UserDefinedFunctionImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

/**
 * A Teradata user-defined function. One that exists in the database loads its parameters and
 * return value on first use; one being built (by the Java routine wizards) has only what it is
 * given.
 */
public class TeradataCatalogUserDefinedFunction extends UserDefinedFunctionImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	private boolean exists;

	private boolean parametersLoaded;

	private boolean aggregate;

	private String aggregateSize;

	private String externalFileReference;

	/** True when the function exists in the database (its parameters can be read from there). */
	public boolean getExists()
	{
		return exists;
	}

	public void setExists(boolean exists)
	{
		this.exists = exists;
	}

	/** Marks the parameters as loaded (true) or to be read again from the database (false). */
	public void setParametersLoaded(boolean parametersLoaded)
	{
		this.parametersLoaded = parametersLoaded;
	}

	/** Marks an aggregate function. */
	public void setAggregate(boolean aggregate)
	{
		this.aggregate = aggregate;
	}

	/** The storage size of an aggregate function's intermediate results. */
	public void setAggregateSize(String aggregateSize)
	{
		this.aggregateSize = aggregateSize;
	}

	/** The EXTERNAL NAME clause's file reference of the function. */
	public void setExternalFileReference(String externalFileReference)
	{
		this.externalFileReference = externalFileReference;
	}

	@Override
	public synchronized EList getParameters()
	{
		EList parameters = super.getParameters();
		if (exists && !parametersLoaded && getSchema() instanceof ICatalogObject)
		{
			parametersLoaded = true;
			parameters.clear();
			String specificName = getSpecificName() == null ? getName() : getSpecificName();
			TeradataCatalogParameter result = TeradataCatalogParameter.loadParameters(this, specificName, parameters, true);
			if (parameters.isEmpty() && result == null && !specificName.equals(getName()))
			{
				result = TeradataCatalogParameter.loadParameters(this, getName(), parameters, true);
			}
			if (result != null)
			{
				setReturnScalar(result);
			}
		}
		return parameters;
	}

	@Override
	public Parameter getReturnScalar()
	{
		getParameters();
		return super.getReturnScalar();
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
