/*
 * Runs Find Objects end to end against a database loaded from the sample script and reached
 * through the metadata web service that MdsServer serves. setUp starts the server, loads the
 * sample, connects a profile and points the Dependencies preferences at the server; tearDown
 * undoes all of it. Each test opens the Find Objects dialog from the explorer's context menu,
 * fills it, waits for the find jobs to finish and reads the results tab of the view. Widget work
 * runs on the UI thread through sync, while clicks that may open a modal dialog go through
 * asyncExec so the test thread can keep polling with shell(). The closeDialogs method disposes any
 * dialog a test leaves open.
 */
package com.pribedex.datatools.tests.find;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dependencies.preferences.DependenciesPreferenceStore;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.copycompare.dialogs.CompareDefinitionDialog;
import com.pribedex.datatools.dtp.find.TeradataFindObjectJob;
import com.pribedex.datatools.dtp.find.dialogs.FindObjectsDialog;
import com.pribedex.datatools.dtp.find.dialogs.Messages;
import com.pribedex.datatools.dtp.find.tdview.FindViewActions;
import com.pribedex.datatools.dtp.teradataview.view.ViewContainer;
import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.stubs.mdsws.MdsServer;
import com.pribedex.datatools.tests.Fixtures;

/**
 * Find Objects on the sample database of the database stand-in (a database system of its own), through the
 * metadata web service stand-in: the dialog from the explorer action, the results tab of the Teradata view, its
 * double-click, Compare and Find again, and the dialog's refusals.
 */
public class FindObjectsTest {
	/**
	 * The suffix is the current time in milliseconds modulo 1000000, so at most six digits (e.g.
	 * "find123456"); it names both the JDBC host and the profile.
	 */
	private static final String HOST = "find" + System.currentTimeMillis() % 1000000; //$NON-NLS-1$
	/**
	 * Index into the dialog's pattern combo; with it find() expects a tab named after the value
	 * wrapped in percent signs, e.g. "zzqq" gives "%zzqq%".
	 */
	private static final int CONTAINS = 2;
	/**
	 * Index into the pattern combo for which find() takes the value as typed, wildcards included,
	 * so "%ORDER%" is also the tab's pattern.
	 */
	private static final int OPEN_PATTERN = 4;
	private static MdsServer server;
	private static IConnectionProfile profile;
	private static TeradataCatalogDatabase database;
	/**
	 * Service system name and port read in setUp before useService overwrites them; tearDown
	 * writes them back.
	 */
	private static String systemBefore;
	private static int portBefore;

