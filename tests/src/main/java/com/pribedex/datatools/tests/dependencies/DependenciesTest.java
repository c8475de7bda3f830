/*
 * Starts the metadata service on a free port, creates a view over two tables through a direct JDBC
 * logon, connects a profile and finds the new schema in its catalog, then saves dbc settings on
 * the preference page. The page tests open the real preference dialog on the UI thread, type into
 * its fields, press Test and read the text of the result dialog that appears. The lookup tests ask
 * the interdependencies lookup about the view and its tables, comparing names sorted and
 * lowercased. lookupNeedsUserAndLogon changes the saved settings and restores dbc afterwards,
 * since every other lookup depends on them.
 */
package com.pribedex.datatools.tests.dependencies;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dependencies.ITeradataInterdependencies;
import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.TeradataInterdependencies;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dependencies.preferences.DependenciesPreferenceStore;
import com.pribedex.datatools.dependencies.preferences.Messages;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.stubs.mdsws.MdsServer;
import com.pribedex.datatools.tests.Fixtures;

/**
 * The Dependencies preference page and the interdependency lookup against the metadata web service stand-in,
 * started here on a free port over the database stand-in, for a view made here over two tables.
 */
public class DependenciesTest {
	private static final String PAGE_ID = "com.pribedex.datatools.dependencies.preferences.DependenciesPrefPage"; //$NON-NLS-1$
	private static final String DB = "dep" + System.currentTimeMillis() % 1000000; //$NON-NLS-1$
	private static MdsServer server;
	private static IConnectionProfile profile;
	private static TeradataCatalogSchema schema;

