/*
 * Loads a view's columns and its definition text from the catalog the first time each is asked
 * for, with one flag per load recording that it has been tried. refresh clears both flags so the
 * next getColumns or getQueryExpression reads the catalog again. The schema supplies the database
 * and the connection through TableLoadUtilities. isBroken calls getColumns, so asking whether a
 * view is broken also loads its columns.
 */
package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpression;
import org.eclipse.datatools.modelbase.sql.expressions.QueryExpressionDefault;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.impl.ViewTableImpl;
import org.eclipse.emf.common.util.EList;

/**
 * A Teradata view. Its columns and its query text load on first use. A view whose columns cannot
 * be had (its base objects are gone) is broken.
 */
public class TeradataCatalogView extends ViewTableImpl implements ICatalogObject, IBreakableObject
{
	private static final long serialVersionUID = 1L;

	private boolean columnsLoaded;

	private boolean queryLoaded;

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
		// Both flags are cleared before the refresh notice, so any read made after it loads again.
		columnsLoaded = false;
		queryLoaded = false;
		RefreshManager.getInstance().referesh(this);
	}

	@Override
	public synchronized EList getColumns()
	{
		EList columns = super.getColumns();
		if (!columnsLoaded)
		{
			// The flag is set before loading, so a nested getColumns call on the same thread
			// returns the list as it stands instead of loading twice, and a load that throws is
			// not retried until refresh.
			columnsLoaded = true;
			TeradataCatalogColumn.loadColumns(this, columns);
		}
		return columns;
	}

	/** True when the view shows no columns on an open connection: the dictionary cannot resolve it. */
	public boolean isBroken()
	{
		Connection connection = getConnection();
		try
		{
			// The check only holds on a live connection: with no connection, a closed one, or an
			// error from isClosed, the view is never reported broken.
			return connection != null && !connection.isClosed() && getColumns().isEmpty();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/** The view's definition (its CREATE VIEW text). */
	@Override
	public synchronized QueryExpression getQueryExpression()
	{
		if (!queryLoaded && getSchema() != null)
		{
			// Nothing is loaded while the view has no schema, and the flag stays false, so the
			// load is tried again once a schema is set.
			queryLoaded = true;
			final String[] params = new String[] { getSchema().getName(), getName() };
			// Each returned row replaces the expression, so with several rows the last one wins;
			// with no rows the expression is left as it was.
			for (Map<String, Object> row : TableLoadUtilities.query(this, new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.getViews(params);
				}
			}))
			{
				QueryExpressionDefault expression = SQLExpressionsFactory.eINSTANCE.createQueryExpressionDefault();
				expression.setSQL(TableLoadUtilities.text(row, "RequestText")); //$NON-NLS-1$
				setQueryExpression(expression);
			}
		}
		return super.getQueryExpression();
	}
}
