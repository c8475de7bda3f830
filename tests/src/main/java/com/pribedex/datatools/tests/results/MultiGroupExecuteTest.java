package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.result.actions.MultiGroupExecuteJob;

/**
 * Several SQL files run one after another on one database.
 */
public class MultiGroupExecuteTest {

	@Test
	public void everyFileRunsInOrder() throws Exception {
		ResultViewTest.setUp();
		try (Statement s = ResultViewTest.connection().createStatement()) {
			s.execute("CREATE TABLE rv.runs (step INTEGER, file VARCHAR(10))"); //$NON-NLS-1$
		}
		MultiGroupExecuteJob job = new MultiGroupExecuteJob("files", ResultViewTest.ID, new String[] { //$NON-NLS-1$
				"INSERT INTO rv.runs VALUES (1, 'a');", //$NON-NLS-1$
				"INSERT INTO rv.runs VALUES (2, 'b');\nINSERT INTO rv.runs SELECT MAX(step) + 1, 'b' FROM rv.runs;" }, //$NON-NLS-1$
				new String[] { "a.sql", "b.sql" }); //$NON-NLS-1$ //$NON-NLS-2$
		job.schedule();
		job.join();
		assertEquals(IStatus.OK, job.getResult().getSeverity());
		try (Statement s = ResultViewTest.connection().createStatement();
				ResultSet rs = s.executeQuery("SELECT COUNT(*), MAX(step) FROM rv.runs")) { //$NON-NLS-1$
			rs.next();
			assertEquals(3, rs.getInt(1));
			assertEquals(3, rs.getInt(2));
		}
	}
}
