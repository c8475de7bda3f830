package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;
import java.sql.JDBCType;
import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.impl.DistinctUserDefinedTypeImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * A distinct user-defined type: a predefined type under a name of its own, read from its CREATE
 * TYPE text on first use.
 */
public class TeradataCatalogDistinctUserDefinedType extends DistinctUserDefinedTypeImpl implements TeradataCatalogUserDefinedType
{
	private static final long serialVersionUID = 1L;

	/** "AS name[(n[,m])] FINAL" of the CREATE TYPE text. */
	private static final Pattern REPRESENTATION = Pattern.compile(
			"\\bAS\\s+([A-Za-z][\\w ]*?)\\s*(?:\\(\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\))?\\s+FINAL", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private String text;

	private boolean representationLoaded;

	void setRepresentation(String text)
	{
		this.text = text;
		representationLoaded = false;
	}

	/** The predefined type the distinct type is based on. */
	@Override
	public synchronized PredefinedDataType getPredefinedRepresentation()
	{
		if (!representationLoaded && text != null)
		{
			representationLoaded = true;
			Matcher matcher = REPRESENTATION.matcher(text);
			if (matcher.find())
			{
				String name = matcher.group(1).trim().toUpperCase();
				int first = matcher.group(2) == null ? 0 : Integer.parseInt(matcher.group(2));
				int second = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
				boolean decimal = name.startsWith("DEC") || name.startsWith("NUM"); //$NON-NLS-1$ //$NON-NLS-2$
				int jdbcType = Types.OTHER;
				try
				{
					jdbcType = JDBCType.valueOf(name.replace(' ', '_')).getVendorTypeNumber().intValue();
				}
				catch (IllegalArgumentException e)
				{
					// a Teradata type JDBC has no name for
				}
				setPredefinedRepresentation(TableLoadUtilities.predefinedType(name, jdbcType, decimal ? 0 : first, decimal ? first : 0,
						second, getCatalogDatabase()));
			}
		}
		return super.getPredefinedRepresentation();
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
		representationLoaded = false;
		RefreshManager.getInstance().referesh(this);
	}
}
