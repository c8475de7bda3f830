/*
 * Drives the toolbar actions of the Teradata view against a result set shown through
 * ResultViewTest. Each test first calls viewAction, which shows QUERY's result and then looks the
 * action up by id on the UI thread. The action is run inside syncExec, either directly or through
 * ResultActionsTest.withDialog, and its effect is read back from the StyledText or Text widgets
 * found under the workbench shell or the dialog it opened.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Teradata view's actions on a shown result set.
 */
public class ViewActionsTest {
	private static final String QUERY = "SELECT id, customer FROM rv.orders ORDER BY id"; //$NON-NLS-1$

	@BeforeClass
	public static void setUp() throws Exception {
		// Runs ResultViewTest's one-time setup, which the show calls below rely on.
		ResultViewTest.setUp();
	}

	/** Shows the query's result and returns the view action with the id. */
	static IAction viewAction(String id) throws Exception {
		// The result must be shown before the lookup, because the lookup reads the view's current
		// toolbar.
		ResultViewTest.show(QUERY, 1);
		// The one-element array lets the UI-thread lambda hand its result back, since a lambda can
		// only capture effectively final locals.
		IAction[] action = new IAction[1];
		Display.getDefault().syncExec(() -> {
			IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findView("com.pribedex.datatools.dtp.teradataview.views.TeradataView"); //$NON-NLS-1$
			// The toolbar item id is the shared resultview prefix plus the given id. If no item
			// has that id, find returns null and the call on it throws inside syncExec.
			action[0] = ((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager()
					.find("com.pribedex.datatools.dtp.sqltools.resultview." + id)).getAction(); //$NON-NLS-1$
		});
		return action[0];
	}

	@Test
	public void textModeShowsTheRowsAsText() throws Exception {
		IAction textMode = viewAction("TextModeAction"); //$NON-NLS-1$
		List<String> texts = new ArrayList<>();
		Display.getDefault().syncExec(() -> {
			// Setting the checked state before run mimics a click on a toggle item, where JFace
			// flips the state before calling run; true switches to text mode.
			textMode.setChecked(true);
			textMode.run();
			ResultActionsTest.all(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), StyledText.class)
					.forEach(t -> texts.add(t.getText()));
		});
		// Bob and Cy are two of the orders rows, so finding both in one StyledText means the rows
		// were rendered as text.
		assertTrue(texts.stream().anyMatch(t -> t.contains("Bob") && t.contains("Cy"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void textModeKeepsOneLinePerRowWhenTheLastColumnIsHidden() throws Exception {
		IAction textMode = viewAction("TextModeAction"); //$NON-NLS-1$
		// The second query replaces the shown result, and get(0) takes its first grid.
		Grid grid = ResultViewTest.show("SELECT id, customer FROM rv.orders WHERE id < 9 ORDER BY id", 1).get(0); //$NON-NLS-1$
		List<String> texts = new ArrayList<>();
		Display.getDefault().syncExec(() -> {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			// Text widgets present before the toggle are recorded so that only those created by
			// text mode are read afterwards.
			List<StyledText> shown = ResultActionsTest.all(shell, StyledText.class);
			// Hides column 1, the customer column and the last one, through the grid's action
			// before text mode renders.
			ResultActionsTest.action(grid, 1, "com.pribedex.datatools.dtp.sqltools.resultview.hideAction").run(); //$NON-NLS-1$
			textMode.setChecked(true);
			textMode.run();
			List<StyledText> after = ResultActionsTest.all(shell, StyledText.class);
			after.removeAll(shown);
			after.forEach(t -> texts.add(t.getText()));
			// Switches text mode back off so later tests start from the grid.
			textMode.setChecked(false);
			textMode.run();
		});
		// Exactly one new text is expected. Its third line is the bare id 1, so the hidden last
		// column left no trailing text and no extra line.
		assertEquals(1, texts.size());
		String[] lines = texts.get(0).split("\\R"); //$NON-NLS-1$
		assertEquals(5, lines.length);
		assertEquals("1", lines[2].trim()); //$NON-NLS-1$
	}

	@Test
	public void showSqlShowsTheStatement() throws Exception {
		IAction showSql = viewAction("showSQLQueryAction"); //$NON-NLS-1$
		List<String> texts = new ArrayList<>();
		// Runs the action and, on the dialog titled SQL, collects the contents of every Text in
		// it.
		ResultActionsTest.withDialog(showSql::run, "SQL", shell -> ResultActionsTest.all(shell, Text.class).forEach(t -> texts.add(t.getText()))); //$NON-NLS-1$
		assertTrue(texts.stream().anyMatch(t -> t.contains(QUERY)));
	}

	@Test
	public void saveWritesTheResultAsText() throws Exception {
		IAction save = viewAction("saveFileAction"); //$NON-NLS-1$
		File file = File.createTempFile("saved", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		// The first Text of the save dialog is filled with the temp file's path.
		ResultActionsTest.withDialog(save::run, "Save Results", shell -> ResultActionsTest.all(shell, Text.class).get(0).setText(file.getPath())); //$NON-NLS-1$
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		assertEquals(5, lines.size());
		// The third line is the first row: id 1 and Ann, separated by whitespace.
		assertTrue(lines.get(2).matches("1\\s+Ann")); //$NON-NLS-1$
	}
}
