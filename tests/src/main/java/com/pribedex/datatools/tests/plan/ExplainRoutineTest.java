/*
 * Checks that Explain on a macro opened from the Data Source Explorer explains an EXEC of the
 * macro, using the values saved in its "run" launch configuration. The test saves a parameter
 * value into that configuration and sets the text plan type. It then uses doubleClickInExplorer to
 * walk the explorer tree node by node and open the macro, runs Explain in that editor, and polls
 * for the finished plan with waitPlan.
 */
package com.pribedex.datatools.tests.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.plan.PlanInstance;
import org.eclipse.datatools.sqltools.routineeditor.launching.LaunchHelper;
import org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput;
import org.eclipse.datatools.sqltools.routineeditor.ui.launching.SPLaunchShortcut;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.db.teradata.TeradataProcIdentifier;
import com.pribedex.datatools.tests.Fixtures;

/** Explain of a macro opened from the Data Source Explorer, with the values of its "run" configuration. */
public class ExplainRoutineTest {
	@BeforeClass
	public static void setUp() throws Exception {
		Plans.setUp();
	}

	@Test
	public void macroOpenedFromTheExplorerIsExplainedThroughItsExecStatement() throws Exception {
		// Identifies samp.big_orders on the test profile; the launch configuration is looked up by
		// this identity.
		TeradataProcIdentifier macro = new TeradataProcIdentifier(0, new DatabaseIdentifier(Plans.PROFILE, "DBC"), //$NON-NLS-1$
			"samp", "big_orders", true); //$NON-NLS-1$ //$NON-NLS-2$
		ILaunchConfigurationWorkingCopy run = SPLaunchShortcut.getLaunchConfiguration(macro, "run").getWorkingCopy(); //$NON-NLS-1$
		// The macro's single parameter, minamt, gets the value 15.
		run.setAttribute(LaunchHelper.PARAMETER_VALUES, Arrays.asList("15")); //$NON-NLS-1$
		run.doSave();
		// Plan type 0 gives a text plan, so the raw plan can be searched below.
		Plans.store().setValue(Plans.TYPE, 0);
		SQLEditor editor = doubleClickInExplorer("samp", "Macros", "big_orders"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Checks that the double-click opened a routine editor on the macro and not a plain SQL
		// editor.
		assertTrue(Fixtures.sync(() -> ((ProcEditorInput) editor.getEditorInput()).getProcIdentifier() instanceof TeradataProcIdentifier
			&& editor.getDocumentProvider().getDocument(editor.getEditorInput()).get().contains("big_orders"))); //$NON-NLS-1$
		Fixtures.sync(() -> {
			editor.getAction(SQLEditor.EXPLAIN_ID).run();
			return null;
		});
		// Polls until the newest plan whose SQL contains the macro name has left RUNNING.
		PlanInstance plan = Plans.waitPlan("big_orders"); //$NON-NLS-1$
		// The explained SQL is an EXEC of the quoted macro name, not the macro body.
		assertTrue(plan.getRequest().getSql(), plan.getRequest().getSql().startsWith("EXEC \"samp\".\"big_orders\"")); //$NON-NLS-1$
		assertEquals(PlanInstance.Status.SUCCEEDED, plan.getStatus());
		// The raw plan names samp.orders, the table the macro selects from.
		assertTrue(plan.getRawPlan(), plan.getRawPlan().contains("samp.orders")); //$NON-NLS-1$
	}

	/** Expands the profile's tree down the named nodes and double-clicks the last; returns the editor it opened. */
	private static SQLEditor doubleClickInExplorer(String schema, String folder, String name) {
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(Plans.PROFILE);
		// The shared Database of the live connection gives the first label below the profile in
		// the tree.
		Database database = ((ConnectionInfo) profile.getManagedConnection(ConnectionInfo.class.getName()).getConnection()
			.getRawConnection()).getSharedDatabase();
		return Fixtures.sync(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
			// The explorer view's selection provider is its tree viewer.
			TreeViewer tree = (TreeViewer) page.showView(DataSourceExplorerView.ID).getSite().getSelectionProvider();
			Object node = profile;
			// Path from the profile: database, the Schemas folder, schema, object folder, object.
			// expandToLevel loads a node's children before they are listed, and a child matches by
			// its SQL name or else its toString. When nothing matches, node stays where it is, so
			// the last step ends on the deepest match.
			for (String step : new String[] { database.getName(), "Schemas", schema, folder, name }) { //$NON-NLS-1$
				tree.expandToLevel(node, 1);
				for (Object child : ((ITreeContentProvider) tree.getContentProvider()).getChildren(node)) {
					String label = child instanceof SQLObject ? ((SQLObject) child).getName() : child.toString();
					if (step.equals(label)) {
						node = child;
					}
				}
			}
			tree.setSelection(new StructuredSelection(node), true);
			Event e = new Event();
			// A DefaultSelection event on the selected item is what a double-click sends, and it
			// opens the editor.
			e.item = tree.getTree().getSelection()[0];
			tree.getTree().notifyListeners(SWT.DefaultSelection, e);
			// Returns the editor that became active, taken to be the one the double-click opened.
			return (SQLEditor) page.getActiveEditor();
		});
	}
}
