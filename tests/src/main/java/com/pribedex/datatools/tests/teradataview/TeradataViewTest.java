/*
 * Checks what the Teradata view shows for catalog objects of a live profile, opened through
 * TeradataViewLauncher or selected in the Data Source Explorer, and which menu actions it offers.
 * connect creates a profile and uses its raw JDBC connection to create a uniquely named database
 * with a table, a view, a user and a SQL UDF. It then refreshes the shared catalog and keeps the
 * schema and user objects the tests select. selectedTab reads a selected tab as its title and
 * text, and selectInExplorer polls it until the expected title appears. runFromView fires a menu
 * action asynchronously so the test can answer the dialog it opens.
 */
package com.pribedex.datatools.tests.teradataview;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.Messages;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDFNode;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.view.ViewContainer;
import com.pribedex.datatools.tests.Fixtures;

/** The Teradata view on objects of a connected Teradata profile over the database stand-in. */
public class TeradataViewTest {
	/**
	 * The clock suffix, at most six digits, keeps names distinct between runs, because disconnect
	 * does not drop the created objects.
	 */
	private static final String DB = "tdv" + System.currentTimeMillis() % 1000000;
	private static IConnectionProfile profile;
	private static TeradataCatalogSchema schema;
	private static TeradataCatalogSchema user;

