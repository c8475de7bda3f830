/*
 * Tests the context-menu actions of a result grid: filter, aggregates, copy, hide and show, and
 * find. A test shows QUERY through grid(), then opens the grid's context menu with action() to get
 * an action by its command id. It runs the action, and where a dialog opens, withDialog fills the
 * dialog and presses OK. Other test classes call grid, action, withDialog, all and type as well,
 * so any change to these helpers reaches beyond this class. Widgets are touched only inside
 * Display calls, because SWT allows widget access only on the UI thread.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The context-menu actions of a result set grid in the Teradata view.
 */
public class ResultActionsTest {
	/**
	 * The tests index the columns id, customer, amount and ordered as 0 to 3. Ordering by id fixes
	 * the row positions.
	 */
	private static final String QUERY = "SELECT id, customer, amount, ordered FROM rv.orders ORDER BY id"; //$NON-NLS-1$

	@BeforeClass
	public static void setUp() throws Exception {
		ResultViewTest.setUp();
	}

	static Grid grid() throws Exception {
		return ResultViewTest.show(QUERY, 1).get(0);
	}

	/** The grid's context-menu action bound to the command, after a right click on the column. */
	static IAction action(Grid grid, int column, String command) {
		// The click lands 2 pixels inside the top-left corner of row 0's cell in that column,
		// converted to display coordinates.
		Rectangle cell = grid.getItem(0).getBounds(column);
		return action(grid, grid.toDisplay(cell.x + 2, cell.y + 2), command);
	}

	/** The action of command in the grid's context menu opened at the display point at. */
	static IAction action(Grid grid, Point at, String command) {
		Event click = new Event();
		click.x = at.x;
		click.y = at.y;
		// MenuDetect with display coordinates makes the grid fill its menu as it would on a right
		// click. The items are then matched by the definition id of their actions.
		grid.notifyListeners(SWT.MenuDetect, click);
		for (MenuItem item : grid.getMenu().getItems()) {
			if (item.getData() instanceof ActionContributionItem
					&& command.equals(((ActionContributionItem) item.getData()).getAction().getActionDefinitionId())) {
				return ((ActionContributionItem) item.getData()).getAction();
			}
		}
		// A command that is not in the menu fails the test, with the command id as the message.
		throw new AssertionError(command);
	}

