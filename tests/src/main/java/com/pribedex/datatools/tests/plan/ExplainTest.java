/*
 * Runs Explain from the SQL editor with each plan type and checks the result. Type 0 gives raw
 * text, which the plan view shows as it is, with no documents. Type 2 gives indented XML. Type 1
 * stores the plan in the QCD and draws it as a tree. The last test points the profile at a
 * database without QCD tables and answers Yes to the prompt to create them. It restores the QCD
 * preference in a finally block so the other tests use planqcd again.
 */
package com.pribedex.datatools.tests.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.datatools.sqltools.plan.EPVFacade;
import org.eclipse.datatools.sqltools.plan.PlanInstance;
import org.eclipse.datatools.sqltools.plan.internal.PlanView;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.tests.Fixtures;

/** Explain from the SQL editor as a text, XML and graphical plan. */
public class ExplainTest {
	@BeforeClass
	public static void setUp() throws Exception {
		Plans.setUp();
	}

	@Test
	public void textPlanOfAJoinNamesBothTablesInThePlanView() {
		// Plans.explain sets the type, runs the action on the UI thread and returns the newest
		// plan instance.
		PlanInstance plan = Plans.explain(Plans.open("join_text", Plans.JOIN), 0); //$NON-NLS-1$
		assertEquals(PlanInstance.Status.SUCCEEDED, plan.getStatus());
		assertTrue(plan.getRawPlan(), plan.getRawPlan().contains("samp.customers") && plan.getRawPlan().contains("samp.orders")); //$NON-NLS-1$ //$NON-NLS-2$
		// A text plan carries no plan documents.
		assertNull(plan.getDocuments());
		String shown = Fixtures.sync(() -> ((PlanView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.findView(EPVFacade.PLAN_VIEW_ID)).getShownText());
		// The plan view shows exactly the raw text.
		assertEquals(plan.getRawPlan(), shown);
	}

	@Test
	public void xmlPlanComesIndented() {
		PlanInstance plan = Plans.explain(Plans.open("join_xml", Plans.JOIN), 2); //$NON-NLS-1$
		assertEquals(PlanInstance.Status.SUCCEEDED, plan.getStatus());
		String xml = plan.getRawPlan();
		// Indentation is checked through a newline followed by two spaces and a tag.
		assertTrue(xml, xml.startsWith("<?xml") && xml.contains("\n  <") && xml.contains("samp.orders")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void graphicalPlanIsStoredInTheQcdAndDrawnAsATree() throws Exception {
		PlanInstance plan = Plans.explain(Plans.open("join_graph", Plans.JOIN), 1); //$NON-NLS-1$
		assertEquals(PlanInstance.Status.SUCCEEDED, plan.getStatus());
		// details joins the detail text of every node depth first, so the table names may sit in
		// any step.
		String steps = Plans.details(plan.getDocuments()[0]);
		assertTrue(steps, steps.contains("samp.customers") && steps.contains("samp.orders")); //$NON-NLS-1$ //$NON-NLS-2$
		// Exactly one Query row carries the editor name as its QueryName.
		try (Statement s = Plans.conn.createStatement();
			ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM planqcd.Query WHERE QueryName = 'join_graph'")) { //$NON-NLS-1$
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
		int items = Fixtures.sync(() -> {
			Control graph = ((PlanView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView(EPVFacade.PLAN_VIEW_ID)).getShownGraph();
			// The graph control holds a composite whose first child is the tree; the layout is
			// reached by index.
			Tree tree = (Tree) ((Composite) ((Composite) graph).getChildren()[0]).getChildren()[0];
			return tree.getItemCount();
		});
		// A single top-level item, the root step of the plan.
		assertEquals(1, items);
	}

	@Test
	public void graphicalPlanOnAQcdWithoutTablesOffersToCreateThem() throws Exception {
		// A new database that has no QCD tables yet.
		Plans.exec("CREATE DATABASE newqcd FROM DBC AS PERM = 1000000"); //$NON-NLS-1$
		// The QCD preference maps the profile name to the database, in the form
		// {profile=database}.
		Plans.store().setValue("PreferenceConstants.teradata.plan.option.qcd.name", "{" + Plans.PROFILE + "=newqcd}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			SQLEditor editor = Plans.open("point_newqcd", Plans.POINT); //$NON-NLS-1$
			Plans.store().setValue(Plans.TYPE, 1);
			// Runs asynchronously so the test thread can go on to find the question dialog that
			// Explain opens.
			Display.getDefault().asyncExec(() -> editor.getAction(SQLEditor.EXPLAIN_ID).run());
			Shell question = Fixtures.waitShell("Create query capture database"); //$NON-NLS-1$
			Fixtures.sync(() -> {
				for (Button b : Fixtures.find(question, Button.class)) {
					// Mnemonic ampersands are removed before the label is compared.
					if (b.getText().replace("&", "").equals("Yes")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						b.notifyListeners(SWT.Selection, new Event());
					}
				}
				return null;
			});
			PlanInstance plan = Plans.waitPlan(Plans.POINT);
			assertEquals(PlanInstance.Status.SUCCEEDED, plan.getStatus());
			assertTrue(Plans.details(plan.getDocuments()[0]).contains("samp.customers")); //$NON-NLS-1$
		} finally {
			// Points the profile back at planqcd even when the test fails.
			Plans.store().setValue("PreferenceConstants.teradata.plan.option.qcd.name", "{" + Plans.PROFILE + "=" + Plans.QCD + "}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}
}
