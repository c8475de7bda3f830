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
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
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
	private static final String DB = "tdv" + System.currentTimeMillis() % 1000000;
	private static IConnectionProfile profile;
	private static TeradataCatalogSchema schema;

	@BeforeClass
	public static void connect() throws Exception {
		profile = connectedProfile("Teradata view " + DB, "localhost", "dbc", "dbc", null);
		Connection c = (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
		try (Statement s = c.createStatement()) {
			s.execute("CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000");
			s.execute("CREATE TABLE " + DB + ".orders (id INTEGER NOT NULL, amount DECIMAL(10,2)) PRIMARY INDEX (id)");
			s.execute("CREATE VIEW " + DB + ".big_orders AS SELECT id FROM " + DB + ".orders WHERE amount > 100");
		}
		TeradataCatalogDatabase database = (TeradataCatalogDatabase) ((ConnectionInfo) profile
				.getManagedConnection(ConnectionInfo.class.getName()).getConnection().getRawConnection()).getSharedDatabase();
		database.refresh();
		schema = (TeradataCatalogSchema) find(database.getSchemas(), DB);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
	}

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
		return sync(() -> {
			Control shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			for (ViewContainer container : Fixtures.find(shell, ViewContainer.class)) {
				CTabItem item = Fixtures.find(container, CTabFolder.class).get(0).getSelection();
				if (item != null) {
					return item.getText() + ": " + Fixtures.find(item.getControl(), StyledText.class).get(0).getText();
				}
			}
			return null;
		});
	}

	@Test
	public void launcherShowsTheShowTextOfATable() {
		SQLObject table = find(schema.getTables(), "orders");
		assertTrue(sync(() -> TeradataViewLauncher.showInTeradataView(table)));
		assertEquals("Teradata", sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.pribedex.datatools.dtp.teradataview.views.TeradataView").getTitle()));
		String tab = selectedTab().toUpperCase();
		assertTrue(tab, tab.startsWith("ORDERS: CREATE") && tab.contains("AMOUNT DECIMAL(10,2)"));
		SQLObject column = (SQLObject) ((org.eclipse.datatools.modelbase.sql.tables.Table) table).getColumns().get(1);
		assertTrue(sync(() -> TeradataViewLauncher.showInTeradataView(column))); // shown as its table
	}

	@Test
	public void selectingAViewInTheExplorerShowsItsText() throws Exception {
		SQLObject view = find(schema.getTables(), "big_orders");
		DataSourceExplorerView explorer = sync(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			page.showView("com.pribedex.datatools.dtp.teradataview.views.TeradataView");
			return (DataSourceExplorerView) page.showView(DataSourceExplorerView.ID);
		});
		Thread.sleep(1000); // the view looks for the explorer every 200 ms
		sync(() -> {
			explorer.getCommonViewer().expandToLevel(profile, 1);
			explorer.getCommonViewer().setSelection(new StructuredSelection(view), true);
			return null;
		});
		String tab = selectedTab();
		for (int i = 0; i < 50 && !tab.toUpperCase().startsWith("BIG_ORDERS:"); i++) {
			Thread.sleep(100);
			tab = selectedTab();
		}
		assertTrue(tab, tab.toUpperCase().startsWith("BIG_ORDERS: ") && tab.toUpperCase().contains("SELECT"));
	}
}
