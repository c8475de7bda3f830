/*
 * Tests Explain with statistics. One run on a missing table must fail, and the statistics flag
 * must be off once the error dialog is answered. The other run executes the statistics command on
 * the join and reads the stored statistics back through the QCD models by query id. Each test sets
 * plan type 1 itself, and in both tests the flag must read false after the action.
 */
package com.pribedex.datatools.tests.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.sqltools.plan.PlanInstance;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.ColumnSelected;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.SchemaNameStats;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.StatisticModel;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.StatisticsDetailAttrModel;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.TableNameStats;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.TeradataExplainStatisticsAction;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.TeradataStatisticsDefinition;
import com.pribedex.datatools.tests.Fixtures;

/** Explain with statistics from the SQL editor, and the statistics view of the stored plan. */
public class ExplainStatisticsTest {
	/**
	 * Preference key of the statistics flag; both tests expect it to read false once the action is
	 * over.
	 */
	private static final String FLAG = "PreferenceConstants.teradata.plan.graphic.statistics."; //$NON-NLS-1$

	@BeforeClass
	public static void setUp() throws Exception {
		Plans.setUp();
	}

	@Test
	public void aFailedExplainWithStatisticsTurnsTheStatisticsOffAgain() throws Exception {
		SQLEditor editor = Plans.open("failed_stats", "SELECT amt FROM samp.no_such_table"); //$NON-NLS-1$ //$NON-NLS-2$
		Plans.store().setValue(Plans.TYPE, 1);
		// Here the action is run directly on the editor, not through the command.
		Fixtures.sync(() -> {
			new TeradataExplainStatisticsAction(editor).run();
			return null;
		});
		// The plan fails because samp.no_such_table does not exist.
		assertEquals(PlanInstance.Status.FAILED, Plans.waitPlan("no_such_table").getStatus()); //$NON-NLS-1$
		// The error dialog is dismissed before the flag is read.
		Fixtures.answer("Problem Occurred", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(Fixtures.sync(() -> Plans.store().getBoolean(FLAG)));
	}

	@Test
	public void statisticsOfTheJoinedTablesAreStoredWithThePlanAndShown() throws Exception {
		Plans.store().setValue(Plans.TYPE, 1);
		Plans.open("join_stats", Plans.JOIN); //$NON-NLS-1$
		// the command, as from Ctrl+3, on the active editor
		Fixtures.sync(() -> PlatformUI.getWorkbench().getService(IHandlerService.class)
			.executeCommand(TeradataExplainStatisticsAction.STATISTICS_ACTION_ID, null));
		// The whole join text is matched, since this plan's SQL is exactly that text.
		PlanInstance plan = Plans.waitPlan(Plans.JOIN);
		assertEquals(PlanInstance.Status.SUCCEEDED, plan.getStatus());
		assertFalse(Plans.store().getBoolean(FLAG));
		// Query id of the stored plan, under a key that ends with the editor name.
		int queryId = Plans.store().getInt("PreferenceConstants.teradata.plan.graphic.queryId.join_stats"); //$NON-NLS-1$
		QCDAccess qcd = Plans.qcd();
		StatisticModel stats = new StatisticModel(null, new TeradataStatisticsDefinition(queryId, qcd));
		List<String> tables = new ArrayList<>();
		// Flattens schemas and tables into entries such as samp.orders[amt, cid], holding the
		// columns that the stored statistics cover for the join.
		for (SchemaNameStats schema : stats.getSchemaStats()) {
			for (TableNameStats table : schema.getTableNames()) {
				tables.add(schema.getName() + "." + table.getName() + table.getColumnNames()); //$NON-NLS-1$
			}
		}
		assertTrue(tables.toString(), tables.contains("samp.customers[cid, name]") && tables.contains("samp.orders[amt, cid]")); //$NON-NLS-1$ //$NON-NLS-2$
		// Points the detail model at samp.orders.cid of this plan; the query id and access are set
		// before the model is built.
		ColumnSelected column = new ColumnSelected("samp", "orders", "cid"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		column.setQueryId(queryId);
		column.setQCDAccess(qcd);
		StatisticsDetailAttrModel detail = new StatisticsDetailAttrModel(null, column);
		// orders has 3 rows whose cid values are 1, 2 and 2, which gives 3 rows and 2 distinct
		// values.
		assertEquals(3.0, detail.getStatistics().getNumRows(), 0);
		assertEquals(2.0, detail.getStatistics().getNumUniques(), 0);
		qcd.cleanUp();
	}
}
