/*
 * Models a Teradata table whose columns, constraints, indexes and triggers are each loaded from
 * catalog queries on first read, guarded by one flag per list and synchronized getters; refresh
 * clears all four flags. Constraints and indexes find their member columns by name through
 * getColumns, so reading them also loads the columns, and rows naming an unknown column add no
 * member. Index rows are grouped by index number and each group is classified by its first row's
 * IndexType; when no group is a primary index, a further query checks whether the primary key
 * serves as one. Triggers are matched to existing trigger objects in the catalog database's
 * schemas rather than created here.
 */
package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.expressions.SQLExpressionsFactory;
import org.eclipse.datatools.modelbase.sql.expressions.SearchConditionDefault;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.impl.PersistentTableImpl;
import org.eclipse.emf.common.util.EList;

/**
 * A Teradata table. Its columns, constraints (primary key, check constraints, foreign keys),
 * indexes (with the primary index) and triggers each load on first use.
 */
public class TeradataCatalogTable extends PersistentTableImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	private boolean columnsLoaded;

	private boolean constraintsLoaded;

	private boolean indexesLoaded;

	private boolean triggersLoaded;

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
		columnsLoaded = false;
		constraintsLoaded = false;
		indexesLoaded = false;
		triggersLoaded = false;
		RefreshManager.getInstance().referesh(this);
	}

	@Override
	public synchronized EList getColumns()
	{
		EList columns = super.getColumns();
		if (!columnsLoaded)
		{
			// Set before loading so a nested getColumns call during the load returns the list as
			// it stands instead of loading again.
			columnsLoaded = true;
			TeradataCatalogColumn.loadColumns(this, columns);
		}
		return columns;
	}

	/** The primary key, then the check constraints, then the foreign keys. */
	@Override
	public synchronized EList getConstraints()
	{
		EList constraints = super.getConstraints();
		if (!constraintsLoaded && getSchema() != null)
		{
			constraintsLoaded = true;
			constraints.clear();
			// Shared by the three constraint queries: schema name, then table name.
			final String[] params = new String[] { getSchema().getName(), getName() };
			TeradataCatalogPrimaryKey primaryKey = null;
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.getPrimaryKey(params);
				}
			}))
			{
				// Name and index number come from the first row only; later rows just add key
				// columns.
				if (primaryKey == null)
				{
					primaryKey = new TeradataCatalogPrimaryKey();
					primaryKey.setName(TableLoadUtilities.name(row, "PK_NAME")); //$NON-NLS-1$
					primaryKey.setIndexId(TableLoadUtilities.number(row, "IndexNumber")); //$NON-NLS-1$
				}
				int position = TableLoadUtilities.number(row, "KEY_SEQ"); //$NON-NLS-1$
				Column column = column(TableLoadUtilities.text(row, "COLUMN_NAME")); //$NON-NLS-1$
				if (column != null)
				{
					EList members = primaryKey.getMembers();
					// KEY_SEQ is 1-based and the insert position is clamped to 0..size, so gaps or
					// out-of-order rows do not throw: rows for B (seq 2) then A (seq 1) insert B
					// at min(1,0)=0, then A at min(0,1)=0, giving [A, B].
					members.add(Math.max(0, Math.min(position - 1, members.size())), column);
				}
			}
			// With no primary key rows, no primary key constraint is added.
			if (primaryKey != null)
			{
				constraints.add(primaryKey);
			}
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.getCheckConstraint(params);
				}
			}))
			{
				// Each row becomes one check constraint whose condition is kept as raw SQL text.
				CheckConstraint check = new TeradataCatalogCheckConstraint();
				check.setName(TableLoadUtilities.name(row, "ConstraintName")); //$NON-NLS-1$
				SearchConditionDefault condition = SQLExpressionsFactory.eINSTANCE.createSearchConditionDefault();
				condition.setSQL(TableLoadUtilities.text(row, "ConstraintText")); //$NON-NLS-1$
				check.setSearchCondition(condition);
				constraints.add(check);
			}
			// Gathers the rows of multi-column foreign keys by IndexID and keeps keys in the order
			// each ID first appears.
			Map<Integer, TeradataCatalogForeignKey> foreignKeys = new LinkedHashMap<Integer, TeradataCatalogForeignKey>();
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.getForeignKeys(params);
				}
			}))
			{
				Integer id = Integer.valueOf(TableLoadUtilities.number(row, "IndexID")); //$NON-NLS-1$
				TeradataCatalogForeignKey foreignKey = foreignKeys.get(id);
				if (foreignKey == null)
				{
					foreignKey = new TeradataCatalogForeignKey();
					foreignKey.setName(TableLoadUtilities.name(row, "IndexName")); //$NON-NLS-1$
					foreignKey.setIndexId(id.intValue());
					// The parent database and table are kept as names from the key's first row.
					foreignKey.setParent(TableLoadUtilities.text(row, "ParentDB"), TableLoadUtilities.text(row, "ParentTable")); //$NON-NLS-1$ //$NON-NLS-2$
					foreignKeys.put(id, foreignKey);
				}
				Column column = column(TableLoadUtilities.text(row, "ChildKeyColumn")); //$NON-NLS-1$
				if (column != null)
				{
					foreignKey.getMembers().add(column);
				}
				// The parent column is recorded by name, not resolved, since it belongs to another
				// table.
				foreignKey.addParentColumn(TableLoadUtilities.text(row, "ParentKeyColumn")); //$NON-NLS-1$
			}
			constraints.addAll(foreignKeys.values());
		}
		return constraints;
	}

	/**
	 * The indexes of the table: the primary index (or the primary key when it serves as the primary
	 * index), secondary and unique indexes.
	 */
	@Override
	public synchronized EList getIndex()
	{
		EList indexes = super.getIndex();
		if (!indexesLoaded && getSchema() != null)
		{
			indexesLoaded = true;
			indexes.clear();
			final String[] params = new String[] { getSchema().getName(), getName() };
			// Each group is one index and each row in it one column, kept in first-appearance
			// order by index number.
			Map<Integer, List<Map<String, Object>>> groups = new LinkedHashMap<Integer, List<Map<String, Object>>>();
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.getIndexes(params);
				}
			}))
			{
				Integer number = Integer.valueOf(TableLoadUtilities.number(row, "IndexNumber")); //$NON-NLS-1$
				if (!groups.containsKey(number))
				{
					groups.put(number, new ArrayList<Map<String, Object>>());
				}
				groups.get(number).add(row);
			}
			// A first pass over all groups is needed because the key check below depends on
			// whether any group is a primary index.
			boolean hasPrimaryIndex = false;
			for (List<Map<String, Object>> group : groups.values())
			{
				hasPrimaryIndex |= isType(group.get(0), "P") || isType(group.get(0), "Q"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// The extra query runs only when no group has type P or Q.
			Integer keyAsPrimaryIndex = hasPrimaryIndex ? null : keyAsPrimaryIndex(params);
			for (Map.Entry<Integer, List<Map<String, Object>>> entry : groups.entrySet())
			{
				Map<String, Object> first = entry.getValue().get(0);
				TeradataCatalogIndex index;
				// Tested before the K skip, so the key serving as primary index becomes one: with
				// no P or Q group and a K row with IndexNumber 1 from the check query,
				// keyAsPrimaryIndex is 1 and group 1 becomes a primary index.
				if (isType(first, "P") || isType(first, "Q") || entry.getKey().equals(keyAsPrimaryIndex)) //$NON-NLS-1$ //$NON-NLS-2$
				{
					index = new TeradataCatalogPrimaryIndex();
				}
				else if (isType(first, "K") || isType(first, "J") || isType(first, "N")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{
					// the primary key constraint and the rows of join and hash indexes are not indexes of the table
					continue;
				}
				else
				{
					index = new TeradataCatalogIndex();
				}
				index.setName(TableLoadUtilities.name(first, "IndexName")); //$NON-NLS-1$
				index.setIndexId(entry.getKey().intValue());
				// Unique when the first row's UniqueFlag is Y, or when the group is the primary
				// key serving as primary index.
				index.setUnique(TableLoadUtilities.flag(first, "UniqueFlag", "Y") || entry.getKey().equals(keyAsPrimaryIndex)); //$NON-NLS-1$ //$NON-NLS-2$
				for (Map<String, Object> row : entry.getValue())
				{
					Column column = column(TableLoadUtilities.text(row, "ColumnName")); //$NON-NLS-1$
					if (column != null)
					{
						IndexMember member = SQLConstraintsFactory.eINSTANCE.createIndexMember();
						member.setColumn(column);
						index.getMembers().add(member);
					}
				}
				// The index is added even when none of its columns were found.
				indexes.add(index);
			}
		}
		return indexes;
	}

	/** The triggers whose subject is this table (they may live in another database). */
	@Override
	public synchronized EList getTriggers()
	{
		EList triggers = super.getTriggers();
		if (!triggersLoaded && getSchema() != null)
		{
			triggersLoaded = true;
			triggers.clear();
			final String[] params = new String[] { getSchema().getName(), getName() };
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.getTriggers(params);
				}
			}))
			{
				// A row whose database or trigger is not found in the model adds nothing.
				Database database = getCatalogDatabase();
				Schema schema = database == null ? null
						: TableLoadUtilities.find(database.getSchemas(), TableLoadUtilities.text(row, "DataBaseName"), Schema.class); //$NON-NLS-1$
				Trigger trigger = schema == null ? null
						: TableLoadUtilities.find(schema.getTriggers(), TableLoadUtilities.text(row, "TriggerName"), Trigger.class); //$NON-NLS-1$
				if (trigger != null)
				{
					// Adds the trigger object found in the schema's trigger list instead of
					// creating a new one.
					triggers.add(trigger);
				}
			}
		}
		return triggers;
	}

	/**
	 * The number of the primary key's index when the primary key is also the primary index (it
	 * has index number 1), else null.
	 */
	private Integer keyAsPrimaryIndex(final String[] params)
	{
		// Returns 1 at the first row of type K whose IndexNumber is 1, reading no further rows;
		// with no such row the result is null.
		for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
		{
			public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
			{
				return dao.checkForPrimaryKeyAsPrimaryIndex(params);
			}
		}))
		{
			if (isType(row, "K") && TableLoadUtilities.number(row, "IndexNumber") == 1) //$NON-NLS-1$ //$NON-NLS-2$
			{
				return Integer.valueOf(1);
			}
		}
		return null;
	}

	private static boolean isType(Map<String, Object> row, String type)
	{
		return TableLoadUtilities.flag(row, "IndexType", type); //$NON-NLS-1$
	}

	private Column column(String name)
	{
		// Callers treat null as not found and skip that row; the lookup also triggers the column
		// load on first use.
		return TableLoadUtilities.find(getColumns(), name, Column.class);
	}

	private List<Map<String, Object>> query(TableLoadUtilities.CatalogQuery query)
	{
		return TableLoadUtilities.query(this, query);
	}
}
