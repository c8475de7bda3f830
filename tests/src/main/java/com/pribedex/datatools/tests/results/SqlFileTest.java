/*
 * Creates a `.sql` file in a workspace project, opens it in the SQL editor, picks the test profile
 * through the editor's "Set Connection Profile..." dialog, runs "Execute All" and polls the
 * database for the inserted row. The `Fixtures` helpers run work on the UI thread. The menu action
 * is fired asynchronously because it opens a modal dialog, which `chooseProfile` then drives from
 * the test thread.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

import com.pribedex.datatools.tests.Fixtures;

/**
 * A .sql file of a project, opened in the SQL editor with no profile, gets one from its context menu and runs.
 */
public class SqlFileTest {

	/** A file of the test project holding the SQL. */
	static IFile file(String name, String sql) throws Exception {
		// The project is created and opened only on first use and then shared by every file made
		// here.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("sqlfiles"); //$NON-NLS-1$
		if (!project.exists()) {
			project.create(null);
			project.open(null);
		}
		IFile file = project.getFile(name);
		// Creating a file whose name already exists in the project throws, so each name can be
		// used once per workspace.
		file.create(new ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	/** Waits for the profile dialog with this title, picks the test profile and presses OK. */
	static void chooseProfile(String title) throws Exception {
		Shell dialog = Fixtures.waitShell(title);
		Fixtures.sync(() -> {
			// Typing the profile name into the first field filters the profile table.
			Fixtures.find(dialog, Text.class).get(0).setText(ResultViewTest.PROFILE);
			return null;
		});
		Table table = Fixtures.sync(() -> Fixtures.find(dialog, Table.class).get(0));
		// Waits until the filter leaves a single row. After 100 tries it goes on anyway.
		for (int i = 0; i < 100 && Fixtures.sync(() -> table.getItemCount() != 1); i++) {
			Thread.sleep(100);
		}
		Fixtures.sync(() -> {
			// `setSelection` sends no event, so `Selection` is fired for the dialog to accept the
			// choice before OK.
			table.setSelection(0);
			table.notifyListeners(SWT.Selection, new Event());
			Fixtures.press(dialog, "OK"); //$NON-NLS-1$
			return null;
		});
	}

	/** The editor's context menu, shown, and its entry with this text. */
	private static MenuItem entry(SQLEditor editor, String text) {
		// `Show` is fired first so the entries are built and enabled before they are read.
		Menu menu = editor.getAdapter(Control.class).getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		// Drops mnemonic `&` signs and anything after a tab, so "&Execute All\tshortcut" matches
		// "Execute All". When nothing matches, the error lists the texts present.
		return Arrays.stream(menu.getItems()).filter(m -> text.equals(m.getText().replace("&", "").split("\t")[0])).findFirst() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.orElseThrow(() -> new AssertionError(text + " not in " + Arrays.stream(menu.getItems()).map(MenuItem::getText).toList())); //$NON-NLS-1$
	}

	@Test
	public void fileWithoutProfileGetsOneFromItsContextMenuAndRuns() throws Exception {
		ResultViewTest.setUp();
		try (Statement s = ResultViewTest.connection().createStatement()) {
			s.execute("CREATE TABLE rv.files (n INTEGER)"); //$NON-NLS-1$
		}
		IFile file = file("insert.sql", "INSERT INTO rv.files VALUES (1);"); //$NON-NLS-1$ //$NON-NLS-2$
		SQLEditor editor = Fixtures.sync(() -> (SQLEditor) IDE.openEditor(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file, SQLEditor.ID));
		MenuItem set = Fixtures.sync(() -> entry(editor, "Set Connection Profile...")); //$NON-NLS-1$
		// A synchronous call would block until the modal dialog closed, and nothing would be left
		// to close it.
		Fixtures.async(() -> set.notifyListeners(SWT.Selection, new Event()));
		chooseProfile("Connection Profile"); //$NON-NLS-1$
		Fixtures.sync(() -> {
			MenuItem execute = entry(editor, "Execute All"); //$NON-NLS-1$
			// "Execute All" must be enabled once the file has a profile.
			assertTrue(execute.getEnabled());
			execute.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		int count = 0;
		// The insert runs in the background, so the test polls until the row appears.
		for (int i = 0; i < 100 && count == 0; i++) {
			Thread.sleep(100);
			try (Statement s = ResultViewTest.connection().createStatement();
					ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM rv.files")) { //$NON-NLS-1$
				rs.next();
				count = rs.getInt(1);
			}
		}
		assertEquals(1, count);
	}
}
