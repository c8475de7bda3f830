/*
 * Checks the selected cells of a result grid, using the helpers of ResultActionsTest and
 * ResultViewTest. The first test runs Find all for the letter o. It then prints the grid into an
 * image and checks the pixel colour inside the found cell. The second test shows a long value,
 * fires a default selection on it, and reads the dialog that opens.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.action.IAction;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.tests.Fixtures;

/**
 * Selected cells of a result grid: how they are drawn, what Find all selects, and the dialog a long value opens.
 */
public class GridSelectionTest {

	@BeforeClass
	public static void setUp() throws Exception {
		ResultViewTest.setUp();
	}

	@Test
	public void findAllSelectsOnlyTheFoundCellsAndDrawsThemSelected() throws Exception {
		Grid grid = ResultActionsTest.grid();
		IAction[] find = new IAction[1];
		Display.getDefault().syncExec(() -> {
			// A cell is selected first, so Find all must replace an existing selection.
			grid.selectCell(new Point(0, 0));
			find[0] = ResultActionsTest.action(grid, 1, "com.pribedex.datatools.sqldev.history.find"); //$NON-NLS-1$
		});
		ResultActionsTest.withDialog(find[0]::run, "Find", dialog -> { //$NON-NLS-1$
			// The test types o, then sets the Find all button and fires its Selection event, as a
			// click would.
			ResultActionsTest.type(ResultActionsTest.all(dialog, Text.class).get(0), "o"); //$NON-NLS-1$
			for (Button b : ResultActionsTest.all(dialog, Button.class)) {
				if ("Find all".equals(b.getText())) { //$NON-NLS-1$
					b.setSelection(true);
					b.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		Fixtures.sync(() -> {
			// Only cell (column 1, row 1) may remain; the earlier (0, 0) must be cleared.
			assertArrayEquals(new Point[] { new Point(1, 1) }, grid.getCellSelection());
			Rectangle cell = grid.getItem(1).getBounds(1);
			Image image = new Image(grid.getDisplay(), grid.getSize().x, grid.getSize().y);
			GC gc = new GC(image);
			// Printing the grid into an image gives readable pixels; the GC and image are disposed
			// once the data is copied out.
			grid.print(gc);
			ImageData data = image.getImageData();
			gc.dispose();
			image.dispose();
			assertEquals(grid.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION).getRGB(),
					data.palette.getRGB(data.getPixel(cell.x + cell.width - 4, cell.y + 2)));
			return null;
		});
	}

	@Test
	public void longValueDialogNamesTheTypeOfItsColumn() throws Exception {
		// Appending 200 dots makes every note value long; the note is column 1.
		Grid grid = ResultViewTest.show("SELECT id, customer || '" + ".".repeat(200) + "' AS note FROM rv.orders", 1).get(0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The default selection is fired asynchronously because it opens a dialog, which would
		// hold a synchronous call.
		Fixtures.async(() -> {
			grid.selectCell(new Point(1, 0));
			grid.notifyListeners(SWT.DefaultSelection, new Event());
		});
		Shell dialog = Fixtures.waitShell("Cell Value"); //$NON-NLS-1$
		// The texts are read before OK closes the dialog, since its widgets cannot be read once it
		// is gone.
		String texts = Fixtures.sync(() -> Fixtures.find(dialog, Text.class).stream().map(Text::getText).toList().toString());
		Fixtures.answer("Cell Value", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		// One of the texts must name the column type as (VARCHAR).
		assertTrue(texts, texts.contains("(VARCHAR)")); //$NON-NLS-1$
	}
}