	@BeforeClass
	public static void connect() throws Exception {
		profile = connectedProfile("Teradata view " + DB, "localhost", "dbc", "dbc", null);
		// Raw connection of the profile's java.sql.Connection managed connection, used only to
		// create the test objects.
		Connection c = (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
		try (Statement s = c.createStatement()) {
			s.execute("CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000");
			s.execute("CREATE TABLE " + DB + ".orders (id INTEGER NOT NULL, amount DECIMAL(10,2)) PRIMARY INDEX (id)");
			s.execute("CREATE VIEW " + DB + ".big_orders AS SELECT id FROM " + DB + ".orders WHERE amount > 100");
			s.execute("CREATE USER " + DB + "_u FROM DBC AS PERM = 100000, PASSWORD = " + DB);
			s.execute("REPLACE FUNCTION " + DB + ".twice (x INTEGER) RETURNS INTEGER LANGUAGE SQL CONTAINS SQL DETERMINISTIC"
					+ " SQL SECURITY DEFINER COLLATION INVOKER INLINE TYPE 1 RETURN x * 2");
		}
		// The catalog model comes from the shared database of the ConnectionInfo managed
		// connection. refresh reloads it so the objects just created are found.
		TeradataCatalogDatabase database = (TeradataCatalogDatabase) ((ConnectionInfo) profile
				.getManagedConnection(ConnectionInfo.class.getName()).getConnection().getRawConnection()).getSharedDatabase();
		database.refresh();
		schema = (TeradataCatalogSchema) find(database.getSchemas(), DB);
		user = (TeradataCatalogSchema) find(database.getSchemas(), DB + "_u");
	}

	@AfterClass
	public static void disconnect() throws Exception {
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
	}

	/**
	 * Names are matched ignoring case. An absent name fails the test with that name as the
	 * message.
	 */
	private static SQLObject find(List<?> objects, String name) {
		for (Object o : objects) {
			if (((SQLObject) o).getName().equalsIgnoreCase(name)) {
				return (SQLObject) o;
			}
		}
		throw new AssertionError(name);
	}

	/** "tab text: SQL text" of the selected tab of the Teradata view, or null when none is selected. */
	private static String selectedTab() {
		// Runs on the UI thread and returns the first container found whose tab folder has a
		// selected tab.
		return sync(() -> {
			Control shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			for (ViewContainer container : Fixtures.find(shell, ViewContainer.class)) {
				CTabItem item = Fixtures.find(container, CTabFolder.class).get(0).getSelection();
				if (item != null) {
					// The first StyledText under the tab's control holds the SQL text.
					return item.getText() + ": " + Fixtures.find(item.getControl(), StyledText.class).get(0).getText();
				}
			}
			return null;
		});
	}

	@Test
	public void launcherShowsTheShowTextOfATable() {
		SQLObject table = find(schema.getTables(), "orders");
		// The launcher returns true when it showed the object; the call runs on the UI thread.
		assertTrue(sync(() -> TeradataViewLauncher.showInTeradataView(table)));
		assertEquals("Teradata", sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.pribedex.datatools.dtp.teradataview.views.TeradataView").getTitle()));
		// Upper-cased so the checks below do not depend on the case of the returned DDL.
		String tab = selectedTab().toUpperCase();
		assertTrue(tab, tab.startsWith("ORDERS: CREATE") && tab.contains("AMOUNT DECIMAL(10,2)"));
		// Column index 1 is amount; the launcher must also accept a column.
		SQLObject column = (SQLObject) ((org.eclipse.datatools.modelbase.sql.tables.Table) table).getColumns().get(1);
		assertTrue(sync(() -> TeradataViewLauncher.showInTeradataView(column))); // shown as its table
	}

	@Test
	public void selectingAViewInTheExplorerShowsItsText() throws Exception {
		String tab = selectInExplorer(find(schema.getTables(), "big_orders"), "BIG_ORDERS: ");
		assertTrue(tab, tab.contains("SELECT"));
	}

	@Test
	public void aDatabaseAUserTheRoutineFoldersAndAUdfShowWithTheirActions() throws Exception {
		// Folder labels come from DTP's explorer messages, so the folder nodes built below carry
		// the explorer's own labels.
		String procedures = Messages.CatalogContent_Procedures;
		String udfs = Messages.CatalogContent_UDFs;
		// The root tab is named after the profile, and its text lists the test database on a line
		// of its own.
		assertTrue(selectInExplorer(schema.getDatabase(), "TERADATA VIEW " + DB.toUpperCase() + ": ").contains("\n" + DB.toUpperCase() + "\n"));
		// With the database selected, both XSLT actions must be present and enabled; the
		// registration dialog is then cancelled.
		runFromView("Show XSLT List");
		runFromView("Register XSLT...");
		Fixtures.answer("Register XSLT", "Cancel");
		// Selecting the user only has to open a tab with the user's name.
		selectInExplorer(user, DB.toUpperCase() + "_U: ");
		// The schema's text lists the UDF TWICE.
		assertTrue(selectInExplorer(schema, DB.toUpperCase() + ": ").contains("TWICE"));
		runFromView("Create Java UDF");
		Fixtures.answer("Java User Defined Function", "Cancel");
		// Folder nodes are built with the explorer's labels and this schema. Each opens a tab
		// named after the folder, and the UDF folder's tab lists TWICE.
		selectInExplorer(new StoredProcedureNode(procedures, procedures, schema), procedures.toUpperCase() + ": ");
		runFromView("Create Java Stored Procedure");
		Fixtures.answer("New Java Stored Procedure", "Cancel");
		selectInExplorer(new UDFNode(udfs, udfs, schema), udfs.toUpperCase() + ": TWICE");
		runFromView("Create Java UDF");
		Fixtures.answer("Java User Defined Function", "Cancel");
		sync(() -> { // the explorer finds a routine in its open folder only
			((DataSourceExplorerView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findView(DataSourceExplorerView.ID)).getCommonViewer().expandToLevel(new UDFNode(udfs, udfs, schema), 1);
			return null;
		});
		// The UDF's own tab shows its body, upper-cased.
		assertTrue(selectInExplorer(find(schema.getUDFs(), "twice"), "TWICE: ").contains("RETURN X * 2"));
	}

	/** Runs the action of the Teradata view's menu with this text, without waiting for the dialog it opens. */
	private static void runFromView(String text) {
		sync(() -> {
			IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findView("com.pribedex.datatools.dtp.teradataview.views.TeradataView");
			// Only top-level menu items are searched, so an action inside a submenu is not found.
			for (IContributionItem item : view.getViewSite().getActionBars().getMenuManager().getItems()) {
				if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText())) {
					assertTrue(text, ((ActionContributionItem) item).getAction().isEnabled());
					// Run asynchronously so this sync call returns while the dialog the action
					// opens is still up; Fixtures.answer then closes that dialog.
					Fixtures.async(() -> ((ActionContributionItem) item).getAction().run());
					return null;
				}
			}
			// Reached only when no top-level item has the text.
			throw new AssertionError(text + " not in the view's menu");
		});
	}

	/** Selects the element in the explorer and waits until the Teradata view's selected tab starts with the text (any case). */
	private static String selectInExplorer(Object element, String tabStart) throws Exception {
		DataSourceExplorerView explorer = sync(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// The Teradata view is shown first, so the explorer is the part shown and activated
			// last.
			page.showView("com.pribedex.datatools.dtp.teradataview.views.TeradataView");
			return (DataSourceExplorerView) page.showView(DataSourceExplorerView.ID);
		});
		Thread.sleep(1000); // the view looks for the explorer every 200 ms
		sync(() -> {
			// Expanding the profile one level loads its children so the selection can reach the
			// element.
			explorer.getCommonViewer().expandToLevel(profile, 1);
			explorer.getCommonViewer().setSelection(new StructuredSelection(element), true);
			return null;
		});
		String tab = selectedTab();
		// Polls up to 50 times at 100 ms, about 5 seconds, before the assert fails.
		for (int i = 0; i < 50 && !tab.toUpperCase().startsWith(tabStart); i++) {
			Thread.sleep(100);
			tab = selectedTab();
		}
		assertTrue(tab, tab.toUpperCase().startsWith(tabStart));
		return tab.toUpperCase();
	}
}
