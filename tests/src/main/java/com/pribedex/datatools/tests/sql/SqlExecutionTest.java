/*
 * Runs SQL through the plugin's SQL tools paths on a Teradata connection profile and checks both
 * the reported result information and the table contents afterwards. setUp uses a direct JDBC
 * connection to build the sqlt database, its orders table with three rows, a macro and a
 * procedure, and creates the connection profile when it is missing. Each test builds a Job from
 * the editor's execution service, a parameterized runnable or a group runnable. run schedules that
 * job, waits for it and fetches the result instance by the job's operation command, and count
 * queries the same connection to see what the SQL changed. The last two tests call the statement
 * splitter directly, with no connection.
 */
package com.pribedex.datatools.tests.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.swt.widgets.Display;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.db.teradata.TeradataGroupSQLResultRunnable;
import com.pribedex.datatools.dtp.sqltools.db.teradata.parameterized.ParameterizedResultRunnable;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBConnectionService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBSQLService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataSplitParserException;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLInformation;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLUtils;
import com.pribedex.datatools.dtp.sqltools.result.core.IResultInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.IResultSetInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.IUpdateCountInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.editor.core.result.ResultSupportRunnable;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.Parameter;
import com.pribedex.jdbc.TeraDriver;

/**
 * SQL run as the SQL editor runs it on a Teradata profile, against the database stand-in.
 */
public class SqlExecutionTest {
	/**
	 * Profile name used both for the DatabaseIdentifier and for the profile lookup and creation.
	 * It is package-visible, so other classes in the package can read it.
	 */
	static final String PROFILE = "SQL tools test"; //$NON-NLS-1$
	static final String URL = "jdbc:teradata://sqltools"; //$NON-NLS-1$
	/**
	 * Identifies the profile and database name to SQLToolsFacade; the same ID is passed to each
	 * runnable.
	 */
	static final DatabaseIdentifier ID = new DatabaseIdentifier(PROFILE, "DBC"); //$NON-NLS-1$
	private static Connection conn;

