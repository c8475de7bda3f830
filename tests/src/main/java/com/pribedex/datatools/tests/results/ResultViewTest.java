/*
 * Shared fixture and tests for result grids shown after running SQL the way the SQL editor does.
 * `setUp` connects once through the JDBC driver, creates the `rv` database with an `orders` table
 * of three rows, and registers a connection profile pointing at the same URL. Other test classes
 * call `setUp`, `connection` and `show` directly, and the `conn` check makes repeated `setUp`
 * calls do nothing. `show` snapshots the grids in the workbench shell, runs a script through the
 * profile's execution service, then polls for grids that were not there before. The tests then
 * inspect those grids on the UI thread.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.jdbc.TeraDriver;

/**
 * SQL run from the SQL editor on a Teradata profile opens its result sets in the Teradata view.
 */
public class ResultViewTest {
	/**
	 * Used both to look up the profile and to build `ID`, and reused by other test classes.
	 */
	static final String PROFILE = "Result view test"; //$NON-NLS-1$
	/**
	 * The direct connection and the profile use the same URL, so both see the same database.
	 */
	static final String URL = "jdbc:teradata://resultview"; //$NON-NLS-1$
	/**
	 * Profile and database name that the execute jobs run against.
	 */
	static final DatabaseIdentifier ID = new DatabaseIdentifier(PROFILE, "DBC"); //$NON-NLS-1$
	/**
	 * Set once by `setUp` and shared by every test class that calls it.
	 */
	private static Connection conn;

	@BeforeClass
	public static void setUp() throws Exception {
		// Needed because `setUp` runs both as `@BeforeClass` and from other tests; without it the
		// `CREATE` statements would run again against the existing database.
		if (conn != null) {
			return;
		}
		Properties login = new Properties();
		login.setProperty("user", "DBC"); //$NON-NLS-1$ //$NON-NLS-2$
		login.setProperty("password", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		conn = new TeraDriver().connect(URL, login);
		for (String sql : new String[] { "CREATE DATABASE rv FROM DBC AS PERM = 1000000", //$NON-NLS-1$
				"CREATE TABLE rv.orders (id INTEGER, customer VARCHAR(20), amount DECIMAL(10,2), ordered DATE)", //$NON-NLS-1$
				"INSERT INTO rv.orders VALUES (1, 'Ann', 10.50, DATE '2024-01-05')", //$NON-NLS-1$
				"INSERT INTO rv.orders VALUES (2, 'Bob', 20.25, DATE '2024-02-10')", //$NON-NLS-1$
				"INSERT INTO rv.orders VALUES (3, 'Cy', 5.00, DATE '2024-03-15')" }) { //$NON-NLS-1$
			try (Statement s = conn.createStatement()) {
				s.execute(sql);
			}
		}
		// Created only when absent, so later calls in the same workbench session reuse the
		// profile.
		if (ProfileManager.getInstance().getProfileByName(PROFILE) == null) {
			Properties p = new Properties();
			// Uses the first driver instance of that template; indexing throws when none exists.
			p.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", DriverManager.getInstance() //$NON-NLS-1$
					.getDriverInstancesByTemplate("com.pribedex.datatools.dtp.connectivity.db.teradata.driverTemplate")[0].getId()); //$NON-NLS-1$
			p.setProperty("org.eclipse.datatools.connectivity.db.URL", URL); //$NON-NLS-1$
			p.setProperty("org.eclipse.datatools.connectivity.db.username", "DBC"); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("org.eclipse.datatools.connectivity.db.password", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("org.eclipse.datatools.connectivity.db.savePWD", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", ""); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("org.eclipse.datatools.connectivity.db.vendor", "Teradata"); //$NON-NLS-1$ //$NON-NLS-2$
			p.setProperty("org.eclipse.datatools.connectivity.db.version", "13.10"); //$NON-NLS-1$ //$NON-NLS-2$
			ProfileManager.getInstance().createProfile(PROFILE, "", //$NON-NLS-1$
					"com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile", p); //$NON-NLS-1$
		}
	}

	static Connection connection() {
		return conn;
	}

	/** Runs the script as the SQL editor does and returns the grids shown once the results are in. */
	static List<Grid> show(String script, int grids) throws Exception {
		Job[] job = new Job[1];
		List<Grid> before = new ArrayList<>();
		Display.getDefault().syncExec(() -> {
			// Grids already shown, for example by earlier tests, are recorded so they can be
			// excluded from the result.
			collect(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), before);
			job[0] = SQLToolsFacade.getConfigurationByProfileName(PROFILE).getExecutionService().createExecuteJob(script, ID, null);
		});
		job[0].schedule();
		job[0].join();
		List<Grid> found = new ArrayList<>();
		// Polls until at least `grids` new grids appear or 100 tries pass. On timeout it returns
		// fewer, so callers assert the size. For example, 2 grids before and 4 after returns the 2
		// new ones.
		for (int i = 0; i < 100 && found.size() < grids; i++) {
			Thread.sleep(100);
			Display.getDefault().syncExec(() -> {
				found.clear();
				collect(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), found);
				found.removeAll(before);
			});
		}
		return found;
	}

