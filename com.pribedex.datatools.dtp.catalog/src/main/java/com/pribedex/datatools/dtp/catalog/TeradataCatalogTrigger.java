/*
 * Models a Teradata trigger built from one catalog row by fromRow, which copies its name, comment,
 * enabled state, timing, granularity, events and body text, and keeps the subject table's schema
 * and table names as strings. The subject table is resolved lazily in getSubjectTable by looking
 * those names up in the catalog database, and refresh clears the resolved flag so the next read
 * looks again.
 */
package com.pribedex.datatools.dtp.catalog;

import java.sql.Connection;
import java.util.Map;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatementDefault;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatementsFactory;
import org.eclipse.datatools.modelbase.sql.tables.ActionGranularityType;
import org.eclipse.datatools.modelbase.sql.tables.ActionTimeType;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.impl.TriggerImpl;

/**
 * A Teradata trigger. It may be disabled; its subject table is looked up on first use.
 */
public class TeradataCatalogTrigger extends TriggerImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to true, so a trigger not built by fromRow counts as enabled.
	 */
	private boolean enabled = true;

	private String subjectSchemaName;

	private String subjectTableName;

	/**
	 * Set on the first getSubjectTable call whether or not a table was found, so a miss is not
	 * retried until refresh.
	 */
	private boolean subjectResolved;

	/** False when the trigger has been disabled (ALTER TRIGGER ... DISABLED). */
	public boolean isEnabled()
	{
		return enabled;
	}

	/** A trigger made from a row of DBC.Triggers. */
	static TeradataCatalogTrigger fromRow(Map<String, Object> row)
	{
		TeradataCatalogTrigger trigger = new TeradataCatalogTrigger();
		trigger.setName(TableLoadUtilities.name(row, "TriggerName")); //$NON-NLS-1$
		trigger.setDescription(TableLoadUtilities.text(row, "TriggerComment")); //$NON-NLS-1$
		// Enabled is the negation of the N test on EnabledFlag.
		trigger.enabled = !TableLoadUtilities.flag(row, "EnabledFlag", "N"); //$NON-NLS-1$ //$NON-NLS-2$
		trigger.subjectSchemaName = TableLoadUtilities.text(row, "SubjectTableDataBaseName"); //$NON-NLS-1$
		trigger.subjectTableName = TableLoadUtilities.text(row, "TableName"); //$NON-NLS-1$
		// ActionTime B gives BEFORE and any other value AFTER; likewise Kind R gives row
		// granularity and anything else statement granularity.
		trigger.setActionTime(TableLoadUtilities.flag(row, "ActionTime", "B") ? ActionTimeType.BEFORE_LITERAL //$NON-NLS-1$ //$NON-NLS-2$
				: ActionTimeType.AFTER_LITERAL);
		trigger.setActionGranularity(TableLoadUtilities.flag(row, "Kind", "R") ? ActionGranularityType.ROW_LITERAL //$NON-NLS-1$ //$NON-NLS-2$
				: ActionGranularityType.STATEMENT_LITERAL);
		// All three events are tested against the same Event column.
		trigger.setInsertType(TableLoadUtilities.flag(row, "Event", "I")); //$NON-NLS-1$ //$NON-NLS-2$
		trigger.setUpdateType(TableLoadUtilities.flag(row, "Event", "U")); //$NON-NLS-1$ //$NON-NLS-2$
		trigger.setDeleteType(TableLoadUtilities.flag(row, "Event", "D")); //$NON-NLS-1$ //$NON-NLS-2$
		String text = TableLoadUtilities.text(row, "RequestText"); //$NON-NLS-1$
		// Without request text the trigger gets no action statement.
		if (text != null)
		{
			SQLStatementDefault statement = SQLStatementsFactory.eINSTANCE.createSQLStatementDefault();
			statement.setSQL(text);
			trigger.getActionStatement().add(statement);
		}
		return trigger;
	}

	/** The table the trigger fires on. */
	@Override
	public Table getSubjectTable()
	{
		// Only the lookup is synchronized; the final read below is not.
		synchronized (this)
		{
			if (!subjectResolved)
			{
				subjectResolved = true;
				Table table = TableLoadUtilities.findTable(getCatalogDatabase(), subjectSchemaName, subjectTableName);
				if (table != null)
				{
					// Loads the table's triggers first; the subject is set below only if still
					// null afterwards, so a link made during that load is not replaced.
					table.getTriggers();
					if (super.getSubjectTable() == null)
					{
						setSubjectTable(table);
					}
				}
			}
		}
		return super.getSubjectTable();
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
		// The current subject is kept; a later resolve sets it only when it is still null.
		subjectResolved = false;
		RefreshManager.getInstance().referesh(this);
	}
}
