/*
 * Runs queries with a CLOB column and answers the LOB Disposition dialog through saveTo. The first
 * test schedules an execute job through the profile's execution service and saves the values as
 * files. The second test forces AWT headless mode, shows a result, saves its value, and
 * double-clicks the CLOB cell to open it in an editor. Each test creates its own table, so the two
 * share no rows.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Assume;
import org.junit.Test;

/**
 * A result with a CLOB column asks how to handle its values; saved values land in files.
 */
public class LobDispositionTest {

	@Test
	public void clobValuesAreSavedWhereTheDialogSays() throws Exception {
		ResultViewTest.setUp();
		try (Statement s = ResultViewTest.connection().createStatement()) {
			s.execute("CREATE TABLE rv.notes (id INTEGER, note CLOB)"); //$NON-NLS-1$
			s.execute("INSERT INTO rv.notes VALUES (1, 'first note')"); //$NON-NLS-1$
			s.execute("INSERT INTO rv.notes VALUES (2, 'second note')"); //$NON-NLS-1$
		}
		File dir = Files.createTempDirectory("lobs").toFile(); //$NON-NLS-1$
		Job[] job = new Job[1];
		// The job is created on the UI thread and scheduled from the test thread.
		Display.getDefault().syncExec(() -> job[0] = SQLToolsFacade.getConfigurationByProfileName(ResultViewTest.PROFILE)
				.getExecutionService().createExecuteJob("SELECT id, note FROM rv.notes ORDER BY id", ResultViewTest.ID, null)); //$NON-NLS-1$
		job[0].schedule();
		// saveTo is called between schedule and join, so the dialog the query opens is answered
		// while the job runs.
		saveTo(dir);
		job[0].join();
		String[] files = dir.list();
		// After sorting, files[0] must be named note...txt and hold row 1's value, first note.
		Arrays.sort(files);
		assertEquals(2, files.length);
		assertTrue(files[0].startsWith("note") && files[0].endsWith(".txt")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("first note", new String(Files.readAllBytes(new File(dir, files[0]).toPath()), StandardCharsets.UTF_8)); //$NON-NLS-1$
	}

	/** Answers the LOB Disposition dialog: values saved to files note*.txt in dir. */
	private static void saveTo(File dir) throws Exception {
		// The action is empty because the running query opens the dialog; withDialog only waits
		// for it, fills it and presses OK.
		ResultActionsTest.withDialog(() -> { }, "LOB Disposition", dialog -> { //$NON-NLS-1$
			for (Button button : ResultActionsTest.all(dialog, Button.class)) {
				if ("Save values to files".equals(button.getText())) { //$NON-NLS-1$
					button.setSelection(true);
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
			List<Text> texts = ResultActionsTest.all(dialog, Text.class);
			// The text fields are reached by position: index 1 is the folder, 2 the file name
			// prefix and 3 the extension. Index 0 is left unchanged.
			texts.get(1).setText(dir.getPath());
			texts.get(2).setText("note"); //$NON-NLS-1$
			texts.get(3).setText("txt"); //$NON-NLS-1$
		});
	}

	@Test
	public void doubleClickOpensTheLobInAnEditorWhereTheDesktopIsUnsupported() throws Exception {
		// The headless property is set before AWT first reads it. If AWT is already running with a
		// display, assumeTrue skips the test.
		System.setProperty("java.awt.headless", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		Assume.assumeTrue(GraphicsEnvironment.isHeadless());
		ResultViewTest.setUp();
		try (Statement s = ResultViewTest.connection().createStatement()) {
			s.execute("CREATE TABLE rv.docs (id INTEGER, note CLOB)"); //$NON-NLS-1$
			s.execute("INSERT INTO rv.docs VALUES (1, 'a document')"); //$NON-NLS-1$
		}
		File dir = Files.createTempDirectory("docs").toFile(); //$NON-NLS-1$
		// show runs on its own thread, so this thread is free to answer the LOB dialog that
		// showing the result opens; get then waits for the grids.
		FutureTask<List<Grid>> shown = new FutureTask<>(() -> ResultViewTest.show("SELECT id, note FROM rv.docs", 1)); //$NON-NLS-1$
		new Thread(shown).start();
		saveTo(dir);
		Grid grid = shown.get().get(0);
		Display.getDefault().syncExec(() -> {
			// A default selection on cell (1, 0), the only row's note, must open an editor whose
			// title is the saved file's name. The editor is then closed without saving.
			grid.selectCells(new Point[] { new Point(1, 0) });
			grid.notifyListeners(SWT.DefaultSelection, new Event());
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			assertEquals(dir.list()[0], page.getActiveEditor().getTitle());
			page.closeEditor(page.getActiveEditor(), false);
		});
	}
}