	static Connection connect() throws SQLException {
		Properties login = new Properties();
		login.setProperty("user", "DBC"); //$NON-NLS-1$ //$NON-NLS-2$
		login.setProperty("password", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		// Connects through the driver class directly, outside the connectivity framework, so setUp
		// and count work without the profile.
		return new TeraDriver().connect(URL, login);
	}

	@BeforeClass
	public static void setUp() throws Exception {
		conn = connect();
		// Seeds three orders with amounts 10.50, 20.25 and 5.00, which the tests' row counts
		// depend on. big_orders returns the rows with amount >= its argument, and add_order
		// inserts a row named Proc.
		for (String sql : new String[] { "CREATE DATABASE sqlt FROM DBC AS PERM = 1000000", //$NON-NLS-1$
				"CREATE TABLE sqlt.orders (id INTEGER, customer VARCHAR(20), amount DECIMAL(10,2))", //$NON-NLS-1$
				"INSERT INTO sqlt.orders VALUES (1, 'Ann', 10.50)", "INSERT INTO sqlt.orders VALUES (2, 'Bob', 20.25)", //$NON-NLS-1$ //$NON-NLS-2$
				"INSERT INTO sqlt.orders VALUES (3, 'Cy', 5.00)", //$NON-NLS-1$
				"CREATE MACRO sqlt.big_orders (minamt DECIMAL(10,2)) AS (SELECT * FROM sqlt.orders WHERE amount >= :minamt;)", //$NON-NLS-1$
				"CREATE PROCEDURE sqlt.add_order (IN oid INTEGER, IN amt DECIMAL(10,2)) BEGIN " //$NON-NLS-1$
						+ "INSERT INTO sqlt.orders VALUES (:oid, 'Proc', :amt); END" }) { //$NON-NLS-1$
			try (Statement s = conn.createStatement()) {
				s.execute(sql);
			}
		}
		// Creates the profile only when it is missing, so a profile left by an earlier run is
		// reused as it is.
		if (ProfileManager.getInstance().getProfileByName(PROFILE) == null) {
			Properties p = new Properties();
			p.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", DriverManager.getInstance() //$NON-NLS-1$
					.getDriverInstancesByTemplate("com.pribedex.datatools.dtp.connectivity.db.teradata.driverTemplate")[0].getId()); //$NON-NLS-1$
			p.setProperty("org.eclipse.datatools.connectivity.db.URL", URL); //$NON-NLS-1$
			p.setProperty("org.eclipse.datatools.connectivity.db.username", "DBC"); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("org.eclipse.datatools.connectivity.db.password", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("org.eclipse.datatools.connectivity.db.savePWD", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			// TMODE=TERA opens the session in Teradata mode rather than ANSI mode.
			p.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", "TMODE=TERA"); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("com.tereadata.dtp.connectivity.property.authmechanism", "PASSWORD_PROTECTED"); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("org.eclipse.datatools.connectivity.db.vendor", "Teradata"); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("org.eclipse.datatools.connectivity.db.version", "13.10"); //$NON-NLS-1$ //$NON-NLS-2$
			ProfileManager.getInstance().createProfile(PROFILE, "", //$NON-NLS-1$
					"com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile", p); //$NON-NLS-1$
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		conn.close();
	}

	/**
	 * join blocks the test thread until the job ends. The cast requires a ResultSupportRunnable,
	 * whose operation command keys the result instance in the results view.
	 */
	static TeradataResultInstance run(Job job) throws InterruptedException {
		job.schedule();
		job.join();
		return (TeradataResultInstance) TeradataResultsViewAPI.getTeradataInstance()
				.getResultInstance(((ResultSupportRunnable) job).getOperationCommand());
	}

	/**
	 * where is appended to the SQL as it is, so callers pass a complete predicate.
	 */
	static int count(String where) throws SQLException {
		try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM sqlt.orders WHERE " + where)) { //$NON-NLS-1$
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void editorScriptRunsEveryStatementOnTheProfile() throws Exception {
		// Checks that the facade resolves ID to the plugin's connection service before anything
		// runs.
		assertTrue(SQLToolsFacade.getConnectionService(ID) instanceof TeradataDBConnectionService);
		String script = "SELECT * FROM sqlt.orders;\nINSERT INTO sqlt.orders VALUES (9, 'New', 1.00);\n" //$NON-NLS-1$
				+ "EXEC sqlt.big_orders(10);\nCALL sqlt.add_order(10, 2.50);"; //$NON-NLS-1$
		Job[] job = new Job[1];
		// The job is built inside syncExec, on the UI thread, and the array carries it out of the
		// lambda.
		Display.getDefault().syncExec(() -> job[0] = SQLToolsFacade.getConfigurationByProfileName(PROFILE)
				.getExecutionService().createExecuteJob(script, ID, null));
		TeradataResultInstance instance = run(job[0]);
		assertEquals(OperationCommand.STATUS_SUCCEEDED, instance.getStatus());
		assertEquals("SQL Editor", instance.getOperationCommand().getConsumerName()); //$NON-NLS-1$
		List<IResultInformation> info = instance.getResultInformation();
		// Result information follows statement order. SELECT gives 3 rows and INSERT one update.
		// EXEC big_orders(10) gives 2 rows: Ann at 10.50 and Bob at 20.25 pass amount >= 10, while
		// Cy at 5.00 and the new 1.00 row do not.
		assertEquals(3, ((IResultSetInformation) info.get(0)).getRowCount());
		assertEquals(1, ((IUpdateCountInformation) info.get(1)).getUpdateCount());
		assertEquals(2, ((IResultSetInformation) info.get(2)).getRowCount());
		// The CALL is checked in the table, as add_order inserts id 10.
		assertEquals(1, count("id = 10")); //$NON-NLS-1$
	}

	@Test
	public void parameterMarkersTakeTheirValuesInOrder() throws Exception {
		// The named markers ?minamt and ?who plus one bare ? make three parameters.
		String sql = "SELECT * FROM sqlt.orders WHERE amount > ?minamt; UPDATE sqlt.orders SET customer = ?who WHERE id = ?"; //$NON-NLS-1$
		ParameterizedSQLInformation info = ParameterizedSQLUtils.getParameterizedSQLInformation(sql, conn, PROFILE, ID);
		// Normalizing strips the marker names and leaves plain JDBC markers.
		assertEquals("SELECT * FROM sqlt.orders WHERE amount > ?; UPDATE sqlt.orders SET customer = ? WHERE id = ?", //$NON-NLS-1$
				info.getNormalizedSQL());
		// Values bind in marker order: 6 to minamt, Zed to who and 3 to the bare id marker.
		TeradataResultInstance instance = run(new ParameterizedResultRunnable(conn, info.getNormalizedSQL(), sql, null, ID,
				"SQL Editor", info.getParameterDescriptors(), Arrays.asList("6", "Zed", "3"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals(OperationCommand.STATUS_SUCCEEDED, instance.getStatus());
		// amount > 6 keeps Ann at 10.50 and Bob at 20.25, so 2 rows. Rows the other tests add all
		// have amounts under 6, so the count holds in any test order.
		assertEquals(2, ((IResultSetInformation) instance.getResultInformation().get(0)).getRowCount());
		// id 3 held Cy; after the UPDATE exactly one row has the customer Zed.
		assertEquals(1, count("customer = 'Zed'")); //$NON-NLS-1$
		Parameter third = (Parameter) instance.getParameters().get(2);
		// The unnamed third marker is named from its position.
		assertEquals("Parameter 3", third.getParamName()); //$NON-NLS-1$
		assertEquals("3", third.getParamValue()); //$NON-NLS-1$
	}

	@Test
	public void failingStatementIsReportedAndEndsTheRun() throws Exception {
		// The first statement fails, so the INSERT after it must not run.
		TeradataResultInstance instance = run(new TeradataGroupSQLResultRunnable(conn, new String[] {
				"SELECT * FROM sqlt.no_such_table", "INSERT INTO sqlt.orders VALUES (11, 'X', 1.00)" }, null, null, ID, //$NON-NLS-1$ //$NON-NLS-2$
				false, null, null, "SQL Editor")); //$NON-NLS-1$
		assertEquals(OperationCommand.STATUS_FAILED, instance.getStatus());
		// The run's first fail throwable is the SQLException raised by the SELECT, carrying the
		// database's error code.
		assertEquals(3807, ((SQLException) instance.getFailThrowables()[0]).getErrorCode());
		// No row with id 11 shows that the run stopped at the failure.
		assertEquals(0, count("id = 11")); //$NON-NLS-1$
	}

	@Test
	public void splitKeepsLiteralsCommentsAndRoutineBodiesWhole() throws Exception {
		// Semicolons inside string literals, quoted identifiers, a line comment, a macro body and
		// nested BEGIN, IF and CASE blocks must not end a statement. The trailing block comment
		// holds the last semicolon.
		String script = "SELECT 'a;b', \"x;y\" FROM t; -- done; really\n" //$NON-NLS-1$
				+ "CREATE MACRO m AS (DELETE FROM t; SELECT 1;);\n" //$NON-NLS-1$
				+ "REPLACE PROCEDURE p() BEGIN IF 1 = 1 THEN SET v = CASE WHEN 1 = 1 THEN 1 END; END IF; END;\n" //$NON-NLS-1$
				+ "/* closing ; comment */"; //$NON-NLS-1$
		TeradataDBSQLService service = new TeradataDBSQLService(null);
		// With true, the line comment after the first semicolon stays at the start of the next
		// statement, and the comment-only tail yields no statement, so the result has three
		// entries.
		assertArrayEquals(new String[] { "SELECT 'a;b', \"x;y\" FROM t", "-- done; really\nCREATE MACRO m AS (DELETE FROM t; SELECT 1;)", //$NON-NLS-1$ //$NON-NLS-2$
				"REPLACE PROCEDURE p() BEGIN IF 1 = 1 THEN SET v = CASE WHEN 1 = 1 THEN 1 END; END IF; END" }, //$NON-NLS-1$
				service.splitMultipleStatements(script, true));
		// With false, the comment is left out of the macro statement.
		assertEquals("CREATE MACRO m AS (DELETE FROM t; SELECT 1;)", service.splitMultipleStatements(script, false)[1]); //$NON-NLS-1$
	}

	@Test(expected = TeradataSplitParserException.class)
	public void unterminatedLiteralCannotBeSplit() throws Exception {
		// The quote opened after SELECT never closes, so the splitter throws instead of splitting
		// at the semicolon.
		new TeradataDBSQLService(null).splitMultipleStatements("SELECT 'open; SELECT 2", true); //$NON-NLS-1$
	}
}