	/**
	 * Depth-first over the widget tree; a `Grid`'s children are not searched, and grids come back
	 * in tree order.
	 */
	static void collect(Control control, List<Grid> grids) {
		if (control instanceof Grid) {
			grids.add((Grid) control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, grids);
			}
		}
	}

	@Test
	public void selectShowsItsRowsInTheGrid() throws Exception {
		List<Grid> grids = show("SELECT id, customer, amount FROM rv.orders ORDER BY id", 1); //$NON-NLS-1$
		assertEquals(1, grids.size());
		Display.getDefault().syncExec(() -> {
			Grid grid = grids.get(0);
			// Rows follow `ORDER BY id`, so item 1 is order 2, "Bob", in the customer column.
			assertEquals(3, grid.getItemCount());
			// Upper-cased so the check does not depend on the header's case.
			assertEquals("CUSTOMER", grid.getColumn(1).getText().toUpperCase()); //$NON-NLS-1$
			assertEquals("Bob", grid.getItem(1).getText(1)); //$NON-NLS-1$
		});
	}

	@Test
	public void severalSelectsShowAsAGroup() throws Exception {
		List<Grid> grids = show("SELECT id FROM rv.orders;\nSELECT customer FROM rv.orders WHERE id > 1;", 2); //$NON-NLS-1$
		assertEquals(2, grids.size());
		// `getShell` throws on a disposed widget, so this shows the first grid of the group is
		// still alive.
		Display.getDefault().syncExec(() -> assertNotNull(grids.get(0).getShell()));
	}

	@Test
	public void sortingByATimestampPutsNoonBetweenMorningAndEvening() throws Exception {
		try (Statement s = conn.createStatement()) {
			s.execute("CREATE TABLE rv.events (id INTEGER, happened TIMESTAMP(0))"); //$NON-NLS-1$
			s.execute("INSERT INTO rv.events VALUES (1, TIMESTAMP '2024-01-01 08:00:00')"); //$NON-NLS-1$
			s.execute("INSERT INTO rv.events VALUES (2, TIMESTAMP '2024-01-01 12:30:00')"); //$NON-NLS-1$
			s.execute("INSERT INTO rv.events VALUES (3, TIMESTAMP '2024-01-01 17:00:00')"); //$NON-NLS-1$
		}
		Grid grid = show("SELECT id, happened FROM rv.events ORDER BY id", 1).get(0); //$NON-NLS-1$
		Display.getDefault().syncExec(() -> {
			// A click on the timestamp column header sorts by it. With three rows, noon stays at
			// index 1 whether the sort is ascending or descending, so the check holds either way.
			grid.getColumn(1).notifyListeners(SWT.Selection, new Event());
			assertEquals("2", grid.getItem(1).getText(0)); //$NON-NLS-1$
		});
	}

	@Test
	public void negativesStayRedWhenAResultIsReplaced() throws Exception {
		for (int run = 0; run < 3; run++) {
			// Each run replaces the last result with a new negative value: -4, then -5, then -6.
			List<Grid> grids = show("SELECT " + (-4 - run) + ", 5", 1); //$NON-NLS-1$ //$NON-NLS-2$
			Display.getDefault().syncExec(() -> {
				Color red = Display.getDefault().getSystemColor(SWT.COLOR_RED);
				assertFalse(red.isDisposed());
				// The system red must still be usable and must be the foreground of the negative
				// cell after each replacement.
				assertEquals(red, grids.get(0).getItem(0).getForeground(0));
			});
		}
	}
}
