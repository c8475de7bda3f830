/*
 * Runs the multi-file execute action on two SQL files, answers the profile chooser, and then polls
 * the result manager for the new results. Both results must succeed, their command texts must
 * appear in file order, and the table must hold the rows both files inserted.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.result.actions.MultiGroupExecuteActionDelegate;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultManager;
import com.pribedex.datatools.tests.Fixtures;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

/**
 * Several selected SQL files run one after another on the profile asked for, each with its own result.
 */
public class MultiGroupExecuteTest {

	@Test
	public void everyFileRunsInOrder() throws Exception {
		ResultViewTest.setUp();
		try (Statement s = ResultViewTest.connection().createStatement()) {
			s.execute("CREATE TABLE rv.runs (step INTEGER, file VARCHAR(10))"); //$NON-NLS-1$
		}
		// The second statement of b reads MAX(step) after its own first insert, so it inserts 3,
		// and the table ends with steps 1, 2 and 3.
		String b = "INSERT INTO rv.runs VALUES (2, 'b');\nINSERT INTO rv.runs SELECT MAX(step) + 1, 'b' FROM rv.runs;"; //$NON-NLS-1$
		StructuredSelection files = new StructuredSelection(List.of(SqlFileTest.file("a.sql", "INSERT INTO rv.runs VALUES (1, 'a');"), //$NON-NLS-1$ //$NON-NLS-2$
				SqlFileTest.file("b.sql", b))); //$NON-NLS-1$
		// The existing results are counted first, so only the results made by this run are looked
		// at later.
		int before = TeradataResultManager.getInstance().getAllResults().length;
		MultiGroupExecuteActionDelegate action = new MultiGroupExecuteActionDelegate();
		// The action is run asynchronously because it opens a profile chooser, which chooseProfile
		// answers from this thread.
		Fixtures.async(() -> {
			action.setActivePart(null, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart());
			action.selectionChanged(null, files);
			action.run(null);
		});
		SqlFileTest.chooseProfile("Execute SQL Files"); //$NON-NLS-1$
		List<IResultInstance> results = List.of();
		// Polls every 100 ms, for up to about 10 seconds, until a second new result exists and has
		// finished.
		for (int i = 0; i < 100 && (results.size() < 2 || !results.get(1).isFinished()); i++) {
			Thread.sleep(100);
			List<IResultInstance> all = Arrays.asList(TeradataResultManager.getInstance().getAllResults());
			results = all.subList(before, all.size());
		}
		assertEquals(2, results.size());
		for (IResultInstance result : results) {
			assertEquals(OperationCommand.STATUS_SUCCEEDED, result.getStatus());
		}
		// The results follow file order: the first new result holds a's insert and the second
		// holds b's statements.
		assertTrue(results.get(0).getOperationCommand().getDisplayString().contains("(1, 'a')")); //$NON-NLS-1$
		assertTrue(results.get(1).getOperationCommand().getDisplayString().contains("MAX(step)")); //$NON-NLS-1$
		try (Statement s = ResultViewTest.connection().createStatement();
				ResultSet rs = s.executeQuery("SELECT COUNT(*), MAX(step) FROM rv.runs")) { //$NON-NLS-1$
			rs.next();
			// Three rows: step 1 from a, and steps 2 and 3 from b.
			assertEquals(3, rs.getInt(1));
			assertEquals(3, rs.getInt(2));
		}
	}
}
