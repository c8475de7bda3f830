/*
 * Tests FastLoad of delimited text into tables of a fresh database. One test goes through the
 * explorer action's wizard; the others call the loader directly with small read buffers to reach
 * the buffer-boundary cases. The class also holds the catalog helpers schema and find, and
 * runWizard, which the export and compare tests reuse. Each test loads into its own table, so no
 * test sees another's rows.
 */
package com.pribedex.datatools.tests.copy;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.fastload.loaddata.FastLoadData;
import com.pribedex.datatools.dtp.fastload.loaddata.FastLoadDataActionDelegate;
import com.pribedex.datatools.dtp.fastload.loaddata.FastLoadInputReader;
import com.pribedex.datatools.tests.Fixtures;

/** FastLoad of delimited files into a table of a connected profile over the database stand-in. */
public class FastLoadTest {
	private static final String DB = "fl" + System.currentTimeMillis() % 1000000;
	private static IConnectionProfile profile;
	private static Connection connection;
	private static TeradataCatalogSchema schema;

	@BeforeClass
	public static void connect() throws Exception {
		profile = connectedProfile("FastLoad " + DB, "localhost", "dbc", "dbc", null);
		connection = (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
		try (Statement s = connection.createStatement()) {
			s.execute("CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000");
			s.execute("CREATE TABLE " + DB + ".loaded (id INTEGER NOT NULL, big BIGINT, name VARCHAR(20), d DATE) PRIMARY INDEX (id)");
			s.execute("CREATE TABLE " + DB + ".strict (id INTEGER NOT NULL, name VARCHAR(20)) PRIMARY INDEX (id)");
			s.execute("CREATE TABLE " + DB + ".tail (id INTEGER NOT NULL, name VARCHAR(20)) PRIMARY INDEX (id)");
			s.execute("CREATE TABLE " + DB + ".split (id INTEGER NOT NULL, name VARCHAR(20)) PRIMARY INDEX (id)");
		}
		schema = schema(profile, DB);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
	}

	static TeradataCatalogSchema schema(IConnectionProfile profile, String name) {
		// The profile's shared catalog database is refreshed before the lookup, so schemas and
		// objects created since connecting are listed.
		TeradataCatalogDatabase database = (TeradataCatalogDatabase) ((ConnectionInfo) profile
				.getManagedConnection(ConnectionInfo.class.getName()).getConnection().getRawConnection()).getSharedDatabase();
		database.refresh();
		return (TeradataCatalogSchema) find(database.getSchemas(), name);
	}

	static SQLObject find(List<?> objects, String name) {
		for (Object o : objects) {
			// A case-insensitive match, because the catalog may report names in a different case.
			// The first match wins, and no match fails the test with the name.
			if (((SQLObject) o).getName().equalsIgnoreCase(name)) {
				return (SQLObject) o;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Opens the wizard with the action (as the explorer's menu does), names the file on its page and
	 * presses Finish; returns once the wizard has closed.
	 */
	static void runWizard(Runnable openWizard, String title, File file) throws InterruptedException {
		// The action is posted for later because the wizard is modal. The test thread then polls
		// every 100 ms, up to about 20 seconds, for a visible shell with the title.
		Display.getDefault().asyncExec(openWizard);
		Shell shell = null;
		for (int i = 0; i < 200 && shell == null; i++) {
			Thread.sleep(100);
			shell = sync(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (s.isVisible() && title.equals(s.getText())) {
						return s;
					}
				}
				return null;
			});
		}
		assertTrue("no wizard " + title, shell != null);
		Shell wizard = shell;
		sync(() -> {
			// The first Text widget of the wizard is taken to be the file field. Finish is then
			// pressed in the same UI-thread step.
			Fixtures.find(wizard, Text.class).get(0).setText(file.getPath());
			for (Button b : Fixtures.find(wizard, Button.class)) {
				if (b.getText().replace("&", "").equals("Finish")) {
					b.notifyListeners(SWT.Selection, null);
				}
			}
			return null;
		});
		// Waits up to about 30 seconds for the wizard to finish and be disposed, and fails
		// otherwise.
		for (int i = 0; i < 300 && !sync(wizard::isDisposed); i++) {
			Thread.sleep(100);
		}
		assertTrue("the wizard is still open", sync(wizard::isDisposed));
	}

	/**
	 * The same bar-joined format as CompareViewTest.rows, but on this class's own connection.
	 */
	private static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	public void loadActionInsertsTheRowsOfADelimitedFile() throws Exception {
		File file = File.createTempFile("fastload", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "1,9000000000,\"a, b\",2012-01-31\n2,,\"x\"\"y\",\n".getBytes(StandardCharsets.UTF_8));
		Table table = (Table) find(schema.getTables(), "loaded");
		FastLoadDataActionDelegate delegate = new FastLoadDataActionDelegate();
		Action action = new Action() {
		};
		delegate.selectionChanged(action, new StructuredSelection(table));
		runWizard(() -> delegate.run(action), "FastLoad", file);
		// the BIGINT value arrives as a number, not as NULL
		assertEquals(List.of("1|9000000000|a, b|2012-01-31", "2|null|x\"y|null"),
				rows("SELECT id, big, name, d FROM " + DB + ".loaded ORDER BY id"));
	}

	@Test
	public void aLineWithTooFewValuesFailsTheLoadAndCommitsNothing() throws Exception {
		Table table = (Table) find(schema.getTables(), "strict");
		// The second argument is the read buffer size in characters. The middle line holds one
		// value for a two-column table.
		FastLoadData load = new FastLoadData(table, new FastLoadInputReader(new StringReader("1,one\n2\n3,three\n"), 65536));
		List<String> output = new ArrayList<>();
		// The return value is asserted as 6 for this failing input, and as 3 for the good loads
		// below. The empty result shows that even the valid first line is not committed.
		assertEquals(6, load.doLoad(output::add, null, 80));
		assertEquals(List.of(), rows("SELECT id FROM " + DB + ".strict"));
	}

	@Test
	public void aLastLineWithoutLineBreakThatFillsTheReadBufferIsLoaded() throws Exception {
		Table table = (Table) find(schema.getTables(), "tail");
		String data = "1,one\n2,two";
		// The buffer is exactly as long as the data, so a single read fills it and ends with no
		// line break after the last line.
		FastLoadData load = new FastLoadData(table, new FastLoadInputReader(new StringReader(data), data.length()));
		List<String> output = new ArrayList<>();
		assertEquals(3, load.doLoad(output::add, null, 80));
		assertEquals(List.of("1|one", "2|two"), rows("SELECT id, name FROM " + DB + ".tail ORDER BY id"));
	}

	@Test
	public void aQuotedLineBreakAcrossTwoReadBuffersStaysInItsValue() throws Exception {
		Table table = (Table) find(schema.getTables(), "split");
		// the first buffer of 10 characters ends inside the quoted value, before its line break
		FastLoadData load = new FastLoadData(table, new FastLoadInputReader(new StringReader("0,x\n1,\"a b\nc\"\n2,two\n"), 10));
		List<String> output = new ArrayList<>();
		assertEquals(3, load.doLoad(output::add, null, 80));
		// The embedded line break stays inside the value of row 1 instead of splitting it into two
		// rows.
		assertEquals(List.of("0|x", "1|a b\nc", "2|two"), rows("SELECT id, name FROM " + DB + ".split ORDER BY id"));
	}
}
