/*
 * Runs SQL on an in-memory H2 database through `ResultSupportRunnable` and checks the result
 * instances that `TeradataResultsViewAPI` keeps. The profile is created with only a name and that
 * profile type, with no connection properties. Statements therefore go to H2, while the tests look
 * results up through the profile name. `setUp` opens the database and creates the profile;
 * `tearDown` closes the connection.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.result.core.IResultInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.IResultSetInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.IUpdateCountInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.editor.core.result.ResultSupportRunnable;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

/**
 * SQL run through the results API on a Teradata profile reaches the Teradata result instances.
 */
public class ResultsApiTest {
	/**
	 * A separate profile name from `ResultViewTest`, so the two classes' profiles do not mix.
	 */
	static final String PROFILE = "Results test"; //$NON-NLS-1$
	private static Connection conn;

	@BeforeClass
	public static void setUp() throws Exception {
		conn = openOrders("resultsapi"); //$NON-NLS-1$
		teradataProfile(PROFILE);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// With `DB_CLOSE_DELAY=-1`, the in-memory database stays alive after this close until the
		// JVM ends.
		conn.close();
	}

	/** An H2 database holding the sample orders table. */
	static Connection openOrders(String name) throws Exception {
		Class.forName("org.h2.Driver"); //$NON-NLS-1$
		// Without `DB_CLOSE_DELAY=-1`, the in-memory database would vanish when its last
		// connection closes. Calling this twice with one name in a JVM runs `CREATE TABLE` against
		// the existing table.
		Connection c = DriverManager.getConnection("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1"); //$NON-NLS-1$ //$NON-NLS-2$
		try (Statement s = c.createStatement()) {
			s.execute("CREATE TABLE ORDERS (ID INTEGER, CUSTOMER VARCHAR(20), AMOUNT DECIMAL(10,2), ORDERED DATE)"); //$NON-NLS-1$
			s.execute("INSERT INTO ORDERS VALUES (1, 'Ann', 10.50, DATE '2024-01-05'), (2, 'Bob', 20.25, DATE '2024-02-10'), " //$NON-NLS-1$
					+ "(3, 'Cy', 5.00, DATE '2024-03-15')"); //$NON-NLS-1$
		}
		return c;
	}

	static void teradataProfile(String name) throws Exception {
		// Created only once per session; later calls with the same name keep the existing profile.
		if (ProfileManager.getInstance().getProfileByName(name) == null) {
			ProfileManager.getInstance().createProfile(name, "", //$NON-NLS-1$
					"com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile", new Properties()); //$NON-NLS-1$
		}
	}

	/** Runs sql as the SQL editor's jobs do and returns the Teradata instance of its command. */
	static TeradataResultInstance run(Connection c, String sql) throws InterruptedException {
		ResultSupportRunnable job = new ResultSupportRunnable(c, sql, false, PROFILE, null, "SQL Editor"); //$NON-NLS-1$
		job.schedule();
		job.join();
		// Looks the instance up by the job's own command. The result is null when nothing was
		// recorded for it, as for an unknown profile.
		return (TeradataResultInstance) TeradataResultsViewAPI.getTeradataInstance().getResultInstance(job.getOperationCommand());
	}

	@Test
	public void selectIsRecordedWithItsRowCount() throws Exception {
		TeradataResultInstance instance = run(conn, "SELECT * FROM ORDERS"); //$NON-NLS-1$
		assertEquals(OperationCommand.STATUS_SUCCEEDED, instance.getStatus());
		List<IResultInformation> info = instance.getResultInformation();
		// The table holds three rows, so the first result set reports 3.
		assertEquals(3, ((IResultSetInformation) info.get(0)).getRowCount());
	}

	@Test
	public void updateCountAndFailureAreRecorded() throws Exception {
		TeradataResultInstance update = run(conn, "UPDATE ORDERS SET AMOUNT = AMOUNT WHERE ID < 3"); //$NON-NLS-1$
		// IDs 1 and 2 satisfy `ID < 3`; the update counts both rows even though the values do not
		// change.
		assertEquals(2, ((IUpdateCountInformation) update.getResultInformation().get(0)).getUpdateCount());
		TeradataResultInstance bad = run(conn, "SELECT * FROM NO_SUCH_TABLE"); //$NON-NLS-1$
		assertEquals(OperationCommand.STATUS_FAILED, bad.getStatus());
		// The single bad statement leaves exactly one throwable.
		assertEquals(1, bad.getFailThrowables().length);
	}

	@Test
	public void otherProfilesStayOutOfTheTeradataResults() {
		OperationCommand cmd = new OperationCommand(OperationCommand.ACTION_EXECUTE, "SELECT 1", null, "No such profile", null); //$NON-NLS-1$ //$NON-NLS-2$
		// `createNewInstance` returns true for an unknown profile, yet no instance can be fetched
		// and no status can be updated for it.
		assertTrue(TeradataResultsViewAPI.getTeradataInstance().createNewInstance(cmd, null));
		assertNull(TeradataResultsViewAPI.getTeradataInstance().getResultInstance(cmd));
		assertFalse(TeradataResultsViewAPI.getTeradataInstance().updateStatus(cmd, OperationCommand.STATUS_SUCCEEDED));
	}
}
