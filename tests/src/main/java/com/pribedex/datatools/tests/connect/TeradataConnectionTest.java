/*
 * Exercises the Teradata connectivity classes against the server at URL, using transient profiles
 * whose properties come from props. The tests cover the plain JDBC and ping factories, refusal of
 * a wrong password, the prompt for an expired password, a full profile connect that builds the
 * catalog model, database recognition, and the schema cache dialog. seed runs once before any test
 * as DBC. It creates the conn_db database and the expired user conn_old that later tests depend
 * on. The UI tests open dialogs on the display thread and answer them from the test thread through
 * Fixtures, finding each shell by its Messages title.
 */
package com.pribedex.datatools.tests.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IServerVersionProvider;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.connectivity.db.teradata.Messages;
import com.pribedex.datatools.dtp.connectivity.db.teradata.SchemaCacheDialog;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataJDBCConnection;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataJDBCConnectionFactory;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataPingFactory;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataRecognizer;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataVersion;
import com.pribedex.datatools.tests.Fixtures;

/**
 * Connections made by the Teradata connection profile against the database stand-in.
 */
public class TeradataConnectionTest {
	/**
	 * This provider id is shared with TeradataProfileTest, which is why it is package-private.
	 */
	static final String PROFILE_TYPE = "com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile"; //$NON-NLS-1$
	/**
	 * The URL names only the host; the schema cache dialog tests append "/CHARSET=UTF8" to it.
	 */
	static final String URL = "jdbc:teradata://connecttest"; //$NON-NLS-1$

	@BeforeClass
	public static void seed() throws Exception {
		// The raw connection is cast to java.sql.Connection to run setup SQL directly. The
		// statement closes through try-with-resources before the IConnection itself is closed.
		IConnection c = new TeradataJDBCConnectionFactory().createConnection(transientProfile("DBC", "dbc")); //$NON-NLS-1$ //$NON-NLS-2$
		try (Statement s = ((Connection) c.getRawConnection()).createStatement()) {
			s.execute("CREATE DATABASE conn_db FROM DBC AS PERM = 1000000"); //$NON-NLS-1$
			s.execute("CREATE USER conn_old FROM DBC AS PERM = 0, PASSWORD = old1"); //$NON-NLS-1$
			// expiredPasswordIsReplacedByTheOneTheUserEnters expects that logging in as conn_old
			// with old1 brings up the password dialog, so this step must run after the user is
			// created.
			s.execute("MODIFY USER conn_old AS EXPIRE"); //$NON-NLS-1$
		}
		c.close();
	}

	/** Base properties as the new-profile wizard writes them. */
	static Properties props(String user, String password) {
		Properties p = new Properties();
		// The driver definition comes from the first driver instance made from the Teradata
		// template. If no such instance exists, indexing [0] throws ArrayIndexOutOfBoundsException
		// before any test runs.
		p.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", DriverManager.getInstance() //$NON-NLS-1$
				.getDriverInstancesByTemplate("com.pribedex.datatools.dtp.connectivity.db.teradata.driverTemplate")[0].getId()); //$NON-NLS-1$
		p.setProperty("org.eclipse.datatools.connectivity.db.URL", URL); //$NON-NLS-1$
		p.setProperty("org.eclipse.datatools.connectivity.db.username", user); //$NON-NLS-1$
		p.setProperty("org.eclipse.datatools.connectivity.db.password", password); //$NON-NLS-1$
		// The expired-password test reads the replaced password back from these base properties.
		p.setProperty("org.eclipse.datatools.connectivity.db.savePWD", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		// Two tests remove this key entirely, not just empty it, to show a connection still opens
		// without it.
		p.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", "CHARSET=UTF8,TMODE=ANSI"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("org.eclipse.datatools.connectivity.db.vendor", "Teradata"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("org.eclipse.datatools.connectivity.db.version", "13.10"); //$NON-NLS-1$ //$NON-NLS-2$
		// The default auth mechanism is PASSWORD_PROTECTED;
		// ldapProfileWithoutConnectionPropertiesConnects overrides it with LDAP.
		p.setProperty("com.tereadata.dtp.connectivity.property.authmechanism", "PASSWORD_PROTECTED"); //$NON-NLS-1$ //$NON-NLS-2$
		return p;
	}

	/**
	 * These profiles come from createTransientProfile. Unlike the one made with createProfile in
	 * connectBuildsTheCatalogModel, the tests never delete them.
	 */
	static IConnectionProfile transientProfile(String user, String password) throws Exception {
		return ProfileManager.getInstance().createTransientProfile(PROFILE_TYPE, props(user, password));
	}

