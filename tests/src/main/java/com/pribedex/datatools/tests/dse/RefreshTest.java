/*
 * Checks that the explorer's Tables folder of a new database shows tables made after it opened:
 * after the refresh command, after a CCDDialogCallback run, and after a JXSPConnectionPanel
 * refreshes its own schema object. connect opens the explorer with that folder expanded, and
 * waitShown polls its items on the display thread. The tests share the profile, schema, view and
 * folder node.
 */
package com.pribedex.datatools.tests.dse;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.sync;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.Messages;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.TableNode;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.copycompare.CCDDialogCallback;
import com.pribedex.datatools.jxsp.panels.JXSPConnectionPanel;
import com.pribedex.datatools.sqldev.util.PersistSqlSpecification;

/** The Data Source Explorer shows what was made in the database after Refresh, or by itself when the code refreshes. */
public class RefreshTest {
	/**
	 * A clock suffix gives a new database name each run, e.g. rf123456.
	 */
	private static final String DB = "rf" + System.currentTimeMillis() % 1000000;
	private static IConnectionProfile profile;
	private static TeradataCatalogSchema schema;
	private static DataSourceExplorerView explorer;
	private static TableNode tables;

	@BeforeClass
	public static void connect() throws Exception {
		profile = connectedProfile("Refresh " + DB, "localhost", "dbc", "dbc", null);
		sql("CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000");
		sql("CREATE TABLE " + DB + ".first (a INTEGER)"); // an empty folder would not open
		TeradataCatalogDatabase database = (TeradataCatalogDatabase) ((ConnectionInfo) profile
				.getManagedConnection(ConnectionInfo.class.getName()).getConnection().getRawConnection()).getSharedDatabase();
		database.refresh();
		for (Object s : database.getSchemas()) {
			// The last schema whose name matches DB ignoring case is kept; schema stays null if
			// none does.
			schema = DB.equalsIgnoreCase(((SQLObject) s).getName()) ? (TeradataCatalogSchema) s : schema;
		}
		// Made once and used both as the last segment of the tree path and as the key testFindItem
		// looks the folder item up by.
		tables = new TableNode(Messages.CatalogContent_Tables, null, schema);
		explorer = sync(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			DataSourceExplorerView view = (DataSourceExplorerView) page.showView(DataSourceExplorerView.ID);
			// Level 1 opens the Tables folder so its table items exist for waitShown to read.
			view.getCommonViewer().expandToLevel(new TreePath(new Object[] { profile, database,
					new SchemaNode(Messages.CatalogContent_Schemas, null, database), schema, tables }), 1);
			return view;
		});
	}

	@AfterClass
	public static void disconnect() throws Exception {
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
	}

	private static void sql(String sql) throws Exception {
		try (Statement s = ((Connection) profile.getManagedConnection("java.sql.Connection").getConnection()
				.getRawConnection()).createStatement()) {
			s.execute(sql);
		}
	}

	/** Waits until the Tables folder of the schema shows the table. */
	private static void waitShown(String table) throws Exception {
		List<String> shown = null;
		// Polls up to 50 times every 100 ms, about five seconds, comparing the item labels as the
		// tree shows them.
		for (int i = 0; i < 50 && (shown == null || !shown.contains(table)); i++) {
			Thread.sleep(100);
			shown = sync(() -> {
				List<String> names = new ArrayList<>();
				for (TreeItem item : ((TreeItem) explorer.getCommonViewer().testFindItem(tables)).getItems()) {
					names.add(item.getText());
				}
				return names;
			});
		}
		assertTrue(table + " not in " + shown, shown.contains(table));
	}

	@Test
	public void f5OnTheTablesFolderShowsATableMadeSince() throws Exception {
		// made is created over JDBC, out of the model's sight; it is checked absent first, then
		// the refresh command runs with the explorer active and the folder selected.
		sql("CREATE TABLE " + DB + ".made (a INTEGER)");
		sync(() -> {
			explorer.getSite().getPage().activate(explorer);
			explorer.getCommonViewer().setSelection(new StructuredSelection(tables));
			for (TreeItem item : ((TreeItem) explorer.getCommonViewer().testFindItem(tables)).getItems()) {
				assertFalse(item.getText().equals("made"));
			}
			return explorer.getSite().getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.refresh", null);
		});
		waitShown("made");
	}

	@Test
	public void aTableCopiedInShowsByItself() throws Exception {
		// runSql must report success, and the specification names the new table and its schema; no
		// refresh command runs before waitShown.
		assertTrue(sync(() -> new CCDDialogCallback().runSql(null, null, "CREATE TABLE copied (a INTEGER);",
				new PersistSqlSpecification[] { new PersistSqlSpecification(PersistSqlSpecification.Action.CREATE,
						PersistSqlSpecification.ObjectType.TABLE, "copied", schema) })));
		waitShown("copied");
	}

	@Test
	public void aSchemaTheJavaRoutineConnectionRefreshesIsRefreshedInTheExplorer() throws Exception {
		// routines is created over JDBC, then the panel's own schema object, which must not be the
		// explorer's, is refreshed, and the table has to reach the explorer through that.
		sql("CREATE TABLE " + DB + ".routines (a INTEGER)");
		sync(() -> {
			Shell shell = new Shell();
			JXSPConnectionPanel panel = new JXSPConnectionPanel(shell, SWT.NONE);
			try {
				panel.updatePanel(profile.getName(), DB);
				assertTrue(panel.getSchema() != schema);
				((TeradataCatalogSchema) panel.getSchema()).refresh();
			} finally {
				// The panel and its temporary shell are released even when an assertion fails.
				panel.close();
				shell.dispose();
			}
			return null;
		});
		waitShown("routines");
	}
}
