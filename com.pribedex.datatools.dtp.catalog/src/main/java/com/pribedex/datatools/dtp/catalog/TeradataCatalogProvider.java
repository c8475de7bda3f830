package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogProvider;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The catalog provider for the Teradata database definitions: it makes the catalog model of a
 * connection, for the vendor and version of the catalog extension it was registered under.
 */
public class TeradataCatalogProvider implements ICatalogProvider, IExecutableExtension
{
	private String product;

	private String version;

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
	{
		product = config.getAttribute("product"); //$NON-NLS-1$
		version = config.getAttribute("version"); //$NON-NLS-1$
	}

	public Database getCatalogDatabase(Connection connection)
	{
		TeradataCatalogDatabase database = new TeradataCatalogDatabase(connection);
		database.setVendor(product);
		database.setVersion(version);
		return database;
	}
}
