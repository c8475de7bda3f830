/*
 * Drives the compare view end to end over two connected profiles on different hosts, and supplies
 * UI helpers that the other copy and compare tests call. Widget work runs on the UI thread,
 * through Fixtures.sync or asyncExec. Actions that open modal dialogs are posted with asyncExec,
 * so the test thread stays free to poll for the new shell with shell(...) and then answer or close
 * it. Class setup creates one database on each profile. Each test opens the view as it needs, and
 * the After hook disposes any dialog a failed test left open.
 */
package com.pribedex.datatools.tests.copy;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionFilterImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogPlugin;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.compareview.OpenTeradataCompareViewDelegate;
import com.pribedex.datatools.dtp.compareview.ViewCompareContainer;
import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.tests.Fixtures;

/**
 * The Teradata compare view over two connected profiles of the database stand-in (two database
 * systems), and the copy/compare chooser that dropping objects on its tree opens. The UI helpers
 * here serve the other copy and compare tests too.
 */
public class CompareViewTest {
	/**
	 * The id the workbench page uses to find, activate and hide the view. It is package-visible so
	 * the other tests in this package can reach the same view.
	 */
	static final String VIEW_ID = "com.pribedex.datatools.dtp.compareview.TeradataCompareView";
	/**
	 * A per-run name from the clock modulo one million. The target copy adds _t, so the two
	 * systems never share a schema name.
	 */
	private static final String DB = "cv" + System.currentTimeMillis() % 1000000;
	private static IConnectionProfile source;
	private static IConnectionProfile target;

	@BeforeClass
	public static void connect() throws Exception {
		source = profile("Compare source " + DB, "localhost");
		// A host other than localhost makes this a second database system, so its schemas do not
		// show up under the source profile, and the reverse also holds, as the explorer test
		// checks.
		target = profile("Compare target " + DB, "cvhost" + DB);
		run(source, "CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000",
				"CREATE TABLE " + DB + ".orders (id INTEGER NOT NULL, amount DECIMAL(10,2)) PRIMARY INDEX (id)",
				"CREATE TABLE " + DB + ".returns (id INTEGER NOT NULL) PRIMARY INDEX (id)");
		run(target, "CREATE DATABASE " + DB + "_t FROM DBC AS PERM = 1000000",
				"CREATE TABLE " + DB + "_t.orders (id INTEGER NOT NULL, amount DECIMAL(10,2)) PRIMARY INDEX (id)");
	}

	@AfterClass
	public static void disconnect() throws Exception {
		// Both profiles are disconnected and then deleted, so none of them stays in the profile
		// manager after the class.
		for (IConnectionProfile p : new IConnectionProfile[] { source, target }) {
			p.disconnect();
			ProfileManager.getInstance().deleteProfile(p);
		}
		closeView();
	}

	/** A connected Teradata profile as DBC on the stand-in database system of the host. */
	static IConnectionProfile profile(String name, String host) throws Exception {
		IConnectionProfile profile = connectedProfile(name, host, "dbc", "dbc", null);
		// no metadata service here: dependencies come from the catalog without the warning dialog
		TeradataPreferencesPlugin.getDefault().getPreferenceStore().setDefault("CCDDEPENDENCIES_BROWSER_DISPLAY_WARNING_MESSAGE", true);
		TeradataPreferencesPlugin.getDefault().getPreferenceStore().setValue("CCDDEPENDENCIES_BROWSER_DISPLAY_WARNING_MESSAGE", false);
		return profile;
	}

	static Connection connection(IConnectionProfile profile) {
		// Unwraps the profile's managed JDBC connection. The connection stays owned by the
		// profile, so callers close only their own statements and result sets.
		return (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
	}

	static void run(IConnectionProfile profile, String... statements) throws Exception {
		// All statements run in order on one Statement. The first failure throws, and the later
		// statements are skipped.
		try (Statement s = connection(profile).createStatement()) {
			for (String sql : statements) {
				s.execute(sql);
			}
		}
	}

	/**
	 * Each row becomes its column values joined with a vertical bar, in result order. A SQL NULL
	 * appears as the text null, because StringBuilder appends a null String that way.
	 */
	static List<String> rows(IConnectionProfile profile, String sql) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Statement s = connection(profile).createStatement(); ResultSet rs = s.executeQuery(sql)) {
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

	/** The compare view, opened through its action. */
	static IViewPart openView() {
		// The delegate is run with a bare anonymous Action. The view it opens is then found by id
		// and activated, so later searches in the workbench shell reach its widgets.
		return Fixtures.sync(() -> {
			new OpenTeradataCompareViewDelegate().run(new Action() {
			});
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IViewPart view = page.findView(VIEW_ID);
			page.activate(view);
			return view;
		});
	}

	static void closeView() {
		Fixtures.sync(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IViewPart view = page.findView(VIEW_ID);
			// Hiding is skipped when the view is not open, so closeView may run both before and
			// after tests.
			if (view != null) {
				page.hideView(view);
			}
			return null;
		});
	}

