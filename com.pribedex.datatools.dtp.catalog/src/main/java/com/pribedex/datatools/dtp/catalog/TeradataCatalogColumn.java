/*
 * Represents a catalog column whose data comes from the catalog DAO. The static loadColumns builds
 * all columns of a table or view in one query. Each column asks for its identity setting only when
 * getIdentitySpecifier is first called. The database and connection come from the owning table,
 * and refresh clears the identity flag so that the next call queries again.
 */
package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.GenerateType;
import org.eclipse.datatools.modelbase.sql.schema.IdentitySpecifier;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.impl.ColumnImpl;
import org.eclipse.emf.common.util.EList;

/**
 * A column of a Teradata table or view. Whether it is an identity column is asked on first use.
 */
public class TeradataCatalogColumn extends ColumnImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set before querying, so a column with no identity row does not query again until refresh.
	 */
	private boolean identityLoaded;

	@Override
	public Database getCatalogDatabase()
	{
		Table table = getTable();
		return table instanceof ICatalogObject ? ((ICatalogObject) table).getCatalogDatabase() : null;
	}

	@Override
	public Connection getConnection()
	{
		Table table = getTable();
		return table instanceof ICatalogObject ? ((ICatalogObject) table).getConnection() : null;
	}

	@Override
	public void refresh()
	{
		identityLoaded = false;
		RefreshManager.getInstance().referesh(this);
	}

	/** The identity generation of the column (GENERATED ALWAYS or BY DEFAULT), or null. */
	@Override
	public synchronized IdentitySpecifier getIdentitySpecifier()
	{
		// With no table or schema yet, nothing is queried and the flag stays unset.
		if (!identityLoaded && getTable() != null && getTable().getSchema() != null)
		{
			identityLoaded = true;
			// Given in the order loadIdentity receives: schema, table, column.
			final String[] params = new String[] { getTable().getSchema().getName(), getTable().getName(), getName() };
			for (Map<String, Object> row : TableLoadUtilities.query(this, new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.loadIdentity(params);
				}
			}))
			{
				// Each row that carries IdColType sets a new specifier, so with several rows the
				// last one wins; no row leaves the inherited value.
				String kind = TableLoadUtilities.text(row, "IdColType"); //$NON-NLS-1$
				if (kind != null)
				{
					IdentitySpecifier identity = SQLSchemaFactory.eINSTANCE.createIdentitySpecifier();
					// Only the code GA, after trimming, gives GENERATED ALWAYS; any other code
					// gives BY DEFAULT.
					identity.setGenerationType("GA".equals(kind.trim()) ? GenerateType.ALWAYS_GENERATED_LITERAL //$NON-NLS-1$
							: GenerateType.DEFAULT_GENERATED_LITERAL);
					setIdentitySpecifier(identity);
				}
			}
		}
		return super.getIdentitySpecifier();
	}

	/** Fills the column list of a table or view from DBC.Columns. */
	static void loadColumns(final Table table, EList columns)
	{
		// The list is cleared even when the table has no schema, which leaves it empty.
		columns.clear();
		if (table.getSchema() == null)
		{
			return;
		}
		final String schemaName = table.getSchema().getName();
		// The table must be a catalog object; it supplies the database that data types resolve
		// against and the connection for the query.
		Database database = ((ICatalogObject) table).getCatalogDatabase();
		for (Map<String, Object> row : TableLoadUtilities.query((ICatalogObject) table, new TableLoadUtilities.CatalogQuery()
		{
			public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
			{
				return dao.getColumnParameters(schemaName, table.getName());
			}
		}))
		{
			TeradataCatalogColumn column = new TeradataCatalogColumn();
			// A missing COLUMN_NAME gives a column with the empty name.
			column.setName(TableLoadUtilities.name(row, "COLUMN_NAME")); //$NON-NLS-1$
			column.setDescription(TableLoadUtilities.text(row, "REMARKS")); //$NON-NLS-1$
			// Only a flag of N (any case, surrounding blanks ignored) makes the column not
			// nullable; a missing flag leaves it nullable.
			column.setNullable(!TableLoadUtilities.flag(row, "Nullable", "N")); //$NON-NLS-1$ //$NON-NLS-2$
			column.setDefaultValue(TableLoadUtilities.text(row, "COLUMN_DEF")); //$NON-NLS-1$
			// A row without TYPE_NAME leaves the column without a data type.
			TableLoadUtilities.setDataType(column, row, database);
			columns.add(column);
		}
	}
}
