/*
 * Exercises the interdependency browser end to end. setUp starts an MdsServer, connects a profile,
 * creates a database of tables, views, macros, indexes, a function and a type over JDBC, refreshes
 * the catalog model and points the dependency preferences at the server. Each test opens an editor
 * on a catalog object through browse or an extension-registry action, drives graph actions with
 * act, and compares the drawn connections as lowercase "referring->referred" strings built by
 * edges. UI steps go through ui, which fails on any modal dialog, so the one test that expects a
 * dialog uses asyncExec and sync directly; tearDown closes all editors before disconnecting.
 */
package com.pribedex.datatools.tests.dependencies;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dependencies.preferences.DependenciesPrefPage;
import com.pribedex.datatools.dependencies.preferences.DependenciesPreferenceStore;
import com.pribedex.datatools.dependencies.ui.ShowInterdependencies;
import com.pribedex.datatools.dependencies.ui.editors.InterdependencyEditor;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.model.Relationship;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;
import com.pribedex.datatools.dependencies.ui.teradataview.DependenciesViewActions;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.ITeradataVirtualNodeServiceFactory;
import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.stubs.mdsws.MdsServer;

/**
 * The interdependency browser: opened on a view from the explorer's action and from the Teradata view's action,
 * and its graph actions, against the metadata web service stand-in over objects made here.
 */
public class GraphTest {
	/**
	 * A clock suffix gives each run a new database name, since CREATE DATABASE of an existing name
	 * would fail; the modulo keeps at most six digits, e.g. a clock of 5123456 gives 123456 and
	 * the name gr123456.
	 */
	private static final String DB = "gr" + System.currentTimeMillis() % 1000000;
	/**
	 * Shared by all tests: set once in setUp and released in tearDown.
	 */
	private static MdsServer server;
	private static IConnectionProfile profile;
	private static TeradataCatalogSchema schema;