	static Shell workbenchShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	/** Picks the profile in the view's combo (after the refresh focus brings) and presses Show. */
	static Tree show(IConnectionProfile profile) {
		return Fixtures.sync(() -> {
			// The view's profile combo is recognised by its first item, SELECT PROFILE. The get()
			// call throws when no such combo exists, that is, when the view is not open.
			Combo combo = Fixtures.find(workbenchShell(), Combo.class).stream()
					.filter(c -> c.getItemCount() > 0 && "SELECT PROFILE".equals(c.getItem(0))).findFirst().get();
			// FocusIn is sent first because the combo refreshes its profile list on focus.
			// Selecting before that could miss a profile made after the view opened.
			combo.notifyListeners(SWT.FocusIn, new Event());
			// An unknown profile name gives index -1, which SWT's select ignores. Show then stays
			// as it was, and the assertion below decides.
			combo.select(Arrays.asList(combo.getItems()).indexOf(profile.getName()));
			combo.notifyListeners(SWT.Selection, new Event());
			Button show = button(workbenchShell(), "Show");
			assertTrue(show.isEnabled());
			show.notifyListeners(SWT.Selection, new Event());
			// The tree is searched two levels above the combo, inside the view's own composite, so
			// trees elsewhere in the workbench shell (such as the explorer's) are not picked.
			return Fixtures.find(combo.getParent().getParent(), Tree.class).get(0);
		});
	}