	@BeforeClass
	public static void setUp() throws Exception {
		// Port 0 lets the server choose a free port, read back with getPort wherever the page
		// needs it; the second argument is the JDBC address it is given.
		server = MdsServer.start(0, "jdbc:teradata://localhost"); //$NON-NLS-1$
		Driver driver = (Driver) Class.forName("com.pribedex.jdbc.TeraDriver").getDeclaredConstructor().newInstance(); //$NON-NLS-1$
		Properties logon = new Properties();
		logon.put("user", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		logon.put("password", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		// The setup statements run on their own session, closed with the statement by
		// try-with-resources, before the profile connects and its catalog is read.
		try (Connection c = driver.connect("jdbc:teradata://localhost", logon); Statement s = c.createStatement()) { //$NON-NLS-1$
			s.execute("CREATE DATABASE " + DB + " FROM DBC AS PERM = 10000000"); //$NON-NLS-1$ //$NON-NLS-2$
			s.execute("CREATE TABLE " + DB + ".cust (id INTEGER NOT NULL, name VARCHAR(30))"); //$NON-NLS-1$ //$NON-NLS-2$
			s.execute("CREATE TABLE " + DB + ".ord (id INTEGER NOT NULL, cust INTEGER)"); //$NON-NLS-1$ //$NON-NLS-2$
			s.execute("CREATE VIEW " + DB + ".ord_v AS SELECT o.id, c.name FROM " + DB + ".ord o, " + DB //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ ".cust c WHERE o.cust = c.id"); //$NON-NLS-1$
		}
		profile = connectedProfile("Dependencies test", "localhost", "DBC", "dbc", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		ConnectionInfo info = (ConnectionInfo) profile.getManagedConnection(ConnectionInfo.class.getName())
				.getConnection().getRawConnection();
		// The catalog is searched by name without regard to case; find throws AssertionError if
		// the new database is not there.
		schema = (TeradataCatalogSchema) find(((TeradataCatalogDatabase) info.getSharedDatabase()).getSchemas(), DB);
		save("dbc"); //$NON-NLS-1$
	}

	/**
	 * Saves the settings the lookup reads through the page. Without a secure storage module (the workbench is not
	 * started with -eclipse.password) the page cannot encrypt the password, so it is then stored in the clear.
	 */
	private static void save(String user) throws Exception {
		// The values go into the first four text fields in order, and performOk stores them; this
		// form of onPage closes the dialog afterwards.
		onPage((page, dialog) -> {
			fill(page, "localhost", String.valueOf(server.getPort()), user, "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
			page.performOk();
			return null;
		});
		// Runs only when the store reads back an empty password after performOk; the node is named
		// after the store's class and the key joins a fixed prefix to the plugin's WORKSPACE_KEY
		// preference value.
		if (new DependenciesPreferenceStore().getNormalUserPassword().isEmpty()) {
			SecurePreferencesFactory.getDefault().node(DependenciesPreferenceStore.class.getName()).put(
					"DEPENDENCIES_NORMAL_USER_PASSWORD" //$NON-NLS-1$
							+ TeradataPreferencesPlugin.getDefault().getPreferenceStore().getString("WORKSPACE_KEY"), //$NON-NLS-1$
					"dbc", false); //$NON-NLS-1$
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// The profile is disconnected before it is deleted, and the server stops last.
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
		server.stop();
	}

	@Test
	public void testButtonListsSystemsOfTheService() throws Exception {
		// With a good logon the result must list each system indented by three spaces, here
		// localhost.
		String text = testOnPage("localhost", String.valueOf(server.getPort()), "dbc", "dbc", Messages.DependenciesPrefPage_15); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(text, text.contains(Messages.DependenciesPrefPage_16) && text.contains("   localhost")); //$NON-NLS-1$
		// A wrong password must bring up the failure dialog, with 401 somewhere in its text.
		text = testOnPage("localhost", String.valueOf(server.getPort()), "dbc", "wrong", Messages.DependenciesPrefPage_18); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(text, text.contains(Messages.DependenciesPrefPage_19) && text.contains("401")); //$NON-NLS-1$
	}

	@Test
	public void testButtonRefusesEmptySystemOrUser() throws Exception {
		// An empty system and then an empty user must each bring up its own refusal dialog, with
		// port 1 in both cases.
		assertTrue(testOnPage("", "1", "dbc", "dbc", Messages.DependenciesPrefPage_30).contains(Messages.DependenciesPrefPage_31)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(testOnPage("localhost", "1", "", "dbc", Messages.DependenciesPrefPage_32).contains(Messages.DependenciesPrefPage_33)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@Test
	public void viewReadsBothTablesAndTablesListTheView() throws Exception {
		ITeradataInterdependencies deps = TeradataInterdependencies.getTeradataInterdependencies();
		SQLObject view = find(schema.getTables(), "ord_v"); //$NON-NLS-1$
		assertEquals("[cust, ord]", names(deps.getReferencedObjects(view, ObjectType.TABLE)).toString()); //$NON-NLS-1$
		// Each referenced table must name ord_v, and nothing else, among the views that refer to
		// it.
		for (SQLObjectWrapper table : deps.getReferencedObjects(view, ObjectType.TABLE)) {
			assertEquals("[ord_v]", names(deps.getReferencingObjects(table, ObjectType.VIEW)).toString()); //$NON-NLS-1$
		}
		// The view uses ord.id, ord.cust, cust.id and cust.name, which lowercased and sorted give
		// this list with id twice.
		assertEquals("[cust, id, id, name]", //$NON-NLS-1$
				names(deps.getReferencedObjects(view, ObjectType.TABLE_COLUMN)).toString());
		assertEquals("[" + DB + "]", names(deps.getReferencingObjects(view, ObjectType.SCHEMA)).toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void findsTablesOfTheSchemaByNamePattern() throws Exception {
		ITeradataInterdependencies deps = TeradataInterdependencies.getTeradataInterdependencies();
		// The pattern uses % as a wildcard; among tables only ord starts with o, and ord_v is a
		// view.
		assertEquals("[ord]", names(deps.getObjectsMatchingNamePattern(schema, ObjectType.TABLE, "o%")).toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void lookupNeedsUserAndLogon() throws Exception {
		// The finally block saves dbc again so the other lookup tests can still log on, whatever
		// order they run in.
		try {
			save(""); //$NON-NLS-1$
			// An empty user and an unknown user must each make the lookup factory throw, with
			// different problems.
			assertEquals(TeradataInterdependenciesException.Problem.USER_NAME_NOT_SPECIFIED, lookupProblem());
			save("nobody"); //$NON-NLS-1$
			assertEquals(TeradataInterdependenciesException.Problem.COULD_NOT_LOG_ONTO_WEB_SERVICE, lookupProblem());
		} finally {
			save("dbc"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns null when the lookup succeeds, so a failing assertEquals shows null rather than
	 * throwing.
	 */
	private static TeradataInterdependenciesException.Problem lookupProblem() {
		try {
			TeradataInterdependencies.getTeradataInterdependencies();
			return null;
		} catch (TeradataInterdependenciesException e) {
			return e.getProblem();
		}
	}

	/** Presses Test with these values and returns the text of the dialog titled title, which it closes. */
	private static String testOnPage(String system, String port, String user, String password, String title)
			throws Exception {
		// A one-element array so the lambda can hand the dialog to the finally block below.
		PreferenceDialog[] dialog = new PreferenceDialog[1];
		// Passes close as false because the Test button lives on this dialog, which must stay open
		// while its result dialog appears.
		PreferencePage page = onPage((p, d) -> {
			dialog[0] = d;
			fill(p, system, port, user, password);
			return p;
		}, false);
		try {
			// asyncExec returns at once, so this thread does not wait on the button's handler,
			// which opens the result dialog; the loop below then polls for that dialog.
			Display.getDefault().asyncExec(() -> {
				for (Button b : Fixtures.find(page.getControl(), Button.class)) {
					if (b.getText().equals(Messages.DependenciesPrefPage_7)) {
						b.notifyListeners(SWT.Selection, null);
					}
				}
			});
			// Up to 200 polls 100 ms apart, about 20 seconds, before giving up with an
			// AssertionError.
			for (int i = 0; i < 200; i++) {
				String text = sync(() -> {
					for (Shell s : Display.getDefault().getShells()) {
						// A visible, undisposed shell with the expected title is the result
						// dialog; its labels are joined one per line and the shell is closed
						// before the text is returned.
						if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
							StringBuilder sb = new StringBuilder();
							for (Label l : Fixtures.find(s, Label.class)) {
								sb.append(l.getText()).append('\n');
							}
							s.close();
							return sb.toString();
						}
					}
					return null;
				});
				if (text != null) {
					return text;
				}
				Thread.sleep(100);
			}
			throw new AssertionError("no dialog " + title); //$NON-NLS-1$
		} finally {
			// Runs whether or not the result dialog was found, so the preference dialog is closed
			// in every case.
			sync(() -> dialog[0].close());
		}
	}

	/**
	 * Like a function of page and dialog, but one that may throw checked exceptions.
	 */
	private interface PageWork<T> {
		T run(PreferencePage page, PreferenceDialog dialog) throws Exception;
	}

	private static <T> T onPage(PageWork<T> work) throws Exception {
		return onPage(work, true);
	}

	/** Opens the preference dialog on the page and runs work on the UI thread. */
	private static <T> T onPage(PageWork<T> work, boolean close) throws Exception {
		// setBlockOnOpen(false) makes open return instead of running the dialog's own event loop,
		// so work runs right after; the page filter names only PAGE_ID, so the selected page is
		// that one.
		return sync(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, PAGE_ID, new String[] { PAGE_ID }, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			try {
				return work.run((PreferencePage) dialog.getSelectedPage(), dialog);
			} finally {
				if (close) {
					dialog.close();
				}
			}
		});
	}

	/** Types the values into the page's system, port, user and password fields. */
	private static void fill(PreferencePage page, String... values) {
		// Relies on Fixtures.find returning the page's Text widgets with those four fields first,
		// in that order; fewer values leave the later fields untouched.
		List<Text> texts = Fixtures.find(page.getControl(), Text.class);
		for (int i = 0; i < values.length; i++) {
			texts.get(i).setText(values[i]);
		}
	}

	private static SQLObject find(List<?> objects, String name) {
		for (Object o : objects) {
			if (((SQLObject) o).getName().equalsIgnoreCase(name)) {
				return (SQLObject) o;
			}
		}
		throw new AssertionError(name);
	}

	/** The names of the wrapped objects, a name with "?" where the catalog has no such object. */
	private static List<String> names(List<SQLObjectWrapper> wrappers) {
		// Lowercasing and sorting make the result independent of case and of the order the service
		// returns; an object missing from the catalog, say cust, shows as cust?.
		List<String> names = new ArrayList<>();
		for (SQLObjectWrapper w : wrappers) {
			names.add(w.getObjectName().toLowerCase() + (w.getSqlObject() == null ? "?" : "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Collections.sort(names);
		return names;
	}
}
