package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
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
		Display.getDefault().syncExec(() -> job[0] = SQLToolsFacade.getConfigurationByProfileName(ResultViewTest.PROFILE)
				.getExecutionService().createExecuteJob("SELECT id, note FROM rv.notes ORDER BY id", ResultViewTest.ID, null)); //$NON-NLS-1$
		job[0].schedule();
		ResultActionsTest.withDialog(() -> { }, "LOB Disposition", dialog -> { //$NON-NLS-1$
			for (Button button : ResultActionsTest.all(dialog, Button.class)) {
				if ("Save values to files".equals(button.getText())) { //$NON-NLS-1$
					button.setSelection(true);
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
			List<Text> texts = ResultActionsTest.all(dialog, Text.class);
			texts.get(1).setText(dir.getPath());
			texts.get(2).setText("note"); //$NON-NLS-1$
			texts.get(3).setText("txt"); //$NON-NLS-1$
		});
		job[0].join();
		String[] files = dir.list();
		Arrays.sort(files);
		assertEquals(2, files.length);
		assertTrue(files[0].startsWith("note") && files[0].endsWith(".txt")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("first note", new String(Files.readAllBytes(new File(dir, files[0]).toPath()), StandardCharsets.UTF_8)); //$NON-NLS-1$
	}
}