	@BeforeClass
	public static void setUp() throws Exception {
		// The port passed is 0, and the actual port is read back later through server.getPort()
		// when the preferences are set.
		server = MdsServer.start(0, "jdbc:teradata://" + HOST); //$NON-NLS-1$
		// The driver is created reflectively from its class name and used directly, without going
		// through DriverManager.
		Driver driver = (Driver) Class.forName("com.pribedex.jdbc.TeraDriver").getDeclaredConstructor().newInstance(); //$NON-NLS-1$
		Properties logon = new Properties();
		logon.put("user", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		logon.put("password", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		// The whole sample script is sent in a single execute call; try-with-resources closes the
		// statement, then the connection.
		try (Connection c = driver.connect("jdbc:teradata://" + HOST, logon); Statement s = c.createStatement()) { //$NON-NLS-1$
			s.execute(sampleScript());
		}
		profile = connectedProfile("Find " + HOST, HOST, "dbc", "dbc", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The shared catalog database of the profile's live connection; openFind selects this node
		// in the explorer tree.
		database = (TeradataCatalogDatabase) ((ConnectionInfo) profile.getManagedConnection(ConnectionInfo.class.getName())
				.getConnection().getRawConnection()).getSharedDatabase();
		TeradataPreferencesPlugin.getDefault().getPreferenceStore().setValue("CCDDEPENDENCIES_BROWSER_DISPLAY_WARNING_MESSAGE", false); //$NON-NLS-1$
		systemBefore = TeradataPreferencesPlugin.getDefault().getPreferenceStore().getString("WEB_SERVICE_SYSTEM_NAME"); //$NON-NLS-1$
		portBefore = TeradataPreferencesPlugin.getDefault().getPreferenceStore().getInt("WEB_SERVICE_SYSTEM_PORT"); //$NON-NLS-1$
		useService("localhost"); //$NON-NLS-1$
	}

	/** The sample script of the database stand-in, looked for from the working directory upwards. */
	private static String sampleScript() throws Exception {
		// Walks from the working directory up through each parent; getParentFile returns null at
		// the root, which ends the loop.
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) { //$NON-NLS-1$
			File script = new File(dir, "stubs/terajdbc/sample/sample.sql"); //$NON-NLS-1$
			if (script.isFile()) {
				return Files.readString(script.toPath());
			}
		}
		// Reached only when no directory from the working directory up to the root holds the
		// script.
		throw new AssertionError("no stubs/terajdbc/sample/sample.sql above the working directory"); //$NON-NLS-1$
	}

	/** The Dependencies preferences for the service stand-in on system (empty: not set). */
	private static void useService(String system) throws Exception {
		// Uses the port of the server started in setUp.
		useService(system, server.getPort());
	}

	private static void useService(String system, int port) throws Exception {
		new DependenciesPreferenceStore();
		IPreferenceStore store = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
		store.setValue("WEB_SERVICE_SYSTEM_NAME", system); //$NON-NLS-1$
		store.setValue("WEB_SERVICE_SYSTEM_PORT", port); //$NON-NLS-1$
		store.setValue("USE_HTTPS", false); //$NON-NLS-1$
		store.setValue("DEPENDENCIES_NORMAL_USER_NAME", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		// The password goes to secure storage under the node named after
		// DependenciesPreferenceStore, with its key suffixed by the store's WORKSPACE_KEY; the
		// last argument false stores it unencrypted.
		SecurePreferencesFactory.getDefault().node(DependenciesPreferenceStore.class.getName())
				.put("DEPENDENCIES_NORMAL_USER_PASSWORD" + store.getString("WORKSPACE_KEY"), "dbc", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Disconnects before deleting the profile, then stops the server and restores the saved
		// service system and port.
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
		server.stop();
		useService(systemBefore, portBefore);
	}

	@After
	public void closeDialogs() {
		// Disposes every visible JFace dialog still open, so a dialog left behind by a failed test
		// cannot be matched by shell() in the next one.
		sync(() -> {
			for (Shell s : Display.getDefault().getShells()) {
				if (s.getData() instanceof org.eclipse.jface.dialogs.Dialog && s.isVisible()) {
					s.dispose();
				}
			}
			return null;
		});
	}

	@Test
	public void findsTheOrderObjectsOfTheSampleAndShowsEach() throws Exception {
		// The expected list is sorted "parent.name:type" text built by rows(), so it does not
		// depend on the order of rows in the table.
		Table results = find("%ORDER%", OPEN_PATTERN); //$NON-NLS-1$
		assertEquals("[order_details.order_id:VIEW_COLUMN, order_log.order_id:TABLE_COLUMN, orders.order_date:TABLE_COLUMN," //$NON-NLS-1$
				+ " orders.order_id:TABLE_COLUMN, orders.orders_audit:TRIGGER, orders.orders_customer_fk:FOREIGN_KEY_REFERENCE,"
				+ " orders.orders_date_ix:INDEX, orders.orders_pi:PRIMARY_INDEX, orders.orders_pk:PRIMARY_KEY,"
				+ " orders.orders_product_fk:FOREIGN_KEY_REFERENCE, orders.orders_quantity_ck:CHECK_CONSTRAINT,"
				+ " sample.order_details:VIEW, sample.order_log:TABLE, sample.orders:TABLE, sample.orders_customers_ji:JOIN INDEX,"
				+ " sample.orders_for_customer:MACRO, sample.ship_order:STORED_PROCEDURE, ship_order.p_order:SP_PARAMETER]", //$NON-NLS-1$
				rows(results, false).toString());
		// For each found-object row, sends the DefaultSelection event a double-click sends, then
		// checks which tab the view selected.
		for (TableItem row : sync(() -> objectRows(results))) {
			String[] text = sync(() -> new String[] { row.getText(1).trim(), row.getText(2) });
			sync(() -> {
				Event e = new Event();
				e.item = row;
				results.notifyListeners(SWT.DefaultSelection, e);
				return null;
			});
			// the object's own tab, or that of its table or routine for a part of one
			String shown = selectedTab();
			// Passes when the selected tab's text equals, ignoring case, either the object's name
			// (column 1) or its parent (column 2), e.g. orders.order_id may show the orders tab.
			assertTrue(Arrays.toString(text) + " shows " + shown, shown.equalsIgnoreCase(text[0]) || shown.equalsIgnoreCase(text[1])); //$NON-NLS-1$
		}
	}

	@Test
	public void noMatchShowsAnEmptyResult() throws Exception {
		// CONTAINS makes results() look for the tab named after "%zzqq%".
		Table results = find("zzqq", CONTAINS); //$NON-NLS-1$
		// With all set to true the row without data is kept, so the table must hold exactly the
		// one "no result" message row.
		assertEquals("[" + com.pribedex.datatools.dtp.find.tdview.Messages.TableFindResults_6 + "]", rows(results, true).toString()); //$NON-NLS-1$ //$NON-NLS-2$
		// The group around the table carries the count of found objects, formatted here with 0.
		assertEquals(MessageFormat.format(com.pribedex.datatools.dtp.find.tdview.Messages.TableFindResults_5, 0),
				sync(() -> ((Group) results.getParent()).getText()));
	}

	@Test
	public void emptyValueIsRefusedAndTheDialogStaysOpen() throws Exception {
		Shell dialog = openFind();
		// An empty value with CONTAINS; pressing the find button must raise a message box instead
		// of starting a find.
		fill(dialog, "", CONTAINS); //$NON-NLS-1$
		click(dialog, Messages.FindObjectsDialog_61);
		Shell box = shell(MessageDialog.class);
		// The message box passes when any of its labels shows the empty-value message.
		assertTrue(sync(() -> Fixtures.find(box, Label.class).stream().anyMatch(l -> l.getText().equals(Messages.FindObjectsDialog_64))));
		sync(() -> {
			box.close();
			return null;
		});
		// After that box closes, the Find Objects dialog must still be open.
		assertFalse(sync(dialog::isDisposed));
	}

	@Test
	public void withoutTheServicePreferencesTheDialogTellsAndCannotFind() throws Exception {
		// An empty system name stands for unset service preferences; the finally block restores
		// "localhost" so later tests can still find.
		useService(""); //$NON-NLS-1$
		try {
			Shell dialog = openFind();
			// The dialog's error message names the profile, and its find button is disabled.
			assertEquals(MessageFormat.format(Messages.FindObjectsDialog_18, profile.getName()),
					sync(() -> ((FindObjectsDialog) dialog.getData()).getErrorMessage()));
			assertFalse(sync(() -> button(dialog, Messages.FindObjectsDialog_61).isEnabled()));
		} finally {
			useService("localhost"); //$NON-NLS-1$
		}
	}

	@Test
	public void compareOfTwoCheckedTablesOpensTheCompareDefinitionDialog() throws Exception {
		Table results = find("%ORDER%", OPEN_PATTERN); //$NON-NLS-1$
		sync(() -> {
			// Selects each TABLE row and sends a space key press to it; in the sample these are
			// orders and order_log, giving the two checked tables Compare needs.
			for (TableItem row : objectRows(results)) {
				if (row.getText(3).equals("TABLE")) { //$NON-NLS-1$
					results.setSelection(row);
					Event e = new Event();
					e.keyCode = ' ';
					results.notifyListeners(SWT.KeyDown, e);
				}
			}
			return null;
		});
		// Runs the Compare action later on the UI thread, since the dialog it opens is modal and
		// would block sync.
		Display.getDefault().asyncExec(() -> container().doAction(FindViewActions.COMPARE_OBJECTS_ACTION_ID, false));
		// The test passes once a visible CompareDefinitionDialog appears within the 30-second poll
		// of shell().
		Shell compare = shell(CompareDefinitionDialog.class);
		sync(() -> {
			compare.close();
			return null;
		});
	}

	@Test
	public void findAgainReopensTheDialogWithTheLastOptions() throws Exception {
		find("%ORDER%", OPEN_PATTERN); //$NON-NLS-1$
		Display.getDefault().asyncExec(() -> container().doAction(FindViewActions.FIND_ACTION_ID, false));
		Shell dialog = shell(FindObjectsDialog.class);
		// The reopened dialog must show the last value and pattern index, joined as "%ORDER%|4".
		assertEquals("%ORDER%|" + OPEN_PATTERN, sync(() -> Fixtures.find(dialog, Text.class).get(0).getText() + "|" //$NON-NLS-1$ //$NON-NLS-2$
				+ Fixtures.find(dialog, Combo.class).get(0).getSelectionIndex()));
		// The second List of the dialog holds the databases chosen by fill(), which is only
		// sample.
		assertEquals("[sample]", sync(() -> Arrays.toString(Fixtures.find(dialog, org.eclipse.swt.widgets.List.class).get(1).getItems()))); //$NON-NLS-1$
		sync(() -> {
			// Keeps the options but changes the value, so the new tab is named after "%LOG%" as
			// typed.
			Fixtures.find(dialog, Text.class).get(0).setText("%LOG%"); //$NON-NLS-1$
			return null;
		});
		click(dialog, Messages.FindObjectsDialog_61);
		assertEquals("[order_log.logged_at:TABLE_COLUMN, sample.order_log:TABLE]", rows(results("%LOG%"), false).toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Runs Find Objects on the database over the sample database with every object type; returns the results table. */
	private static Table find(String value, int pattern) throws Exception {
		Shell dialog = openFind();
		fill(dialog, value, pattern);
		click(dialog, Messages.FindObjectsDialog_61);
		// Mirrors the dialog's pattern to name the expected tab: CONTAINS turns "zzqq" into
		// "%zzqq%", any other pattern keeps the value.
		return results(pattern == CONTAINS ? "%" + value + "%" : value); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The Find Objects dialog, from the context menu of the database in the Data Source Explorer. */
	private static Shell openFind() throws Exception {
		sync(() -> {
			CommonViewer tree = ((DataSourceExplorerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.showView(DataSourceExplorerView.ID)).getCommonViewer();
			// Expands the profile one level before its database node is selected.
			tree.expandToLevel(profile, 1);
			tree.setSelection(new StructuredSelection(database), true);
			Menu menu = tree.getTree().getMenu();
			// Sends SWT.Show so the context menu fills its items for the current selection before
			// they are searched.
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems()) {
				if (item.getText().equals("Find Objects...")) { //$NON-NLS-1$
					// The dialog opens modally, so the menu item fires later on the UI thread and
					// shell() then waits for it.
					Display.getDefault().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
					return null;
				}
			}
			throw new AssertionError("no Find Objects in " + Arrays.toString(menu.getItems())); //$NON-NLS-1$
		});
		return shell(FindObjectsDialog.class);
	}

	/** Chooses the sample database, the pattern and value, and every object type. */
	private static void fill(Shell dialog, String value, int pattern) {
		sync(() -> {
			// The first List holds the candidate databases; "sample" is selected by its index and
			// moved to the chosen list through the double-click event.
			org.eclipse.swt.widgets.List candidates = Fixtures.find(dialog, org.eclipse.swt.widgets.List.class).get(0);
			candidates.setSelection(Arrays.asList(candidates.getItems()).indexOf("sample")); //$NON-NLS-1$
			candidates.notifyListeners(SWT.DefaultSelection, new Event());
			Combo patterns = Fixtures.find(dialog, Combo.class).get(0);
			// SWT's select does not fire Selection, so the listener is notified explicitly to make
			// the dialog react to the new pattern.
			patterns.select(pattern);
			patterns.notifyListeners(SWT.Selection, new Event());
			Fixtures.find(dialog, Text.class).get(0).setText(value);
			// The dialog button that picks every object type.
			button(dialog, Messages.FindObjectsDialog_25).notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** The results table of the Teradata view's tab for the find pattern, once the find is over. */
	private static Table results(String pattern) throws Exception {
		// The tab title for this pattern, which is how the results tab is recognised.
		String name = MessageFormat.format(com.pribedex.datatools.dtp.find.tdview.Messages.FindObjectsDisplayViewPart_9, pattern);
		sync(() -> null); // the click has run and scheduled the find
		// Waits up to 30 seconds (300 rounds of 100 ms) while the job manager still lists a find
		// job or its results job; find(null) returns every job.
		for (int i = 0; i < 300 && Arrays.stream(Job.getJobManager().find(null))
				.anyMatch(j -> j instanceof TeradataFindObjectJob || j instanceof TeradataFindObjectJob.ShowFindResults); i++) {
			Thread.sleep(100);
		}
		// Then polls up to 30 seconds more until the selected tab of the view's first CTabFolder
		// carries the expected title, and returns the first Table inside it.
		for (int i = 0; i < 300; i++) {
			Table table = sync(() -> {
				ViewContainer container = container();
				// The view container may not exist yet, so a null container counts as not found.
				CTabItem item = container == null ? null : Fixtures.find(container, CTabFolder.class).get(0).getSelection();
				return item != null && item.getText().equals(name) ? Fixtures.find(item.getControl(), Table.class).get(0) : null;
			});
			if (table != null) {
				return table;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no tab " + name); //$NON-NLS-1$
	}

	private static ViewContainer container() {
		// Searches the workbench window's shell for a ViewContainer; null when the view has none
		// open.
		List<ViewContainer> found = Fixtures.find(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ViewContainer.class);
		return found.isEmpty() ? null : found.get(0);
	}

	private static String selectedTab() {
		return sync(() -> Fixtures.find(container(), CTabFolder.class).get(0).getSelection().getText());
	}

	/** The rows of found objects, in table order. */
	private static List<TableItem> objectRows(Table results) {
		List<TableItem> rows = new ArrayList<>();
		for (TableItem row : results.getItems()) {
			// Only rows with data are found objects; a message row such as the no-result one has
			// none.
			if (row.getData() != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** "parent.name:type" of each found object, sorted; with all, the first column of every row as it is. */
	private static List<String> rows(Table results, boolean all) {
		// Reads the cells on the UI thread; without all, each entry is column 2 "." column 1
		// trimmed ":" column 3, e.g. "orders.order_id:TABLE_COLUMN".
		return sync(() -> {
			if (all) {
				return Arrays.stream(results.getItems()).map(r -> r.getText(0)).toList();
			}
			List<String> names = new ArrayList<>();
			for (TableItem row : objectRows(results)) {
				names.add(row.getText(2) + "." + row.getText(1).trim() + ":" + row.getText(3)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Collections.sort(names);
			return names;
		});
	}

	private static Shell shell(Class<?> window) throws InterruptedException {
		// Polls every 100 ms for up to 30 seconds for a visible, undisposed shell whose data is an
		// instance of the given class, returning the first match.
		for (int i = 0; i < 300; i++) {
			Shell found = sync(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (!s.isDisposed() && s.isVisible() && window.isInstance(s.getData())) {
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
		throw new AssertionError("no window " + window.getSimpleName()); //$NON-NLS-1$
	}

	/** Presses the button later on the UI thread, as a click does, so a dialog it opens does not block. */
	private static void click(Shell shell, String text) {
		Display.getDefault().asyncExec(() -> button(shell, text).notifyListeners(SWT.Selection, new Event()));
	}

	/**
	 * Returns the first button whose text equals text exactly; on failure the error lists the
	 * shell's label texts.
	 */
	private static Button button(Shell shell, String text) {
		for (Button b : Fixtures.find(shell, Button.class)) {
			if (b.getText().equals(text)) {
				return b;
			}
		}
		throw new AssertionError("no button " + text + " in " + Fixtures.find(shell, Label.class).stream().map(Label::getText).toList()); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