	@Test
	public void testConnectionPingsTheServer() throws Exception {
		IConnection c = new TeradataPingFactory().createConnection(transientProfile("DBC", "dbc")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(c.getConnectException());
		assertNotNull(c.getRawConnection());
		c.close();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		IConnection c = new TeradataJDBCConnectionFactory().createConnection(transientProfile("DBC", "wrong")); //$NON-NLS-1$ //$NON-NLS-2$
		// A failed connect does not throw. The factory returns an IConnection whose raw connection
		// is null and whose connect exception carries the cause. The cast assumes that cause is an
		// SQLException; any other type fails with ClassCastException rather than an assertion
		// error.
		assertNull(c.getRawConnection());
		assertEquals(8017, ((SQLException) c.getConnectException()).getErrorCode());
	}

	@Test
	public void ldapProfileWithoutConnectionPropertiesConnects() throws Exception {
		Properties p = props("DBC", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		p.remove("org.eclipse.datatools.connectivity.db.connectionProperties"); //$NON-NLS-1$
		p.setProperty("com.tereadata.dtp.connectivity.property.authmechanism", "LDAP"); //$NON-NLS-1$ //$NON-NLS-2$
		IConnection c = new TeradataJDBCConnectionFactory().createConnection(
				ProfileManager.getInstance().createTransientProfile(PROFILE_TYPE, p));
		assertNull(c.getConnectException());
		assertNotNull(c.getRawConnection());
		c.close();
	}

	@Test
	public void passwordProfileWithoutConnectionPropertiesConnects() throws Exception {
		Properties p = props("DBC", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		p.remove("org.eclipse.datatools.connectivity.db.connectionProperties"); //$NON-NLS-1$
		IConnection c = new TeradataJDBCConnectionFactory().createConnection(
				ProfileManager.getInstance().createTransientProfile(PROFILE_TYPE, p));
		assertNull(c.getConnectException());
		c.close();
	}

	@Test
	public void expiredPasswordIsReplacedByTheOneTheUserEnters() throws Exception {
		// createConnection blocks until the password dialog is answered, so the answer runs on its
		// own thread, started before the call. It waits for the shell titled
		// TeradataJDBCConnection_6, then types new1 into its first Text field and presses OK on
		// the display thread.
		Thread answer = new Thread(() -> {
			try {
				Shell dialog = Fixtures.waitShell(Messages.TeradataJDBCConnection_6);
				Fixtures.sync(() -> {
					Fixtures.find(dialog, Text.class).get(0).setText("new1"); //$NON-NLS-1$
					Fixtures.press(dialog, "OK"); //$NON-NLS-1$
					return null;
				});
			} catch (InterruptedException e) {
				// An interrupt ends the helper without answering the dialog; the interrupt flag is
				// set again for that thread.
				Thread.currentThread().interrupt();
			}
		});
		answer.start();
		IConnectionProfile profile = transientProfile("conn_old", "old1"); //$NON-NLS-1$ //$NON-NLS-2$
		IConnection c = new TeradataJDBCConnectionFactory().createConnection(profile);
		// Joining ensures the helper has finished typing and pressing before the results are
		// checked.
		answer.join();
		assertNull(c.getConnectException());
		assertNotNull(c.getRawConnection());
		// The password entered in the dialog must replace old1 in the profile's stored base
		// properties.
		assertEquals("new1", profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.password")); //$NON-NLS-1$ //$NON-NLS-2$
		c.close();
	}

	@Test
	public void connectBuildsTheCatalogModel() throws Exception {
		// connect() and managed connections need a real named profile. The finally block
		// disconnects and deletes it even when an assertion fails.
		IConnectionProfile profile = ProfileManager.getInstance().createProfile("Connect test", "", PROFILE_TYPE, //$NON-NLS-1$ //$NON-NLS-2$
				props("DBC", "dbc")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			assertTrue(profile.connect().isOK());
			// The java.sql.Connection managed connection must also implement
			// IServerVersionProvider. Its version must be a TeradataVersion whose major.minor
			// equals the 13.10 that props writes.
			IConnection jdbc = profile.getManagedConnection("java.sql.Connection").getConnection(); //$NON-NLS-1$
			assertEquals("13.10", ((TeradataVersion) ((IServerVersionProvider) jdbc).getProviderVersion()).getMajorMinorVersion()); //$NON-NLS-1$
			ConnectionInfo info = (ConnectionInfo) profile.getManagedConnection(ConnectionInfo.class.getName())
					.getConnection().getRawConnection();
			assertNotNull(info.getSharedDatabase());
			assertEquals("Teradata", info.getDatabaseDefinition().getProduct()); //$NON-NLS-1$
		} finally {
			profile.disconnect();
			ProfileManager.getInstance().deleteProfile(profile);
		}
	}

	@Test
	public void recognizerPicksTheTeradataDefinition() throws Exception {
		// The connection is built directly, so open() must be called before getRawConnection has
		// anything for the recognizer to inspect.
		TeradataJDBCConnection c = new TeradataJDBCConnection(transientProfile("DBC", "dbc"), //$NON-NLS-1$ //$NON-NLS-2$
				TeradataJDBCConnectionFactory.class);
		c.open();
		DatabaseDefinition definition = new TeradataRecognizer().recognize((Connection) c.getRawConnection());
		assertEquals("Teradata", definition.getProduct()); //$NON-NLS-1$
		assertEquals("13.10", definition.getVersion()); //$NON-NLS-1$
		c.close();
	}

	@Test
	public void schemaCacheDialogListsTheSchemasAndKeepsTheChecked() throws Exception {
		// The dialog is constructed through Fixtures.sync so its widgets belong to the display
		// thread. open is posted with asyncExec because it blocks. The test thread then confirms
		// the SchemaCachePanel_6 shell before the SchemaCacheDialog_0 shell appears.
		SchemaCacheDialog dialog = Fixtures.sync(() -> new SchemaCacheDialog(null, URL + "/CHARSET=UTF8", "DBC", "dbc", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				SchemaCacheDialog.SchemaCacheOption.CACHE_SELECTED_SCHEMAS, "")); //$NON-NLS-1$
		Display.getDefault().asyncExec(dialog::open);
		Shell confirm = Fixtures.waitShell(Messages.SchemaCachePanel_6);
		Fixtures.sync(() -> {
			Fixtures.press(confirm, "OK"); //$NON-NLS-1$
			return null;
		});
		Shell shell = Fixtures.waitShell(Messages.SchemaCacheDialog_0);
		List<String> names = Fixtures.sync(() -> {
			List<String> all = new java.util.ArrayList<>();
			// Every listed name is recorded, and only conn_db is checked, compared ignoring case.
			// Pressing SchemaCachePanel_15 then applies the choice.
			for (TableItem item : Fixtures.find(shell, Table.class).get(0).getItems()) {
				all.add(item.getText());
				item.setChecked(item.getText().equalsIgnoreCase("conn_db")); //$NON-NLS-1$
			}
			Fixtures.press(shell, Messages.SchemaCachePanel_15);
			return all;
		});
		assertTrue(names.toString(), names.contains("DBC")); //$NON-NLS-1$
		// getCacheList is read on the display thread and must hold exactly the one checked schema.
		String[] kept = Fixtures.sync(dialog::getCacheList);
		assertEquals(1, kept.length);
		assertTrue(kept[0].equalsIgnoreCase("conn_db")); //$NON-NLS-1$
	}

	@Test
	public void schemaCacheDialogTakesOkAgainAfterAFailedFetch() throws Exception {
		// With the wrong password the schema fetch fails. Two message shells are answered in turn,
		// SchemaCachePanel_6 and then SchemaCachePanel_12, before the main dialog is driven.
		SchemaCacheDialog dialog = Fixtures.sync(() -> new SchemaCacheDialog(null, URL + "/CHARSET=UTF8", "DBC", "wrong", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				SchemaCacheDialog.SchemaCacheOption.CACHE_SELECTED_SCHEMAS, "")); //$NON-NLS-1$
		Display.getDefault().asyncExec(dialog::open);
		Fixtures.answer(Messages.SchemaCachePanel_6, "OK"); //$NON-NLS-1$
		Fixtures.answer(Messages.SchemaCachePanel_12, "OK"); //$NON-NLS-1$
		Shell shell = Fixtures.waitShell(Messages.SchemaCacheDialog_0);
		Fixtures.sync(() -> {
			// After SchemaCachePanel_2 and then SchemaCachePanel_15 are pressed, the dialog must
			// report DONT_CACHE_SCHEMAS with an empty cache list. This shows the confirming button
			// still takes effect after the failed fetch.
			Fixtures.press(shell, Messages.SchemaCachePanel_2);
			Fixtures.press(shell, Messages.SchemaCachePanel_15);
			return null;
		});
		assertEquals(SchemaCacheDialog.SchemaCacheOption.DONT_CACHE_SCHEMAS, Fixtures.sync(dialog::getCacheOption));
		assertEquals(0, Fixtures.sync(dialog::getCacheList).length);
	}
}
