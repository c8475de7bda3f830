package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

/**
 * A result of the SQL editor picked in the results history: re-executed, and its SQL opened in an editor.
 */
public class ResultHistoryTest {
	private static final String SQL = "INSERT INTO rv.hist VALUES (1)"; //$NON-NLS-1$

	/** Selects the result in the history view and presses the context-menu entry with this text. */
	private static void press(IResultInstance result, String text) {
		Display.getDefault().syncExec(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			try {
				IViewPart view = page.showView("com.pribedex.datatools.dtp.sqltools.result.historyView"); //$NON-NLS-1$
				Tree tree = ResultActionsTest.all(view.getViewSite().getShell(), Tree.class).stream()
						.filter(t -> Arrays.stream(t.getItems()).anyMatch(i -> i.getData() == result)).findFirst().get();
				TreeItem item = Arrays.stream(tree.getItems()).filter(i -> i.getData() == result).findFirst().get();
				tree.setSelection(item);
				Event select = new Event();
				select.item = item;
				tree.notifyListeners(SWT.Selection, select);
				Menu menu = tree.getMenu();
				menu.notifyListeners(SWT.Show, new Event());
				MenuItem entry = Arrays.stream(menu.getItems()).filter(m -> text.equals(m.getText())).findFirst().get();
				entry.notifyListeners(SWT.Selection, new Event());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void editorResultIsReexecutedAndOpenedInAnEditor() throws Exception {
		ResultViewTest.setUp();
		try (Statement s = ResultViewTest.connection().createStatement()) {
			s.execute("CREATE TABLE rv.hist (n INTEGER)"); //$NON-NLS-1$
		}
		Job[] job = new Job[1];
		Display.getDefault().syncExec(() -> job[0] = SQLToolsFacade.getConfigurationByProfileName(ResultViewTest.PROFILE)
				.getExecutionService().createExecuteJob(SQL, ResultViewTest.ID, null));
		job[0].schedule();
		job[0].join();
		List<IResultInstance> results = Arrays.asList(TeradataResultManager.getInstance().getAllResults());
		IResultInstance first = results.get(results.size() - 1);
		press(first, "Re-execute"); //$NON-NLS-1$
		int count = 0;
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
			SQLEditor editor = (SQLEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			assertEquals(SQL, editor.getText());
			assertTrue(editor.getConnectionInfo() != null
					&& ResultViewTest.PROFILE.equals(editor.getConnectionInfo().getConnectionProfileName()));
		});
	}
}
