/*
 * Models a Teradata foreign key whose parent side is kept only as names until first asked for.
 * Code in this package fills in the index number, the parent schema and table and the parent
 * column names through the package-private setters. Each of the four reference getters calls
 * resolveParent before handing back the superclass value. resolveParent runs at most once per
 * object: it finds the parent table through the catalog database of the key's own table, then
 * matches the parent's primary key and unique indexes against the referenced columns.
 */
package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.impl.ForeignKeyImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;

/**
 * A foreign key of a Teradata table. The parent table, its columns, and the parent's key and
 * index the reference rests on are looked up on first use.
 */
public class TeradataCatalogForeignKey extends ForeignKeyImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	private int indexId;

	private String parentSchema;

	private String parentTable;

	/**
	 * Referenced column names of the parent, in the order they were added.
	 */
	private final List<String> parentColumns = new ArrayList<String>();

	private boolean parentResolved;

	/** The IndexID of the reference in DBC.All_RI_Children. */
	public int getIndexId()
	{
		return indexId;
	}

	void setIndexId(int indexId)
	{
		this.indexId = indexId;
	}

	void setParent(String schemaName, String tableName)
	{
		parentSchema = schemaName;
		parentTable = tableName;
	}

	void addParentColumn(String columnName)
	{
		parentColumns.add(columnName);
	}

	@Override
	public BaseTable getReferencedTable()
	{
		resolveParent();
		return super.getReferencedTable();
	}

	@Override
	public EList getReferencedMembers()
	{
		resolveParent();
		return super.getReferencedMembers();
	}

	@Override
	public UniqueConstraint getUniqueConstraint()
	{
		resolveParent();
		return super.getUniqueConstraint();
	}

	@Override
	public Index getUniqueIndex()
	{
		resolveParent();
		return super.getUniqueIndex();
	}

	/**
	 * Finds the parent table and its referenced columns, then the parent's primary key or unique
	 * index over exactly those columns.
	 */
	private synchronized void resolveParent()
	{
		if (parentResolved)
		{
			return;
		}
		// The flag is set before any lookup, so a failed lookup is not repeated.
		parentResolved = true;
		Table table = TableLoadUtilities.findTable(getCatalogDatabase(), parentSchema, parentTable);
		// A missing table (null) or a view leaves the referenced table, members, constraint and
		// index all unset.
		if (!(table instanceof BaseTable))
		{
			return;
		}
		BaseTable parent = (BaseTable) table;
		setReferencedTable(parent);
		HashSet<Column> columns = new HashSet<Column>();
		for (String name : parentColumns)
		{
			Column column = TableLoadUtilities.find(parent.getColumns(), name, Column.class);
			// A name not found among the parent's columns is skipped, so there can be fewer
			// members than names.
			if (column != null)
			{
				// The superclass list is used directly; the overridden getter would call
				// resolveParent again, which would only return at once.
				super.getReferencedMembers().add(column);
				columns.add(column);
			}
		}
		PrimaryKey key = parent.getPrimaryKey();
		// Set equality ignores order: a key over (A, B) matches referenced columns B, A.
		if (key != null && new HashSet<Object>(key.getMembers()).equals(columns))
		{
			setUniqueConstraint(key);
		}
		// Only the first unique index whose columns equal the referenced set is taken, and it may
		// be set alongside the primary key.
		for (Object object : parent.getIndex())
		{
			Index index = (Index) object;
			HashSet<Object> indexColumns = new HashSet<Object>();
			for (Object member : index.getMembers())
			{
				indexColumns.add(((IndexMember) member).getColumn());
			}
			if (index.isUnique() && indexColumns.equals(columns))
			{
				setUniqueIndex(index);
				break;
			}
		}
	}

	@Override
	public Database getCatalogDatabase()
	{
		// Null when the key has no table or its table is not a catalog object.
		return getBaseTable() instanceof ICatalogObject ? ((ICatalogObject) getBaseTable()).getCatalogDatabase() : null;
	}

	@Override
	public Connection getConnection()
	{
		return getBaseTable() instanceof ICatalogObject ? ((ICatalogObject) getBaseTable()).getConnection() : null;
	}

	@Override
	public void refresh()
	{
		RefreshManager.getInstance().referesh(this);
	}
}
