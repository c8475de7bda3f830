/*
 * Lazily fills the member list of a join or hash index with index members that point at columns of
 * its base tables. The rows come from each subclass through loadMembers. The list loads once per
 * refresh, guarded by a flag that refresh clears.
 */
package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.util.List;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;

/**
 * A join or hash index of a Teradata database. Its members, the columns of its base tables, load on
 * first use.
 */
abstract class TeradataCatalogBaseTablesIndex extends TeradataCatalogIndex
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set before the query runs, so an empty or failed load is not retried until refresh clears
	 * it.
	 */
	private boolean membersLoaded;

	@Override
	public void refresh()
	{
		// Cleared first so that the next getMembers after a refresh queries again.
		membersLoaded = false;
		super.refresh();
	}

	@Override
	public synchronized EList getMembers()
	{
		EList members = super.getMembers();
		// Until the index belongs to a schema, the list is returned as it is and the flag stays
		// unset, so a later call made after attaching still loads.
		if (!membersLoaded && getSchema() != null)
		{
			membersLoaded = true;
			// Drops any members already present so that a reload does not duplicate them.
			members.clear();
			// Passed to the subclass's loadMembers as given: index name, index name again, then
			// schema name.
			final String[] params = new String[] { getName(), getName(), getSchema().getName() };
			for (Map<String, Object> row : TableLoadUtilities.query(this, new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return loadMembers(dao, params);
				}
			}))
			{
				Table table = TableLoadUtilities.findTable(getCatalogDatabase(), TableLoadUtilities.text(row, "DatabaseName"), //$NON-NLS-1$
						TableLoadUtilities.text(row, "TableName")); //$NON-NLS-1$
				Column column = table == null ? null
						: TableLoadUtilities.find(table.getColumns(), TableLoadUtilities.text(row, "ColumnName"), Column.class); //$NON-NLS-1$
				// A row whose table or column cannot be found in the loaded catalog is skipped
				// without error.
				if (column != null)
				{
					IndexMember member = SQLConstraintsFactory.eINSTANCE.createIndexMember();
					member.setColumn(column);
					members.add(member);
				}
			}
		}
		return members;
	}

	/**
	 * @return the rows naming the database, table and column of each member
	 */
	abstract List<Map<String, Object>> loadMembers(CatalogDAO dao, String[] params) throws DAOException;
}
