/*
 * Drives the results history view through the workbench UI and checks which actions it offers for
 * recorded results. `select` and `entry` find a result's item in the history tree, select it and
 * open its context menu. `press` wraps both in a `syncExec` after opening the view. Each test
 * first calls `ResultViewTest.setUp`, which connects once and builds the shared `rv` database. The
 * test then creates a result, either by running SQL or by registering an `OperationCommand`
 * directly. Where work runs in the background, the test polls every 100 ms for up to 100 tries,
 * about ten seconds.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultManager;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

/**
 * A result of the SQL editor picked in the results history: re-executed, and its SQL opened in an editor.
 */
public class ResultHistoryTest {
	/**
	 * The editor test counts the rows this adds to `rv.hist` and also compares the opened editor's
	 * text with this exact string, so both checks depend on it.
	 */
	private static final String SQL = "INSERT INTO rv.hist VALUES (1)"; //$NON-NLS-1$
	/**
	 * View id passed to `showView`, `findView` and `hideView`; all three must name the same part.
	 */
	private static final String VIEW = "com.pribedex.datatools.dtp.sqltools.result.historyView"; //$NON-NLS-1$

	/** On the UI thread: the history view's tree holding the result, the result selected, its context menu shown. */
	private static Tree select(IResultInstance result) {
		// Items are matched by identity with the result instance, not by `equals`, and only
		// top-level items are searched. `get()` throws `NoSuchElementException` when no tree holds
		// the result, for example when the view is not open.
		Tree tree = ResultActionsTest.all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Tree.class).stream()
				.filter(t -> Arrays.stream(t.getItems()).anyMatch(i -> i.getData() == result)).findFirst().get();
		TreeItem item = Arrays.stream(tree.getItems()).filter(i -> i.getData() == result).findFirst().get();
		tree.setSelection(item);
		Event select = new Event();
		select.item = item;
		// `setSelection` sends no `Selection` event, so the view's listeners learn of the new
		// selection only through this explicit event.
		tree.notifyListeners(SWT.Selection, select);
		// The menu items are read right after this returns, so firing `Show` first lets any
		// listener that builds or enables entries on show run before they are inspected.
		tree.getMenu().notifyListeners(SWT.Show, new Event());
		return tree;
	}

	private static MenuItem entry(Menu menu, String text) {
		// Matches the entry text exactly, mnemonic `&` included, and throws when no entry has that
		// text.
		return Arrays.stream(menu.getItems()).filter(m -> text.equals(m.getText())).findFirst().get();
	}

	/** Selects the result in the history view and presses the context-menu entry with this text. */
	private static void press(IResultInstance result, String text) {
		// All of it runs on the UI thread. The checked exception from `showView` is wrapped
		// because a `Runnable` cannot throw it, and the entry's listeners have run by the time
		// `syncExec` returns.
		Display.getDefault().syncExec(() -> {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(VIEW);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			entry(select(result).getMenu(), text).notifyListeners(SWT.Selection, new Event());
		});
	}

	@Test
	public void failedRunComesForwardOverItsResultsWithItsErrorAndUpdateCount() throws Exception {
		ResultViewTest.setUp();
		try (Statement s = ResultViewTest.connection().createStatement()) {
			s.execute("CREATE TABLE rv.fails (n INTEGER)"); //$NON-NLS-1$
		}
		// Hiding the view first is what lets the final check show that a failed run brings the
		// view forward by itself.
		Display.getDefault().syncExec(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if (page.findView(VIEW) != null) {
				page.hideView(page.findView(VIEW));
			}
		});
		// The insert succeeds, the first select yields the one grid waited for, and the third
		// statement fails on a missing table.
		ResultViewTest.show("INSERT INTO rv.fails VALUES (1);\nSELECT n FROM rv.fails;\nSELECT * FROM rv.missing_tbl;", 1); //$NON-NLS-1$
		List<IResultInstance> results = Arrays.asList(TeradataResultManager.getInstance().getAllResults());
		// The last entry of `getAllResults` is taken as this script's result.
		IResultInstance failed = results.get(results.size() - 1);
		String[] shown = new String[3];
		// One-element array so the UI-thread lambda can hand values back. The loop ends once a
		// tree has exactly one selected item whose data is the failed result.
		for (int i = 0; i < 100 && shown[0] == null; i++) {
			Thread.sleep(100);
			Display.getDefault().syncExec(() -> {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				IViewPart view = page.findView(VIEW);
				Tree tree = view == null ? null : ResultActionsTest.all(view.getViewSite().getShell(), Tree.class).stream()
						.filter(t -> t.getSelectionCount() == 1 && t.getSelection()[0].getData() == failed).findFirst().orElse(null);
				if (tree != null) {
					shown[0] = tree.getSelection()[0].getText(0);
					// The first `Text` beside the tree holds the detail shown for the selected
					// result.
					shown[1] = ResultActionsTest.all(tree.getParent(), Text.class).get(0).getText();
					shown[2] = String.valueOf(page.isPartVisible(view));
				}
			});
		}
		assertEquals("Failed", shown[0]); //$NON-NLS-1$
		// The detail must start with the insert's update count and also carry the error raised by
		// the failing select. If polling timed out, `shown[1]` is null and this line throws.
		assertTrue(shown[1], shown[1].startsWith("1 row(s) affected") && shown[1].contains("[Error 3807]")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("true", shown[2]); //$NON-NLS-1$
	}

	@Test
	public void resultOfAnotherToolOffersNoEditorAction() throws Exception {
		ResultViewTest.setUp();
		// A command from a tool other than the SQL editor, with no database run behind it.
		OperationCommand load = new OperationCommand(10, "FastLoad rv.hist", null, ResultViewTest.PROFILE, "DBC"); //$NON-NLS-1$ //$NON-NLS-2$
		TeradataResultsViewAPI.getTeradataInstance().createNewInstance(load, null);
		IResultInstance result = TeradataResultsViewAPI.getTeradataInstance().getResultInstance(load);
		List<IStatus> errors = new ArrayList<>();
		// Collects every status logged while the menu is built, so the test also fails if
		// disabling the entries logs an error.
		ILogListener log = (status, plugin) -> errors.add(status);
		Platform.addLogListener(log);
		Display.getDefault().syncExec(() -> {
			try {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(VIEW);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			Menu menu = select(result).getMenu();
			assertFalse(entry(menu, "Re-execute").getEnabled()); //$NON-NLS-1$
			assertFalse(entry(menu, "Open SQL in Editor").getEnabled()); //$NON-NLS-1$
		});
		// Removed before asserting, so statuses logged by later tests are not collected here.
		Platform.removeLogListener(log);
		assertEquals(List.of(), errors);
	}

	@Test
	public void editorResultIsReexecutedAndOpenedInAnEditor() throws Exception {
		ResultViewTest.setUp();
		try (Statement s = ResultViewTest.connection().createStatement()) {
			s.execute("CREATE TABLE rv.hist (n INTEGER)"); //$NON-NLS-1$
		}
		Job[] job = new Job[1];
		// The job is created on the UI thread but scheduled and joined from the test thread.
		Display.getDefault().syncExec(() -> job[0] = SQLToolsFacade.getConfigurationByProfileName(ResultViewTest.PROFILE)
				.getExecutionService().createExecuteJob(SQL, ResultViewTest.ID, null));
		job[0].schedule();
		job[0].join();
		List<IResultInstance> results = Arrays.asList(TeradataResultManager.getInstance().getAllResults());
		// The newest result, the one the job just recorded, is the last entry.
		IResultInstance first = results.get(results.size() - 1);
		press(first, "Re-execute"); //$NON-NLS-1$
		int count = 0;
		// Stops at two rows: one from the first run and one from the re-execution.
		for (int i = 0; i < 100 && count < 2; i++) {
			Thread.sleep(100);
			try (Statement s = ResultViewTest.connection().createStatement();
					ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM rv.hist")) { //$NON-NLS-1$
				rs.next();
				count = rs.getInt(1);
			}
		}
		assertEquals(2, count);
		press(first, "Open SQL in Editor"); //$NON-NLS-1$
		Display.getDefault().syncExec(() -> {
			// The active editor must be the `SQLEditor` just opened. It must hold the original SQL
			// and be bound to the same profile.
			SQLEditor editor = (SQLEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			assertEquals(SQL, editor.getText());
			assertTrue(editor.getConnectionInfo() != null
					&& ResultViewTest.PROFILE.equals(editor.getConnectionInfo().getConnectionProfileName()));
		});
	}
}
