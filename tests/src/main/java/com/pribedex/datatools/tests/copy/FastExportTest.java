/*
 * Tests FastExport from a table of a fresh database to delimited text. One test goes through the
 * explorer action and its wizard, checking the file contents and that the table is selected just
 * once. The other calls the extractor directly on a TIME(3) column. The fixture rows hold a comma,
 * a double quote, a BIGINT past the int range and NULLs, which exercise the quoting and
 * empty-field rules.
 */
package com.pribedex.datatools.tests.copy;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.fastexport.exportdata.FastExportData;
import com.pribedex.datatools.dtp.fastexport.exportdata.FastExportDataActionDelegate;
import com.pribedex.datatools.dtp.fastexport.exportdata.FastExportOutputWriter;
import com.pribedex.datatools.tests.Fixtures;

/** FastExport of a table of a connected profile over the database stand-in to a delimited file. */
public class FastExportTest {
	private static final String DB = "fx" + System.currentTimeMillis() % 1000000;
	private static IConnectionProfile profile;
	private static Connection connection;
	private static TeradataCatalogSchema schema;

	@BeforeClass
	public static void connect() throws Exception {
		profile = Fixtures.connectedProfile("FastExport " + DB, "localhost", "dbc", "dbc", null);
		connection = (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
		try (Statement s = connection.createStatement()) {
			s.execute("CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000");
			s.execute("CREATE TABLE " + DB + ".orders (id INTEGER NOT NULL, big BIGINT, name VARCHAR(20), d DATE) PRIMARY INDEX (id)");
			s.execute("INSERT INTO " + DB + ".orders VALUES (1, 9000000000, 'a, b', DATE '2012-01-31')");
			s.execute("INSERT INTO " + DB + ".orders VALUES (2, NULL, 'x\"y', NULL)");
			s.execute("CREATE TABLE " + DB + ".times (id INTEGER NOT NULL, t TIME(3)) PRIMARY INDEX (id)");
			s.execute("INSERT INTO " + DB + ".times VALUES (1, TIME '12:30:45.005')");
		}
		schema = FastLoadTest.schema(profile, DB);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
	}

	/** How often the database ran the request text (the stand-in database counts while statistics are on). */
	private static int executions(String sql) throws Exception {
		// Scans every statistics row for an exact, case-sensitive match of the text and returns
		// its count, or 0 when the request never ran.
		try (Statement s = connection.createStatement();
				ResultSet rs = s.executeQuery("SELECT SQL_STATEMENT, EXECUTION_COUNT FROM INFORMATION_SCHEMA.QUERY_STATISTICS")) {
			while (rs.next()) {
				if (rs.getString(1).equals(sql)) { // the metadata query differs in case only
					return rs.getInt(2);
				}
			}
			return 0;
		}
	}

	@Test
	public void exportActionWritesTheRowsToAFileSelectingThemOnce() throws Exception {
		// Only a unique temporary path is needed, so the file is deleted again and the export
		// starts with no file at that path.
		File file = File.createTempFile("fastexport", ".txt");
		file.delete();
		file.deleteOnExit();
		Table table = (Table) FastLoadTest.find(schema.getTables(), "orders");
		// The request text the export is expected to send, with both names in double quotes.
		// executions() matches it character for character.
		String select = "SELECT * FROM \"" + schema.getName() + "\".\"" + table.getName() + "\"";
		FastExportDataActionDelegate delegate = new FastExportDataActionDelegate();
		Action action = new Action() {
		};
		// The delegate takes its table from the selection, so the selection has to be set before
		// run.
		delegate.selectionChanged(action, new StructuredSelection(table));
		try (Statement s = connection.createStatement()) {
			// Statistics are on only around the wizard run and are switched off in finally, so the
			// count covers just this export.
			s.execute("SET QUERY_STATISTICS TRUE");
			FastLoadTest.runWizard(() -> delegate.run(action), "FastExport", file);
			assertEquals(1, executions(select));
		} finally {
			try (Statement s = connection.createStatement()) {
				s.execute("SET QUERY_STATISTICS FALSE");
			}
		}
		// Text and dates are quoted and numbers are not, an inner quote is doubled, and NULL gives
		// an empty field. Row 2 therefore has an empty second field and ends with a comma for its
		// NULL last column.
		assertEquals(List.of("1,9000000000,\"a, b\",\"2012-01-31\"", "2,,\"x\"\"y\","),
				Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
	}

	@Test
	public void aTimeWithMillisecondsIsExportedWithTheFractionItHas() throws Exception {
		Table table = (Table) FastLoadTest.find(schema.getTables(), "times");
		StringWriter out = new StringWriter();
		List<String> output = new ArrayList<>();
		// The extractor writes straight to the StringWriter, and its return value is asserted as 3
		// for this one-row, two-column table.
		assertEquals(3, new FastExportData(table, new FastExportOutputWriter(out)).doExtract(output::add));
		// 5 ms, not half a second
		assertEquals("1,12:30:45.005000000", out.toString().trim());
	}
}
