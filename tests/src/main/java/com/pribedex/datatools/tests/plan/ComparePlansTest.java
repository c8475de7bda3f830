/*
 * Tests comparison of plans stored in the QCD. setUp explains a join and a point query with plan
 * type 1 and reads their QCD query ids back from the preference store, under keys that end with
 * the editor names. Each test then builds list, step-text, graphic or attribute models over those
 * ids, through ComparePlanWrapper and a fresh QCDAccess. joinId and pointId must be filled by
 * setUp before any test runs. The delete test removes only a plan it makes itself, so the shared
 * plans stay listed for the other tests.
 */
package com.pribedex.datatools.tests.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.compare.CompareGraphicPlanModel;
import com.pribedex.datatools.dtp.sqltools.plan.compare.ComparePlanStepTextModel;
import com.pribedex.datatools.dtp.sqltools.plan.compare.ComparePlanWrapper;
import com.pribedex.datatools.dtp.sqltools.plan.compare.CompareStepAttributeModel;
import com.pribedex.datatools.dtp.sqltools.plan.compare.DeletePlanAction;
import com.pribedex.datatools.dtp.sqltools.plan.compare.PlanListModel;
import com.pribedex.datatools.dtp.sqltools.plan.compare.TeradataCompareExplainAction;
import com.pribedex.datatools.tests.Fixtures;

/** Comparing plans stored in the QCD: the plan list, the step texts, the drawn plans, step attributes, delete. */
public class ComparePlansTest {
	/**
	 * QCD query id of the cmp_join plan, set once in setUp and read by all three tests.
	 */
	private static int joinId;
	private static int pointId;

	@BeforeClass
	public static void setUp() throws Exception {
		Plans.setUp();
		// Plan type 1 is the type that stores the plan in the QCD; the query-id keys read below
		// end with the editor names given here.
		Plans.explain(Plans.open("cmp_join", Plans.JOIN), 1); //$NON-NLS-1$
		Plans.explain(Plans.open("cmp_point", Plans.POINT), 1); //$NON-NLS-1$
		joinId = Plans.store().getInt("PreferenceConstants.teradata.plan.graphic.queryId.cmp_join"); //$NON-NLS-1$
		pointId = Plans.store().getInt("PreferenceConstants.teradata.plan.graphic.queryId.cmp_point"); //$NON-NLS-1$
	}

	/**
	 * Finds the row whose column 1 holds the query id as decimal text and returns that row's
	 * column col, or null when no row matches, which the delete test relies on. Column 2 holds the
	 * plan name and column 3 the query text; with joinId 12 the row matched is the one whose
	 * column 1 reads "12".
	 */
	private static String column(PlanListModel list, int col, int queryId) {
		for (int row = 0; row < list.getRowCount(); row++) {
			if (list.getColumns().get(1).getData(row).equals(Integer.toString(queryId))) {
				return list.getColumns().get(col).getData(row);
			}
		}
		return null;
	}