	/** Runs an action that opens a dialog titled title, lets driver fill it and presses its OK button. */
	static void withDialog(Runnable action, String title, Consumer<Shell> driver) throws Exception {
		// The action is posted asynchronously because it opens a modal dialog. The loop then
		// checks every 100 ms, for up to about 10 seconds, for a visible shell with that title.
		Display.getDefault().asyncExec(action);
		Shell[] dialog = new Shell[1];
		for (int i = 0; i < 100 && dialog[0] == null; i++) {
			Thread.sleep(100);
			Display.getDefault().syncExec(() -> {
				for (Shell shell : Display.getDefault().getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						// If several visible shells have the title, the last one in getShells
						// order is kept.
						dialog[0] = shell;
					}
				}
			});
		}
		Display.getDefault().syncExec(() -> {
			driver.accept(dialog[0]);
			for (Button button : all(dialog[0], Button.class)) {
				// Only the first button carrying the standard OK label is pressed, through a
				// Selection event.
				if (IDialogConstants.OK_LABEL.equals(button.getText())) {
					button.notifyListeners(SWT.Selection, new Event());
					break;
				}
			}
		});
	}

	/**
	 * Collects every control of the type in depth-first order, the control itself first, so index
	 * 0 is the first such widget in the dialog's tree.
	 */
	static <T> List<T> all(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	static void type(Text text, String value) {
		// Only setText is used; no key events are sent.
		text.setText(value);
	}

	/** Filters column with the filter dialog and returns the rows left. */
	static int filter(int column, Consumer<Shell> driver) throws Exception {
		// Each filter call works on a newly shown grid, so filters from earlier calls do not carry
		// over.
		Grid grid = grid();
		IAction[] filter = new IAction[1];
		Display.getDefault().syncExec(() -> filter[0] = action(grid, column, "com.pribedex.datatools.sqldev.history.filter")); //$NON-NLS-1$
		withDialog(filter[0]::run, "Filter Column", driver); //$NON-NLS-1$
		int[] rows = new int[1];
		// The row count is read after OK, once the filter has been applied.
		Display.getDefault().syncExec(() -> rows[0] = grid.getItemCount());
		return rows[0];
	}

	@Test
	public void filtersKeepTheRowsInTheirRange() throws Exception {
		// Column 1, customer, filtered with Contains o keeps one row.
		assertEquals(1, filter(1, dialog -> {
			Combo pattern = all(dialog, Combo.class).get(0);
			pattern.select(pattern.indexOf("Contains")); //$NON-NLS-1$
			pattern.notifyListeners(SWT.Selection, new Event());
			type(all(dialog, Text.class).get(0), "o"); //$NON-NLS-1$
		}));
		// Column 2, amount, given bounds 5 and 10.5 keeps two of the three rows.
		assertEquals(2, filter(2, dialog -> {
			type(all(dialog, Text.class).get(0), "5"); //$NON-NLS-1$
			type(all(dialog, Text.class).get(1), "10.5"); //$NON-NLS-1$
		}));
		// Column 3, ordered, given two dates keeps two rows.
		assertEquals(2, filter(3, dialog -> {
			type(all(dialog, Text.class).get(0), "2024-02-01"); //$NON-NLS-1$
			type(all(dialog, Text.class).get(1), "2024-12-31"); //$NON-NLS-1$
		}));
	}

	@Test
	public void aggregatesOfTheSelectedAmounts() throws Exception {
		List<String> labels = aggregateLabels();
		// Each value is the label right after its caption label, in the dialog's tree order.
		assertEquals("35.75", labels.get(labels.indexOf("Sum:") + 1)); //$NON-NLS-1$ //$NON-NLS-2$
		// 35.75 / 3 = 11.9166..., shown rounded to two decimals as 11.92.
		assertEquals("11.92", labels.get(labels.indexOf("Average:") + 1)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("39.76", labels.get(labels.indexOf("Variance:") + 1)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aggregatesInAGermanLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// The default locale is changed for the whole JVM, so the finally block restores it even
		// when the assertion fails.
		Locale.setDefault(Locale.GERMANY);
		try {
			List<String> labels = aggregateLabels();
			// With German formatting, the decimal separator is a comma.
			assertEquals("35,75", labels.get(labels.indexOf("Sum:") + 1)); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** The labels of the Aggregates dialog for the three amounts of column 2. */
	private static List<String> aggregateLabels() throws Exception {
		Grid grid = grid();
		IAction[] aggregates = new IAction[1];
		Display.getDefault().syncExec(() -> {
			// Column 2 in rows 0 to 2 selects the three amounts.
			grid.selectCells(new Point[] { new Point(2, 0), new Point(2, 1), new Point(2, 2) });
			aggregates[0] = action(grid, 2, "com.pribedex.datatools.dtp.sqltools.resultview.aggregateAction"); //$NON-NLS-1$
		});
		List<String> labels = new ArrayList<>();
		withDialog(aggregates[0]::run, "Aggregates", dialog -> all(dialog, Label.class).forEach(l -> labels.add(l.getText()))); //$NON-NLS-1$
		return labels;
	}

	@Test
	public void copyCellsPutsTheSelectedRowsOnTheClipboard() throws Exception {
		Grid grid = grid();
		String[] copied = new String[1];
		Display.getDefault().syncExec(() -> {
			// Columns 1 and 2 of rows 0 and 1 are selected. The clipboard must hold one line per
			// row, and the second line starts with Bob and ends with 20.25.
			grid.selectCells(new Point[] { new Point(1, 0), new Point(2, 0), new Point(1, 1), new Point(2, 1) });
			action(grid, 1, "com.pribedex.datatools.sqldev.history.copycell").run(); //$NON-NLS-1$
			Clipboard clipboard = new Clipboard(Display.getDefault());
			copied[0] = (String) clipboard.getContents(TextTransfer.getInstance());
			clipboard.dispose();
		});
		// \\R splits on any line break sequence, so the count does not depend on the platform's
		// line ending.
		String[] lines = copied[0].split("\\R"); //$NON-NLS-1$
		assertEquals(2, lines.length);
		assertTrue(lines[1].startsWith("Bob") && lines[1].endsWith("20.25")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void hiddenColumnComesBackWithShowAllAfterATextModeRoundTrip() throws Exception {
		IAction textMode = ViewActionsTest.viewAction("TextModeAction"); //$NON-NLS-1$
		Display.getDefault().syncExec(() -> {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			List<Grid> before = new ArrayList<>();
			List<Grid> grids = new ArrayList<>();
			// The grids that exist before the round trip are recorded, so the new grid found after
			// it can be told apart.
			ResultViewTest.collect(shell, before);
			// Text mode is turned on and then off, and the grid that is new after this is the one
			// tested.
			for (boolean text : new boolean[] { true, false }) {
				textMode.setChecked(text);
				textMode.run();
			}
			ResultViewTest.collect(shell, grids);
			grids.removeAll(before);
			Grid grid = grids.get(0);
			// Column 1 is hidden and then shown again through Show all, called from column 0's
			// menu.
			action(grid, 1, "com.pribedex.datatools.dtp.sqltools.resultview.hideAction").run(); //$NON-NLS-1$
			assertFalse(grid.getColumn(1).isVisible());
			action(grid, 0, "com.pribedex.datatools.dtp.sqltools.resultview.showAction").run(); //$NON-NLS-1$
			assertTrue(grid.getColumn(1).isVisible());
		});
	}

	@Test
	public void findSelectsTheMatchingCell() throws Exception {
		Grid grid = grid();
		IAction[] find = new IAction[1];
		Display.getDefault().syncExec(() -> find[0] = action(grid, 1, "com.pribedex.datatools.sqldev.history.find")); //$NON-NLS-1$
		withDialog(find[0]::run, "Find", dialog -> type(all(dialog, Text.class).get(0), "Cy")); //$NON-NLS-1$ //$NON-NLS-2$
		// Cy must select cell (column 1, row 2) of the customer column.
		Display.getDefault().syncExec(() -> assertTrue(java.util.Arrays.asList(grid.getCellSelection()).contains(new Point(1, 2))));
	}

	@Test
	public void findAgainMovesPastThePreviousMatch() throws Exception {
		Grid grid = grid();
		IAction[] find = new IAction[1];
		Display.getDefault().syncExec(() -> find[0] = action(grid, 1, "com.pribedex.datatools.sqldev.history.find")); //$NON-NLS-1$
		// Find runs twice with the same text, and afterwards only cell (column 3, row 1) may be
		// selected.
		for (int i = 0; i < 2; i++) {
			withDialog(find[0]::run, "Find", dialog -> type(all(dialog, Text.class).get(0), "2024")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Display.getDefault().syncExec(() -> assertEquals(List.of(new Point(3, 1)), java.util.Arrays.asList(grid.getCellSelection())));
	}

	@Test
	public void findInAResultWithoutRowsSaysTheValueWasNotFound() throws Exception {
		Grid grid = ResultViewTest.show("SELECT id, customer FROM rv.orders WHERE id = 0", 1).get(0); //$NON-NLS-1$
		IAction[] find = new IAction[1];
		// The result has no rows, so no row cell exists; the menu is opened at point (2, 2) of the
		// grid instead.
		Display.getDefault().syncExec(() -> find[0] = action(grid, grid.toDisplay(2, 2), "com.pribedex.datatools.sqldev.history.find")); //$NON-NLS-1$
		withDialog(find[0]::run, "Find", dialog -> type(all(dialog, Text.class).get(0), "Ann")); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> labels = new ArrayList<>();
		// A second shell titled Find carries the outcome; the empty action only waits for it,
		// collects its labels and presses OK.
		withDialog(() -> { }, "Find", dialog -> all(dialog, Label.class).forEach(l -> labels.add(l.getText()))); //$NON-NLS-1$
		assertTrue(labels.contains("The value was not found.")); //$NON-NLS-1$
	}
}
