/*
 * Models a structured user-defined type whose attribute and method lists are filled from catalog
 * queries the first time each is read, then served from the inherited lists. Each getter is
 * synchronized and has its own flag, which is set before the query runs, so if the query throws,
 * later reads return the list as it stands without retrying. Queries go through
 * TableLoadUtilities.query with an anonymous CatalogQuery that calls the CatalogDAO. refresh
 * clears both flags so the next read reloads.
 */
package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.impl.StructuredUserDefinedTypeImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.common.util.EList;

/**
 * A structured user-defined type. Its attributes and its methods load on first use.
 */
public class TeradataCatalogStructuredUserDefinedType extends StructuredUserDefinedTypeImpl implements TeradataCatalogUserDefinedType
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stays false while the type has no schema, so the first read after it is placed in one still
	 * loads.
	 */
	private boolean attributesLoaded;

	private boolean methodsLoaded;

	@Override
	public synchronized EList getAttributes()
	{
		EList attributes = super.getAttributes();
		// Without a schema there is no name to scope the query, so the list is returned untouched.
		if (!attributesLoaded && getSchema() != null)
		{
			// Set before loading so a nested call during the load returns the list in progress
			// instead of querying again.
			attributesLoaded = true;
			// Drops entries from an earlier load so a reload after refresh does not duplicate
			// attributes.
			attributes.clear();
			// Copied to a final local because the anonymous query class can only read final
			// locals.
			final String schemaName = getSchema().getName();
			for (Map<String, Object> row : TableLoadUtilities.query(this, new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.getColumnParameters(schemaName, getName());
				}
			}))
			{
				// One attribute per returned row, in row order.
				AttributeDefinition attribute = SQLDataTypesFactory.eINSTANCE.createAttributeDefinition();
				attribute.setName(TableLoadUtilities.name(row, "COLUMN_NAME")); //$NON-NLS-1$
				attribute.setDescription(TableLoadUtilities.text(row, "REMARKS")); //$NON-NLS-1$
				attribute.setDefaultValue(TableLoadUtilities.text(row, "COLUMN_DEF")); //$NON-NLS-1$
				TableLoadUtilities.setDataType(attribute, row, getCatalogDatabase());
				attributes.add(attribute);
			}
		}
		return attributes;
	}

	/** The methods of the type, as HELP TYPE ... METHOD lists them (the name first). */
	@Override
	public synchronized EList getMethods()
	{
		EList methods = super.getMethods();
		if (!methodsLoaded && getSchema() != null)
		{
			methodsLoaded = true;
			methods.clear();
			for (Map<String, Object> row : TableLoadUtilities.query(this, new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					// Only the type's name is passed; the schema name is not part of this query.
					return dao.loadMethods(getName());
				}
			}))
			{
				// The method name is the first value of the row in the map's iteration order,
				// whatever its column label; empty rows and null values add no method.
				Object name = row.isEmpty() ? null : row.values().iterator().next();
				if (name != null)
				{
					TeradataCatalogMethod method = new TeradataCatalogMethod();
					// Surrounding blanks are trimmed, so "M1   " becomes "M1".
					method.setName(name.toString().trim());
					methods.add(method);
				}
			}
		}
		return methods;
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
		// Only the flags are reset; the lists keep their old content until the next getter clears
		// and reloads them.
		attributesLoaded = false;
		methodsLoaded = false;
		RefreshManager.getInstance().referesh(this);
	}
}
