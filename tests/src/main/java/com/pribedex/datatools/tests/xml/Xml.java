package com.pribedex.datatools.tests.xml;

import static com.pribedex.datatools.tests.Fixtures.async;
import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.find;
import static com.pribedex.datatools.tests.Fixtures.sync;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorStorageEditorInput;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.teradataview.view.ViewContainer;
import com.pribedex.jdbc.TeraDriver;

/** A connected Teradata profile on the database stand-in with a sample table, and the UI helpers of the XML tests. */
final class Xml {
	static final String PROFILE = "XML test"; //$NON-NLS-1$
	static final String SELECT = "SELECT id, name FROM xmlsamp.people"; //$NON-NLS-1$
	static final String TERADATA_VIEW = "com.pribedex.datatools.dtp.teradataview.views.TeradataView"; //$NON-NLS-1$
	static Connection conn;
	static IProject project;
	private static IConnectionProfile profile;
	private static IConnectionProfile ansi;

	private Xml() {
	}

	static synchronized void setUp() throws Exception {
		if (profile != null) {
			return;
		}
		Properties login = new Properties();
		login.setProperty("user", "DBC"); //$NON-NLS-1$ //$NON-NLS-2$
		login.setProperty("password", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		conn = new TeraDriver().connect("jdbc:teradata://xmltest", login); //$NON-NLS-1$
		try (Statement s = conn.createStatement()) {
			s.execute("CREATE DATABASE xmlsamp FROM DBC AS PERM = 1000000"); //$NON-NLS-1$
			s.execute("CREATE TABLE xmlsamp.people (id INTEGER NOT NULL, name VARCHAR(30)) PRIMARY INDEX (id)"); //$NON-NLS-1$
			s.execute("INSERT INTO xmlsamp.people VALUES (1, 'Ann')"); //$NON-NLS-1$
		}
		Properties p = new Properties();
		p.setProperty("org.eclipse.datatools.connectivity.db.databaseName", "DBC"); //$NON-NLS-1$ //$NON-NLS-2$
		profile = connectedProfile(PROFILE, "xmltest", "DBC", "dbc", p); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("xmltest"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
	}

	/** Registers a stylesheet through the SYSXML procedure. */
	static void register(String uri, String text) throws Exception {
		try (CallableStatement c = conn.prepareCall("CALL SYSXML.SP_REG_STYLESHEET_LITERAL_U(?, ?, ?)")) { //$NON-NLS-1$
			c.setString(1, uri);
			c.setString(2, text);
			c.registerOutParameter(3, Types.VARCHAR);
			c.execute();
		}
	}

	/** The stored text of a stylesheet, or null. */
	static String stored(String uri) throws Exception {
		try (PreparedStatement p = conn.prepareStatement(
			"SELECT CONSOLIDATEDSTYLESHEET FROM SYSXML.STYLESHEETREPOSITORY_U WHERE STYLESHEETURI = ?")) { //$NON-NLS-1$
			p.setString(1, uri);
			try (ResultSet r = p.executeQuery()) {
				return r.next() ? r.getString(1) : null;
			}
		}
	}

	/** A connected copy of the profile in ANSI mode, the mode a new profile gets. */
	static synchronized IConnectionProfile ansi() throws Exception {
		setUp();
		if (ansi == null) {
			Properties p = new Properties();
			p.putAll(profile.getBaseProperties());
			p.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", "TMODE=ANSI"); //$NON-NLS-1$ //$NON-NLS-2$
			ansi = ProfileManager.getInstance().createProfile("XML ANSI test", "", profile.getProviderId(), p); //$NON-NLS-1$ //$NON-NLS-2$
			if (!ansi.connect().isOK()) {
				throw new AssertionError("ANSI profile does not connect"); //$NON-NLS-1$
			}
		}
		return ansi;
	}

	static TeradataCatalogDatabase database() {
		return database(profile);
	}

	static TeradataCatalogDatabase database(IConnectionProfile of) {
		return (TeradataCatalogDatabase) ((ConnectionInfo) of.getManagedConnection(ConnectionInfo.class.getName())
			.getConnection().getRawConnection()).getSharedDatabase();
	}

	/** A SQL editor on the profile holding the SQL. */
	static SQLEditor open(String name, String sql) {
		return open(name, sql, PROFILE);
	}

	/** A SQL editor on the named profile holding the SQL. */
	static SQLEditor open(String name, String sql, String profileName) {
		SQLEditorStorageEditorInput input = new SQLEditorStorageEditorInput(name, sql);
		input.setConnectionInfo(SQLEditorConnectionInfo.forProfile(profileName));
		return sync(() -> (SQLEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.openEditor(input, SQLEditor.ID));
	}

	/** Runs a command on the active editor as Ctrl+3 does, without waiting, for one that opens a dialog. */
	static void command(String id) {
		async(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(id, null);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Puts a path and Enter into the system file dialog that is opening, over the text of its
	 * location field (Ctrl+L, Ctrl+A, Ctrl+V), until the caller sees the path taken: pasted at once,
	 * as the dialog may drop keys typed while it looks a folder up, and again when the dialog was
	 * not ready for the keys.
	 */
	static void typeIntoFileDialog(String path, BooleanSupplier taken) throws Exception {
		Clipboard clipboard = sync(() -> {
			Clipboard c = new Clipboard(Display.getDefault());
			c.setContents(new Object[] { path }, new Transfer[] { TextTransfer.getInstance() });
			return c;
		});
		for (int attempt = 0; attempt < 5 && !taken.getAsBoolean(); attempt++) {
			Thread.sleep(2000);
			for (char shortcut : new char[] { 'l', 'a', 'v' }) {
				key(SWT.KeyDown, SWT.CTRL, '\0');
				key(SWT.KeyDown, 0, shortcut);
				key(SWT.KeyUp, 0, shortcut);
				key(SWT.KeyUp, SWT.CTRL, '\0');
				Thread.sleep(300);
			}
			Thread.sleep(500);
			key(SWT.KeyDown, SWT.CR, '\r');
			key(SWT.KeyUp, SWT.CR, '\r');
			for (int i = 0; i < 30 && !taken.getAsBoolean(); i++) {
				Thread.sleep(100);
			}
		}
		sync(() -> {
			clipboard.dispose();
			return null;
		});
	}

	/** True once a text field under the control shows the path. */
	static BooleanSupplier shows(Control c, String path) {
		return () -> sync(() -> find(c, Text.class).stream().anyMatch(t -> path.equals(t.getText())));
	}

	private static void key(int type, int keyCode, char ch) throws InterruptedException {
		Event e = new Event();
		e.type = type;
		e.keyCode = keyCode;
		e.character = ch;
		Display.getDefault().post(e);
		Thread.sleep(10);
	}

	/** The Teradata view's container. */
	static ViewContainer container() {
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(TERADATA_VIEW);
		return find(view.getViewSite().getShell(), ViewContainer.class).get(0);
	}

	/** The selected tab of the Teradata view. */
	static CTabItem selectedTab() {
		return find(container(), CTabFolder.class).get(0).getSelection();
	}

	/** Runs an action of the Teradata view's tool bar without waiting, for actions that open dialogs. */
	static void runViewAction(String id) {
		async(() -> {
			IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(TERADATA_VIEW);
			IContributionItem item = view.getViewSite().getActionBars().getToolBarManager().find(id);
			((ActionContributionItem) item).getAction().run();
		});
	}
}