	static Button button(Shell shell, String text) {
		for (Button b : Fixtures.find(shell, Button.class)) {
			// Mnemonic ampersands are removed, so a button labelled &Show matches Show.
			if (b.getText().replace("&", "").equals(text)) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The item under the parent (or the tree's root when null) whose text starts with the text. */
	static TreeItem item(Tree tree, TreeItem parent, String text) {
		for (TreeItem i : parent == null ? tree.getItems() : parent.getItems()) {
			// A case-insensitive prefix match that returns the first hit. An empty text matches
			// the first item, which path() uses to take the root.
			if (i.getText().toLowerCase().startsWith(text.toLowerCase())) {
				return i;
			}
		}
		throw new AssertionError("no tree item " + text);
	}

	/** Expands the item as a user does, so its lazy children are read. */
	static void expand(Tree tree, TreeItem item) {
		Event e = new Event();
		e.item = item;
		// The Expand event runs the tree's lazy-loading listener. setExpanded alone sends no
		// event, so without this step the folder would open with its children unread.
		tree.notifyListeners(SWT.Expand, e);
		item.setExpanded(true);
	}

	/** database / Schemas / schema / folder / object of the compare tree. */
	static TreeItem path(Tree tree, String schema, String folder, String object) {
		return Fixtures.sync(() -> {
			// The root item is matched by the empty prefix, then its Schemas child, then the
			// schema. Only the folder level is expanded here; a null folder returns the schema
			// item and a null object returns the folder.
			TreeItem s = item(tree, item(tree, item(tree, null, ""), "Schemas"), schema);
			if (folder == null) {
				return s;
			}
			TreeItem f = item(tree, s, folder);
			expand(tree, f);
			return object == null ? f : item(tree, f, object);
		});
	}

	/** A drag-and-drop event of the tree's drop target over the item, carrying the dragged objects. */
	static DropTargetEvent dropEvent(Tree tree, TreeItem item, SQLObject... dragged) throws Exception {
		// The drop target that the viewer installed is stored on the tree under
		// DND.DROP_TARGET_KEY.
		DropTarget target = (DropTarget) tree.getData(DND.DROP_TARGET_KEY);
		// DNDEvent is not public in SWT, so it is loaded through SWT's class loader and built by
		// reflection. DropTargetEvent is then made through its public constructor that takes one.
		Class<?> dndEvent = DropTarget.class.getClassLoader().loadClass("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> constructor = dndEvent.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event e = (Event) constructor.newInstance();
		e.widget = target;
		e.item = item;
		// Both the chosen detail and the allowed operations are set to copy, so the listener sees
		// a plain copy drag.
		e.detail = DND.DROP_COPY;
		Field operations = dndEvent.getDeclaredField("operations");
		operations.setAccessible(true);
		operations.setInt(e, DND.DROP_COPY);
		// Each dragged object gets a one-element tree path, so two objects give a selection of two
		// paths. The selection is also put on LocalSelectionTransfer, where JFace drop code reads
		// local selections.
		TreeSelection selection = new TreeSelection(Arrays.stream(dragged).map(o -> new TreePath(new Object[] { o }))
				.toArray(TreePath[]::new));
		LocalSelectionTransfer.getTransfer().setSelection(selection);
		e.data = selection;
		return DropTargetEvent.class.getConstructor(dndEvent).newInstance(e);
	}

	/** The operation the tree's drop target allows while the objects are dragged over the item. */
	static int dragOver(Tree tree, TreeItem item, SQLObject... dragged) throws Exception {
		DropTargetEvent e = dropEvent(tree, item, dragged);
		((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0].dragOver(e);
		return e.detail;
	}

	/** Drops the objects on the item (later, on the UI thread) and returns the copy/compare chooser it opens. */
	static Shell drop(Tree tree, TreeItem item, SQLObject... dragged) throws Exception {
		// The event is built synchronously, but the drop itself is posted for later because it
		// opens the modal chooser, which would block a sync call. The test thread then polls for
		// the chooser by its title.
		DropTargetEvent e = Fixtures.sync(() -> dropEvent(tree, item, dragged));
		Display.getDefault().asyncExec(() -> ((DropTarget) tree.getData(DND.DROP_TARGET_KEY)).getDropListeners()[0].drop(e));
		return shell("Copy/Compare");
	}

	/** Waits for the visible shell with the title (the newest of them). */
	static Shell shell(String title) throws InterruptedException {
		return shell(title, null);
	}

	/** Waits for the newest visible shell with the title and, unless null, a button with the text. */
	static Shell shell(String title, String button) throws InterruptedException {
		// Polls up to 300 times, 100 ms apart, which is about 30 seconds. The last matching shell
		// in getShells order is taken as the newest, and a timeout fails the test.
		for (int i = 0; i < 300; i++) {
			Shell found = Fixtures.sync(() -> {
				Shell newest = null;
				for (Shell s : Display.getDefault().getShells()) {
					if (!s.isDisposed() && s.isVisible() && title.equals(s.getText()) && (button == null || Fixtures
							.find(s, Button.class).stream().anyMatch(b -> b.getText().replace("&", "").equals(button)))) {
						newest = s;
					}
				}
				return newest;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	/** Presses the button later on the UI thread, as a click does, so a dialog it opens does not block. */
	static void click(Shell shell, String text) {
		// The button is looked up only when the posted runnable runs, so the lookup also happens
		// on the UI thread.
		Display.getDefault().asyncExec(() -> button(shell, text).notifyListeners(SWT.Selection, new Event()));
	}

	/** Waits for the message box with the title and presses the button; returns its message. */
	static String answer(String title, String buttonText) throws InterruptedException {
		Shell box = shell(title, buttonText);
		// The message is the text of every label in the box, joined with spaces. It is read before
		// the button is pressed, while the box still exists.
		String message = Fixtures.sync(() -> String.join(" ", Fixtures.find(box, org.eclipse.swt.widgets.Label.class)
				.stream().map(l -> l.getText()).toArray(String[]::new)));
		click(box, buttonText);
		waitClosed(box);
		return message;
	}

	static void waitClosed(Shell shell) throws InterruptedException {
		// Waits up to about 30 seconds for the shell to be disposed, and then fails if it is still
		// open.
		for (int i = 0; i < 300 && !Fixtures.sync(shell::isDisposed); i++) {
			Thread.sleep(100);
		}
		assertTrue("a window is still open", Fixtures.sync(shell::isDisposed));
	}

	static String text(Shell shell, int index) {
		// The index picks among the shell's StyledText widgets, in the order Fixtures.find returns
		// them.
		return Fixtures.sync(() -> Fixtures.find(shell, StyledText.class).get(index).getText());
	}

	/** Closes the dialogs a failed test left open, innermost first. */
	static void closeDialogs() {
		Fixtures.sync(() -> {
			Shell[] shells = Display.getDefault().getShells();
			// The walk runs from the end of the shell list, so later shells, usually nested
			// dialogs, are disposed before their parents. The workbench shell itself is kept.
			for (int i = shells.length - 1; i >= 0; i--) {
				if (shells[i] != workbenchShell() && !shells[i].isDisposed() && shells[i].isVisible()) {
					System.err.println("closing " + shells[i].getText());
					shells[i].dispose();
				}
			}
			return null;
		});
	}

	/** The item of the explorer's context menu on the Macros folder of the source database, or null. */
	private static MenuItem explorerMenuItem(String text) {
		return Fixtures.sync(() -> {
			// showView opens or brings up the explorer. Expanding four levels under the profile
			// loads the database's folders, which the chain below walks: profile, two more levels,
			// the database by name, then the folder whose data class is MacroFolder.
			DataSourceExplorerView explorer = (DataSourceExplorerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().showView(DataSourceExplorerView.ID);
			CommonViewer viewer = explorer.getCommonViewer();
			viewer.expandToLevel(source, 4);
			TreeItem macros = Arrays.stream(item(viewer.getTree(), null, source.getName()).getItems()).flatMap(i -> Arrays.stream(i.getItems()))
					.flatMap(i -> Arrays.stream(i.getItems())).filter(i -> i.getText().equalsIgnoreCase(DB))
					.flatMap(i -> Arrays.stream(i.getItems())).filter(i -> i.getData().getClass().getSimpleName().equals("MacroFolder"))
					.findFirst().get();
			viewer.setSelection(new StructuredSelection(macros.getData()));
			Menu menu = viewer.getTree().getMenu();
			// The context menu is filled only when SWT.Show is sent. The items are read, then Hide
			// is sent so the menu is left closed. The last item whose text matches is kept, and
			// null means no match.
			menu.notifyListeners(SWT.Show, new Event());
			MenuItem found = null;
			for (MenuItem item : menu.getItems()) {
				if (item.getText().replace("&", "").equals(text)) {
					found = item;
				}
			}
			menu.notifyListeners(SWT.Hide, new Event());
			return found;
		});
	}

	private static List<String> schemaNames(Tree tree) {
		// Names are lower-cased because the database may report them in a different case from the
		// one used to create them.
		return Fixtures.sync(() -> Arrays.stream(item(tree, item(tree, null, ""), "Schemas").getItems())
				.map(i -> i.getText().toLowerCase()).toList());
	}

	@After
	public void closeLeftDialogs() {
		closeDialogs();
	}

	@Test
	public void theExplorerMenuOpensTheViewWhichBrowsesEitherProfile() throws Exception {
		// The view is closed first, so the menu is known to offer Open Compare View at this point.
		closeView();
		assertFalse(TeradataCatalogPlugin.getDefault().isTeradataCompareViewShowing());
		MenuItem open = explorerMenuItem("Open Compare View");
		Fixtures.sync(() -> {
			open.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		assertNotNull(Fixtures.sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(VIEW_ID)));
		assertTrue(TeradataCatalogPlugin.getDefault().isTeradataCompareViewShowing());
		assertNull(explorerMenuItem("Open Compare View")); // offered only while the view is not showing

		Tree tree = show(source);
		TreeItem orders = path(tree, DB, "Tables", "orders");
		// The grandparent of orders is the schema item, so this asserts the complete, ordered
		// folder list of a schema.
		assertEquals(List.of("Indexes", "Macros", "Stored Procedures", "Tables", "User-Defined Functions", "User-Defined Types",
				"Views"), Fixtures.sync(() -> Arrays.stream(orders.getParentItem().getParentItem().getItems())
						.map(TreeItem::getText).toList()));
		assertFalse(schemaNames(tree).contains(DB + "_t"));
		tree = show(target); // the other system
		assertTrue(schemaNames(tree).contains(DB + "_t"));
		assertFalse(schemaNames(tree).contains(DB));
		path(tree, DB + "_t", "Tables", "orders");
	}

	@Test
	public void dropsAreAllowedOnlyWhereTheObjectCanGo() throws Exception {
		openView();
		Tree tree = show(target);
		TeradataCatalogSchema schema = FastLoadTest.schema(source, DB);
		SQLObject orders = FastLoadTest.find(schema.getTables(), "orders");
		SQLObject returns = FastLoadTest.find(schema.getTables(), "returns");
		TreeItem targetSchema = path(tree, DB + "_t", null, null);
		TreeItem tables = path(tree, DB + "_t", "Tables", null);
		TreeItem targetTable = path(tree, DB + "_t", "Tables", "orders");
		// A table may be dropped on a schema or on a table, but not on the Tables folder, and two
		// objects at once are refused on a table. A whole schema may be dropped on the system
		// root.
		assertEquals(DND.DROP_COPY, (int) Fixtures.sync(() -> dragOver(tree, targetSchema, orders)));
		assertEquals(DND.DROP_NONE, (int) Fixtures.sync(() -> dragOver(tree, tables, orders)));
		assertEquals(DND.DROP_COPY, (int) Fixtures.sync(() -> dragOver(tree, targetTable, orders)));
		assertEquals(DND.DROP_NONE, (int) Fixtures.sync(() -> dragOver(tree, targetTable, orders, returns)));
		assertEquals(DND.DROP_COPY, (int) Fixtures.sync(() -> dragOver(tree, item(tree, null, ""), schema)));

		// a table dropped on a table may be compared but not copied there
		Shell chooser = drop(tree, targetTable, orders);
		assertFalse(Fixtures.sync(() -> button(chooser, "Copy Object").isEnabled()));
		assertTrue(Fixtures.sync(() -> button(chooser, "Compare Definition").isEnabled()));
		// Close is pressed asynchronously and then awaited, so the chooser is gone before the next
		// test.
		click(chooser, "Close");
		waitClosed(chooser);
	}

	@Test
	public void aFilteredFolderIsMarkedAndStillLoads() throws Exception {
		ConnectionInfo info = DatabaseConnectionRegistry.getInstance()
				.getConnectionForDatabase(FastLoadTest.schema(target, DB + "_t").getDatabase());
		// The key joins the schema name with the table-filter predicate name. With the filter set,
		// the Tables folder gets a [Filtered] label, while NOT LIKE 'ZZ%' still lets orders
		// through.
		String key = DB + "_t::DatatoolsTableFilterPredicate";
		info.addFilter(key, new ConnectionFilterImpl("NOT LIKE 'ZZ%'"));
		try {
			openView();
			Tree tree = show(target);
			TreeItem tables = path(tree, DB + "_t", "Tables", null);
			assertEquals("Tables [Filtered]", Fixtures.sync(tables::getText));
			path(tree, DB + "_t", "Tables", "orders");
		} finally {
			// Removed in finally, so the target connection shared with the other tests lists all
			// its tables again.
			info.removeFilter(key);
		}
	}

	@Test
	public void closingTheShownProfileDisablesShow() throws Exception {
		// A separate profile, so disconnecting it leaves the two class profiles connected for the
		// other tests.
		IConnectionProfile closing = profile("Compare closing " + DB, "localhost");
		try {
			openView();
			show(closing);
			closing.disconnect();
			assertFalse(Fixtures.sync(() -> button(workbenchShell(), "Show").isEnabled()));
		} finally {
			ProfileManager.getInstance().deleteProfile(closing);
		}
	}

	@Test
	public void aClosedViewLeavesNoListeners() throws Exception {
		IConnectionProfile closing = profile("Compare after view " + DB, "localhost");
		List<IStatus> errors = new ArrayList<>();
		ILogListener log = (status, plugin) -> errors.add(status);
		try {
			openView();
			show(closing);
			closeView();
			// RefreshManager keeps its global listeners in a private field. It is read by
			// reflection to check that closing the view removed its ViewCompareContainer.
			Field global = RefreshManager.class.getDeclaredField("globalListeners");
			global.setAccessible(true);
			assertFalse(((List<?>) global.get(RefreshManager.getInstance())).stream().anyMatch(l -> l instanceof ViewCompareContainer));
			// The log listener is added only after the view has closed, so only problems logged
			// during the disconnect are collected.
			Platform.addLogListener(log);
			closing.disconnect();
			Fixtures.sync(() -> null); // after the updates the close posts
		} finally {
			Platform.removeLogListener(log);
			ProfileManager.getInstance().deleteProfile(closing);
		}
		// Any logged status, of any severity, fails the test.
		assertEquals(List.of(), errors);
	}
}
