package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.impl.ParameterImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.emf.ecore.EObject;

/**
 * A parameter of a Teradata macro, stored procedure or user-defined function (also a function's
 * return value), with the Java class it maps to in Java routines and whether it takes nulls.
 */
public class TeradataCatalogParameter extends ParameterImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	private String javaClassName;

	private boolean nullable = true;

	public String getJavaClassName()
	{
		return javaClassName;
	}

	public void setJavaClassName(String javaClassName)
	{
		this.javaClassName = javaClassName;
	}

	public boolean isNullable()
	{
		return nullable;
	}

	public void setNullable(boolean nullable)
	{
		this.nullable = nullable;
	}

	/** The routine owning the parameter, or the function whose return value it is. */
	private ICatalogObject getOwner()
	{
		EObject owner = getRoutine() != null ? getRoutine() : eContainer();
		return owner instanceof ICatalogObject ? (ICatalogObject) owner : null;
	}

	@Override
	public Database getCatalogDatabase()
	{
		return getOwner() == null ? null : getOwner().getCatalogDatabase();
	}

	@Override
	public Connection getConnection()
	{
		return getOwner() == null ? null : getOwner().getConnection();
	}

	@Override
	public void refresh()
	{
		RefreshManager.getInstance().referesh(this);
	}

	/**
	 * Reads the parameters a routine has in DBC.Columns under the given name. For a function the
	 * output row is its return value; the rest are its parameters. Returns the return value, or
	 * null.
	 */
	static TeradataCatalogParameter loadParameters(Routine routine, final String objectName, List<Object> parameters, boolean function)
	{
		TeradataCatalogParameter result = null;
		if (routine.getSchema() == null)
		{
			return null;
		}
		final String schemaName = routine.getSchema().getName();
		Database database = ((ICatalogObject) routine).getCatalogDatabase();
		for (Map<String, Object> row : TableLoadUtilities.query((ICatalogObject) routine, new TableLoadUtilities.CatalogQuery()
		{
			public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
			{
				return dao.getColumnParameters(schemaName, objectName);
			}
		}))
		{
			TeradataCatalogParameter parameter = new TeradataCatalogParameter();
			parameter.setName(TableLoadUtilities.name(row, "COLUMN_NAME")); //$NON-NLS-1$
			parameter.setDescription(TableLoadUtilities.text(row, "REMARKS")); //$NON-NLS-1$
			parameter.setNullable(!TableLoadUtilities.flag(row, "Nullable", "N")); //$NON-NLS-1$ //$NON-NLS-2$
			TableLoadUtilities.setDataType(parameter, row, database);
			if (TableLoadUtilities.flag(row, "COLUMN_TYPE", "O")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				parameter.setMode(ParameterMode.OUT_LITERAL);
				if (function)
				{
					result = parameter;
					continue;
				}
			}
			else if (TableLoadUtilities.flag(row, "COLUMN_TYPE", "B")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				parameter.setMode(ParameterMode.INOUT_LITERAL);
			}
			else
			{
				parameter.setMode(ParameterMode.IN_LITERAL);
			}
			parameters.add(parameter);
		}
		return result;
	}
}
