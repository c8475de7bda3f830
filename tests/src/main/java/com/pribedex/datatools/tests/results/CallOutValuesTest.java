/*
 * Checks how CALL statements with OUT parameters run and show their values, using the result view
 * setup and connection of ResultViewTest. Setup adds a procedure that returns the largest order id
 * plus a step. One test runs a CALL that names the OUT parameter and reads the grid. The other
 * describes a CALL with markers, runs it as a parameterized job, and counts the rows of its
 * result.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;

import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.db.teradata.parameterized.ParameterizedResultRunnable;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLUtils;
import com.pribedex.datatools.dtp.sqltools.result.core.IResultSetInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultsViewAPI;
import com.pribedex.datatools.tests.Fixtures;
import com.pribedex.eclipse.datatools.sqltools.editor.core.result.ResultSupportRunnable;

/**
 * A CALL run from the SQL editor shows the procedure's OUT values as a result row.
 */
public class CallOutValuesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		ResultViewTest.setUp();
		try (Statement s = ResultViewTest.connection().createStatement()) {
			// REPLACE lets the setup run again when the procedure already exists.
			s.execute("REPLACE PROCEDURE rv.next_id (IN step INTEGER, OUT next_id INTEGER) BEGIN " //$NON-NLS-1$
					+ "SELECT MAX(id) + step INTO :next_id FROM rv.orders; END"); //$NON-NLS-1$
		}
	}

	@Test
	public void outParameterNamedByNameShowsItsValue() throws Exception {
		List<Grid> grids = ResultViewTest.show("CALL rv.next_id(5, next_id)", 1); //$NON-NLS-1$
		assertEquals(1, grids.size());
		Fixtures.sync(() -> {
			assertEquals("next_id", grids.get(0).getColumn(0).getText()); //$NON-NLS-1$
			// The expected 8 is the largest order id plus the step of 5, so the orders rows must
			// have a largest id of 3.
			assertEquals("8", grids.get(0).getItem(0).getText(0)); //$NON-NLS-1$
			return null;
		});
	}

	@Test
	public void outParameterMarkerTakesItsTypeAndRuns() throws Exception {
		String sql = "CALL rv.next_id(?, ?)"; //$NON-NLS-1$
		ParameterDescriptor[] pds = ParameterizedSQLUtils.getParameterizedSQLInformation(sql, ResultViewTest.connection(),
				ResultViewTest.PROFILE, ResultViewTest.ID).getParameterDescriptors();
		// The second marker is the OUT parameter; its type comes from the procedure's INTEGER
		// declaration.
		assertEquals(Types.INTEGER, pds[1].getSqlDataType());
		// One value is given per marker, in order: 1 for the IN step, and null for the OUT marker
		// because it takes no input.
		Job job = new ParameterizedResultRunnable(ResultViewTest.connection(), sql, sql, null, ResultViewTest.ID, "SQL Editor", //$NON-NLS-1$
				pds, Arrays.asList("1", null)); //$NON-NLS-1$
		job.schedule();
		// join waits until the job ends, so its result instance exists before it is looked up by
		// the job's operation command.
		job.join();
		TeradataResultInstance instance = (TeradataResultInstance) TeradataResultsViewAPI.getTeradataInstance()
				.getResultInstance(((ResultSupportRunnable) job).getOperationCommand());
		// The OUT value comes back as a single row in the first result information.
		assertEquals(1, ((IResultSetInformation) instance.getResultInformation().get(0)).getRowCount());
	}
}