	@BeforeClass
	public static void setUp() throws Exception {
		// The server starts first because its port is copied into WEB_SERVICE_SYSTEM_PORT below.
		server = MdsServer.start(0, "jdbc:teradata://localhost");
		profile = connectedProfile("Graph " + DB, "localhost", "DBC", "dbc", null);
		Connection c = (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
		try (Statement s = c.createStatement()) {
			// Order matters because later statements name earlier objects: the views, m and ji
			// read ord and cust, hi is on cust, and mv reads cust_v. The type goes into SYSUDTLIB
			// with the run's name in it, so it is new each run as well.
			for (String sql : new String[] { "CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000",
					"CREATE TABLE " + DB + ".cust (id INTEGER NOT NULL, name VARCHAR(30))",
					"CREATE TABLE " + DB + ".ord (id INTEGER NOT NULL, cust INTEGER)",
					"CREATE VIEW " + DB + ".ord_v AS SELECT o.id, c.name FROM " + DB + ".ord o, " + DB
							+ ".cust c WHERE o.cust = c.id",
					"CREATE VIEW " + DB + ".cust_v AS SELECT name FROM " + DB + ".cust",
					"CREATE MACRO " + DB + ".m AS (SELECT * FROM " + DB + ".cust; SELECT * FROM " + DB + ".ord;)",
					"CREATE JOIN INDEX " + DB + ".ji AS SELECT o.id, c.name FROM " + DB + ".ord o, " + DB
							+ ".cust c WHERE o.cust = c.id PRIMARY INDEX (id)",
					"CREATE HASH INDEX " + DB + ".hi (name) ON " + DB + ".cust BY (id)",
					"CREATE FUNCTION " + DB + ".tax (a DECIMAL(10,2)) RETURNS DECIMAL(12,2) LANGUAGE SQL CONTAINS SQL"
							+ " DETERMINISTIC SQL SECURITY DEFINER COLLATION INVOKER INLINE TYPE 1 RETURN a * 1.08",
					"CREATE TYPE SYSUDTLIB.t_" + DB + " AS DECIMAL(12,2) FINAL",
					"CREATE MACRO " + DB + ".mv AS (SELECT * FROM " + DB + ".cust_v;)",
					"CREATE TABLE " + DB + ".pkt (id INTEGER NOT NULL, code INTEGER NOT NULL, CONSTRAINT pkt_pk PRIMARY KEY (id))"
							+ " PRIMARY INDEX (code)" }) {
				s.execute(sql);
			}
		}
		// The shared catalog model is refreshed after the DDL so that getSchemas lists the new
		// database.
		TeradataCatalogDatabase database = (TeradataCatalogDatabase) ((ConnectionInfo) profile
				.getManagedConnection(ConnectionInfo.class.getName()).getConnection().getRawConnection()).getSharedDatabase();
		database.refresh();
		schema = (TeradataCatalogSchema) find(database.getSchemas(), DB);
		IPreferenceStore store = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
		new DependenciesPreferenceStore(); // makes the workspace key the password is stored under
		store.setValue("WEB_SERVICE_SYSTEM_NAME", "localhost");
		store.setValue("WEB_SERVICE_SYSTEM_PORT", server.getPort());
		store.setValue("USE_HTTPS", false);
		store.setValue("DEPENDENCIES_NORMAL_USER_NAME", "dbc");
		// The password is kept in secure storage under a key ending with WORKSPACE_KEY, so it can
		// only be written after the DependenciesPreferenceStore constructor above has made that
		// key; false stores it unencrypted.
		SecurePreferencesFactory.getDefault().node(DependenciesPreferenceStore.class.getName())
				.put("DEPENDENCIES_NORMAL_USER_PASSWORD" + store.getString("WORKSPACE_KEY"), "dbc", false);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Editors are closed without saving, on the display thread, before the profile behind them
		// is disconnected and deleted.
		ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
		server.stop();
	}

	@Test
	public void browserLinksAViewToBothItsTables() throws Exception {
		// ord_v selects from both ord and cust, so both links appear together with the database's
		// parent link; cust_v also reads cust but is not drawn until cust's referring objects are
		// asked for.
		InterdependencyEditor editor = browse(find(schema.getTables(), "ord_v"));
		assertEquals("com.pribedex.datatools.dependencies.ui.editors.InterdependenciesEditor", editor.getSite().getId());
		List<String> edges = edges(editor);
		assertTrue(edges.toString(), edges.containsAll(Arrays.asList("ord_v->cust", "ord_v->ord", DB + "->ord_v")));
		assertFalse(edges.toString(), edges.contains("cust_v->cust"));
	}

	@Test
	public void browserOpensOnAFunctionAndATypeInTheirDatabases() throws Exception {
		assertEquals(Arrays.asList(DB + "->tax"), edges(browse(find(schema.getUDFs(), "tax"))));
		// Browsing the whole schema must not draw the function twice, which the frequency of its
		// parent link checks.
		assertEquals(1, Collections.frequency(edges(browse(schema)), DB + "->tax")); // the catalog's function, once
		// The type was created in SYSUDTLIB, not in DB, so it is looked up there and its parent
		// link starts from sysudtlib.
		TeradataCatalogSchema udtlib = (TeradataCatalogSchema) find(schema.getDatabase().getSchemas(), "SYSUDTLIB");
		assertEquals(Arrays.asList("sysudtlib->t_" + DB), edges(browse(find(udtlib.getUserDefinedTypes(), "t_" + DB))));
	}

	@Test
	public void showReferringReferredAndParentObjects() throws Exception {
		InterdependencyEditor editor = browse(find(schema.getTables(), "ord_v"));
		// Macro m reads both cust and ord: showing cust's referring objects adds only m->cust, and
		// m->ord comes once m's referred-to objects are shown.
		act(editor, "cust", "showdefaultreferringobjects", null);
		assertTrue(edges(editor).toString(), edges(editor).containsAll(Arrays.asList("cust_v->cust", "m->cust")));
		assertFalse(edges(editor).contains("m->ord"));
		act(editor, "m", "showdefaultreferredtoobjects", null);
		assertTrue(edges(editor).toString(), edges(editor).contains("m->ord"));
		// Showing cust's parent adds the database node and leaves it as the first selected part,
		// which the last assertion reads.
		act(editor, "cust", "showparentobject", null);
		assertTrue(edges(editor).toString(), edges(editor).contains(DB + "->cust"));
		assertEquals(DB, ui(() -> name((EditPart) editor.getGraphicalViewer().getSelectedEditParts().get(0))));
	}

	@Test
	public void toggleActionsShowAndHideOneKind() throws Exception {
		InterdependencyEditor editor = browse(find(schema.getTables(), "ord_v"));
		// The same toggle is run checked and then unchecked: cust->id and cust->name appear and
		// then go again.
		act(editor, "cust", "togglecolumnsaction", true);
		assertTrue(edges(editor).toString(), edges(editor).containsAll(Arrays.asList("cust->id", "cust->name")));
		act(editor, "cust", "togglecolumnsaction", false);
		assertFalse(edges(editor).toString(), edges(editor).contains("cust->id"));
		// Collects the action ids of the database part's menu; an entry that is not an IAction is
		// recorded as "-".
		List<String> menu = ui(() -> {
			List<String> ids = new ArrayList<>();
			for (Object item : ((DatabaseObjectPart) part(editor, DB)).getMenuItems()) {
				ids.add(item instanceof IAction ? ((IAction) item).getId() : "-");
			}
			return ids;
		});
		assertTrue(menu.toString(), menu.containsAll(Arrays.asList("togglehashindexesaction", "togglejoinindexessaction")));
		// Only the hash-index toggle is checked, so hi appears while the join index ji stays
		// hidden.
		act(editor, DB, "togglehashindexesaction", true);
		assertTrue(edges(editor).toString(), edges(editor).contains(DB + "->hi"));
		assertFalse(edges(editor).toString(), edges(editor).contains(DB + "->ji"));
	}

	/** The Teradata view's action on the schema's Indexes folder browses the schema's join and hash indexes. */
	@Test
	public void teradataViewActionBrowsesTheIndexesOfASchema() throws Exception {
		DependenciesViewActions actions = null;
		// If several registry elements name the class, the last one is the handler used.
		for (IConfigurationElement e : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.pribedex.datatools.dtp.teradataview.teradataview")) {
			if (DependenciesViewActions.class.getName().equals(e.getAttribute("class"))) {
				actions = (DependenciesViewActions) e.createExecutableExtension("class");
			}
		}
		// Copied into an effectively final variable so the lambdas below can use it.
		DependenciesViewActions handler = actions;
		handler.setSelection(Collections.singletonList(
				ITeradataVirtualNodeServiceFactory.INSTANCE.makeSchemaIndexFolder("indexes", "Indexes", schema)));
		ui(() -> {
			handler.doAction("com.pribedex.datatools.dependencies.ui.showininterdependencybrowser", false);
			return null;
		});
		InterdependencyEditor editor = ui(() -> (InterdependencyEditor) page().getActiveEditor());
		List<String> edges = edges(editor);
		assertTrue(edges.toString(), edges.containsAll(Arrays.asList(DB + "->ji", DB + "->hi")));
		// Only the schema's indexes are browsed, so a table such as cust gets no parent link.
		assertFalse(edges.toString(), edges.contains(DB + "->cust"));
	}

	/** Without a user name the browser explains why and its Preferences button opens the Dependencies page. */
	@Test
	public void missingUserOffersTheDependenciesPreferences() throws Exception {
		IPreferenceStore store = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
		// An empty user name brings up the error dialog; finally puts dbc back because the store
		// is shared with the tests that follow.
		store.setValue("DEPENDENCIES_NORMAL_USER_NAME", "");
		try {
			SQLObject view = find(schema.getTables(), "ord_v");
			// Posted with asyncExec instead of going through ui: the call opens a modal error
			// dialog, which ui would close and fail on, and a synchronous call would block until
			// it closed.
			Display.getDefault().asyncExec(() -> ShowInterdependencies.showInInterdepencencyBrowser(view));
			Shell error = shell(com.pribedex.datatools.dependencies.ui.Messages.ShowInterdependencies_13);
			sync(() -> {
				// Presses the button whose text matches the dialog's message by sending it a
				// Selection event; if no button matches, nothing is pressed and the wait for the
				// preference dialog fails.
				for (Control b : ((Composite) ((Dialog) error.getData()).buttonBar).getChildren()) {
					if (com.pribedex.datatools.dependencies.ui.editors.dialogs.Messages.InterdependencyBrowserExceptionDialog_2
							.equals(((Button) b).getText())) {
						b.notifyListeners(SWT.Selection, new Event()); // closes the dialog
						return null;
					}
				}
				return null;
			});
			// null makes shell look for any visible preference dialog; its selected page is read
			// and the dialog closed in the same UI call, so no dialog stays open.
			Shell preferences = shell(null);
			assertEquals(DependenciesPrefPage.class, sync(() -> {
				PreferenceDialog dialog = (PreferenceDialog) preferences.getData();
				Object page = dialog.getSelectedPage();
				dialog.close();
				return page.getClass();
			}));
		} finally {
			store.setValue("DEPENDENCIES_NORMAL_USER_NAME", "dbc");
		}
	}

	/** The columns toggle of a macro that names no column adds nothing and does not fail. */
	@Test
	public void columnsToggleOfAMacroWithoutColumns() throws Exception {
		// mv selects * from the view cust_v and so names no column; the full edge list, order
		// included, must not change.
		InterdependencyEditor editor = browse(find(schema.getMacros(), "mv"));
		List<String> before = edges(editor);
		act(editor, "mv", "togglecolumnsaction", true);
		assertEquals(before, edges(editor));
	}

	/** The columns of a primary key and of a primary index are the table's columns, linked to the table. */
	@Test
	public void columnsToggleOfAPrimaryKeyAndAPrimaryIndex() throws Exception {
		InterdependencyEditor editor = browse(find(schema.getTables(), "pkt"));
		// Constraints and indexes are toggled on first because part can only select nodes that are
		// drawn. pkt_pk covers id, and the primary index covers code and has no name, so its node
		// is called <unnamed>.
		act(editor, "pkt", "toggleconstraintsaction", true);
		act(editor, "pkt", "toggleindexesaction", true);
		act(editor, "pkt_pk", "togglecolumnsaction", true);
		act(editor, "<unnamed>", "togglecolumnsaction", true);
		// Each column is linked both from the key or index that covers it and from the table.
		assertTrue(edges(editor).toString(),
				edges(editor).containsAll(Arrays.asList("pkt_pk->id", "pkt->id", "<unnamed>->code", "pkt->code")));
		act(editor, "<unnamed>", "togglecolumnsaction", false);
		assertFalse(edges(editor).toString(), edges(editor).contains("<unnamed>->code"));
	}

	/** Waits for the visible shell with this title (or, for null, of a preference dialog). */
	private static Shell shell(String title) throws Exception {
		// Polls up to 100 times with 100 ms sleeps, about ten seconds, looking on the display
		// thread each time.
		for (int i = 0; i < 100; i++) {
			Shell found = sync(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (s.isVisible() && (title == null ? s.getData() instanceof PreferenceDialog : title.equals(s.getText()))) {
						return s;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title);
	}

	/**
	 * Runs the explorer's action with the object as its only selection and returns the editor that
	 * run made active.
	 */
	private static InterdependencyEditor browse(SQLObject object) throws Exception {
		return ui(() -> {
			ShowInterdependencies action = new ShowInterdependencies();
			action.selectionChanged(null, new StructuredSelection(object));
			action.run(null);
			return (InterdependencyEditor) page().getActiveEditor();
		});
	}

	/** Selects the object's part and runs the editor's action, checked first when checked is given. */
	private static void act(InterdependencyEditor editor, String object, String actionId, Boolean checked) throws Exception {
		ui(() -> {
			// The part is selected before the action runs, in the same UI call; setChecked first
			// lets a toggle run in the given state, and null leaves the action as it is.
			editor.getGraphicalViewer().select(part(editor, object));
			IAction action = ((ActionRegistry) editor.getAdapter(ActionRegistry.class)).getAction(actionId);
			if (checked != null) {
				action.setChecked(checked);
			}
			action.run();
			return null;
		});
	}

	/**
	 * Looks only at top-level nodes, matching names ignoring case; the first match wins and a
	 * missing name fails with that name.
	 */
	private static EditPart part(InterdependencyEditor editor, String name) {
		for (Object child : editor.getGraphicalViewer().getContents().getChildren()) {
			if (name.equalsIgnoreCase(name((EditPart) child))) {
				return (EditPart) child;
			}
		}
		throw new AssertionError(name);
	}

	private static String name(EditPart part) {
		// Lowercased to match the lowercase names used by the tests and by edges.
		return ((DatabaseObject) part.getModel()).getName().toLowerCase();
	}

	/** "referring->referred" for each connection drawn in the editor. */
	private static List<String> edges(InterdependencyEditor editor) throws Exception {
		return ui(() -> {
			List<String> edges = new ArrayList<>();
			for (Object child : editor.getGraphicalViewer().getContents().getChildren()) {
				// Only source connections are read: a connection has one source part, so each is
				// listed once, while also reading targets would list it twice.
				for (Object c : ((GraphicalEditPart) child).getSourceConnections()) {
					Relationship r = (Relationship) ((ConnectionEditPart) c).getModel();
					edges.add(r.getReferringObject().getName().toLowerCase() + "->" + r.getReferredToObject().getName().toLowerCase());
				}
			}
			return edges;
		});
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Runs the work on the UI thread and waits for it. A dialog it opens (an error of the browser) is closed and
	 * fails the test, so the test cannot hang on it.
	 */
	private static <T> T ui(Callable<T> work) throws Exception {
		// A result is stored wrapped in a one-element array, so a work that returns null still
		// counts as done; a bare null would look unfinished. A Throwable is stored unwrapped.
		AtomicReference<Object> result = new AtomicReference<>();
		Display display = Display.getDefault();
		// Posted asynchronously so this thread stays free to look for dialogs; a modal dialog's
		// own event loop still runs the check below, which closes it.
		display.asyncExec(() -> {
			try {
				result.set(new Object[] { work.call() });
			} catch (Throwable t) {
				result.set(t);
			}
		});
		// Waits at most 600 steps of 100 ms, about one minute.
		for (int i = 0; i < 600 && result.get() == null; i++) {
			Thread.sleep(100);
			String dialog = sync(() -> {
				for (Shell s : display.getShells()) {
					// Any visible application- or primary-modal shell counts as an unexpected
					// dialog: it is closed first so nothing keeps blocking the display, and its
					// title goes into the failure.
					if (s.isVisible() && (s.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL)) != 0) {
						String title = s.getText();
						s.close();
						return title;
					}
				}
				return null;
			});
			if (dialog != null) {
				throw new AssertionError("dialog " + dialog);
			}
		}
		// Exceptions are rethrown unchanged; any other throwable is wrapped in an AssertionError
		// because this method declares only Exception.
		if (result.get() instanceof Exception) {
			throw (Exception) result.get();
		}
		if (result.get() instanceof Throwable) {
			throw new AssertionError(result.get());
		}
		@SuppressWarnings("unchecked")
		T value = (T) ((Object[]) result.get())[0];
		return value;
	}

	/**
	 * Case-insensitive and first match; an absent name fails the test with that name.
	 */
	private static SQLObject find(List<?> objects, String name) {
		for (Object o : objects) {
			if (((SQLObject) o).getName().equalsIgnoreCase(name)) {
				return (SQLObject) o;
			}
		}
		throw new AssertionError(name);
	}
}
