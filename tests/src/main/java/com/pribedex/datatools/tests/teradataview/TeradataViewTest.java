package com.pribedex.datatools.tests.teradataview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.view.ViewContainer;

/** The Teradata view on objects of a connected Teradata profile over the database stand-in. */
public class TeradataViewTest {
	private static final String DB = "tdv" + System.currentTimeMillis() % 1000000;
	private static IConnectionProfile profile;
	private static TeradataCatalogSchema schema;

	@BeforeClass
	public static void connect() throws Exception {
		Properties p = new Properties();
		p.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", DriverManager.getInstance()
				.getDriverInstancesByTemplate("com.pribedex.datatools.dtp.connectivity.db.teradata.driverTemplate")[0].getId());
		p.setProperty("org.eclipse.datatools.connectivity.db.URL", "jdbc:teradata://localhost");
		p.setProperty("org.eclipse.datatools.connectivity.db.username", "dbc");
		p.setProperty("org.eclipse.datatools.connectivity.db.password", "dbc");
		p.setProperty("org.eclipse.datatools.connectivity.db.savePWD", "true");
		p.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", "");
		p.setProperty("org.eclipse.datatools.connectivity.db.vendor", "Teradata");
		p.setProperty("org.eclipse.datatools.connectivity.db.version", "13.10");
		profile = ProfileManager.getInstance().createProfile("Teradata view " + DB, "",
				"com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile", p);
		assertTrue(profile.connect().isOK());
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

	static <T> T sync(Callable<T> c) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new IllegalStateException(error.get());
		}
		return result.get();
	}

	private static <W extends Control> List<W> widgets(Control c, Class<W> type) {
		List<W> found = new ArrayList<>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				found.addAll(widgets(child, type));
			}
		}
		return found;
	}

	/** "tab text: SQL text" of the selected tab of the Teradata view, or null when none is selected. */
	private static String selectedTab() {
		return sync(() -> {
			Control shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			for (ViewContainer container : widgets(shell, ViewContainer.class)) {
				CTabItem item = widgets(container, CTabFolder.class).get(0).getSelection();
				if (item != null) {
					return item.getText() + ": " + widgets(item.getControl(), StyledText.class).get(0).getText();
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