	@Test
	public void compareActionListsThePlansInTheTeradataView() {
		// The action runs on the UI thread and takes an editor, here a fresh one on the point
		// query.
		Fixtures.sync(() -> {
			new TeradataCompareExplainAction(Plans.open("cmp_list", Plans.POINT)).run(); //$NON-NLS-1$
			return null;
		});
		// Searches the CTabFolders of the active window for one whose selected tab starts with
		// "Execution Plans"; get() fails the test when the action opened no such tab.
		String tab = Fixtures.sync(() -> {
			CTabItem item = Fixtures.find(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), CTabFolder.class)
				.stream().filter(f -> f.getSelection() != null && f.getSelection().getText().startsWith("Execution Plans")) //$NON-NLS-1$
				.findFirst().get().getSelection();
			return item.getText();
		});
		// The tab title carries the profile name in parentheses.
		assertEquals("Execution Plans (" + Plans.PROFILE + ")", tab); //$NON-NLS-1$ //$NON-NLS-2$
		PlanListModel list = new PlanListModel(null, Plans.qcd());
		assertEquals("cmp_join", column(list, 2, joinId)); //$NON-NLS-1$
		// The query text in column 3 comes padded, hence the trim.
		assertEquals(Plans.POINT, column(list, 3, pointId).trim());
	}

	@Test
	public void twoPlansCompareStepByStepAsTextGraphAndAttributes() {
		QCDAccess qcd = Plans.qcd();
		// List order sets the column order in the compare models: column 0 is the step label,
		// column 1 the join and column 2 the point query, while the graphic model starts the plans
		// at column 0.
		ArrayList<ComparePlanWrapper> plans = new ArrayList<>();
		plans.add(new ComparePlanWrapper(joinId, "cmp_join", qcd)); //$NON-NLS-1$
		plans.add(new ComparePlanWrapper(pointId, "cmp_point", qcd)); //$NON-NLS-1$
		ComparePlanStepTextModel text = new ComparePlanStepTextModel(null, plans);
		assertEquals("Step", text.getColumns().get(0).getHeading()); //$NON-NLS-1$
		StringBuilder join = new StringBuilder();
		StringBuilder point = new StringBuilder();
		// Each plan's texts are joined over all rows, so a table name in any step counts.
		for (int row = 0; row < text.getRowCount(); row++) {
			join.append(text.getColumns().get(1).getData(row));
			point.append(text.getColumns().get(2).getData(row));
		}
		assertTrue(join.toString(), join.indexOf("samp.orders") >= 0 && join.indexOf("samp.customers") >= 0); //$NON-NLS-1$ //$NON-NLS-2$
		// The point query reads only customers, so orders must not appear in its column.
		assertFalse(point.toString(), point.indexOf("samp.orders") >= 0); //$NON-NLS-1$
		CompareGraphicPlanModel graphic = new CompareGraphicPlanModel(null, plans, Plans.PROFILE, qcd);
		IExecutionPlanDocument joinDoc = graphic.getColumns().get(0).getPlanDoc();
		IExecutionPlanDocument pointDoc = graphic.getColumns().get(1).getPlanDoc();
		// The join tree has more nodes than the single-table tree; nodes walks each tree depth
		// first.
		assertTrue(Plans.nodes(joinDoc).size() > Plans.nodes(pointDoc).size());
		CompareStepAttributeModel attributes = new CompareStepAttributeModel(null, new float[] { 2, 2 }, plans);
		List<String> differing = new ArrayList<>();
		// Column 0 names the attribute and columns 1 and 2 hold each plan's value; a row counts as
		// differing when the two values are unequal, and at least one must.
		for (int row = 0; row < attributes.getRowCount(); row++) {
			String a = attributes.getColumns().get(1).getData(row);
			if (!a.equals(attributes.getColumns().get(2).getData(row))) {
				differing.add(attributes.getColumns().get(0).getData(row) + ": " + a); //$NON-NLS-1$
			}
		}
		assertNotEquals(0, differing.size());
		// Each test releases the QCDAccess it made.
		qcd.cleanUp();
	}

	@Test
	public void deletedPlanLeavesTheList() throws Exception {
		// A separate plan is made here so the delete leaves cmp_join and cmp_point for the other
		// tests.
		Plans.explain(Plans.open("cmp_gone", Plans.POINT), 1); //$NON-NLS-1$
		int goneId = Plans.store().getInt("PreferenceConstants.teradata.plan.graphic.queryId.cmp_gone"); //$NON-NLS-1$
		QCDAccess qcd = Plans.qcd();
		// The plan must be listed before the delete, or the null check below would prove nothing.
		assertEquals("cmp_gone", column(new PlanListModel(null, qcd), 2, goneId)); //$NON-NLS-1$
		DeletePlanAction.doDeleteAction(goneId, qcd);
		// A new model is built because the one above was read before the delete.
		PlanListModel list = new PlanListModel(null, qcd);
		assertEquals(null, column(list, 2, goneId));
		assertEquals("cmp_join", column(list, 2, joinId)); //$NON-NLS-1$
		qcd.cleanUp();
	}
}
