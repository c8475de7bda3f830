/*
 * Tests PrivilegesModel against one database connection opened once for the class. createObjects
 * makes a fresh database that holds two users and a table t, and model() builds a model that looks
 * at t for one chosen user. The first test walks Select through four steps: grant, grant of its
 * grant option, revoke of the option, then revoke of the right. It reads the display list after
 * each step. The second test checks that a user who is not the owner is offered only the rights he
 * holds with grant option. Both tests share the one connection, which close() releases after the
 * last test.
 */
package com.pribedex.datatools.tests.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dao.PrivilegesDAO;
import com.pribedex.datatools.dao.PrivilegesSQLBundle;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.sqldev.models.privileges.DBObjectTypes;
import com.pribedex.datatools.sqldev.models.privileges.PrivUtils;
import com.pribedex.datatools.sqldev.models.privileges.Privilege;
import com.pribedex.datatools.sqldev.models.privileges.PrivilegesModel;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.jdbc.TeraDriver;

/** The GRANT/REVOKE model over the project's PrivilegesDAO on the database stand-in. */
public class PrivilegesModelTest {
	/**
	 * The clock's last six millisecond digits give each run its own name: a reading ending in
	 * 123456 gives pmod123456, with users pmod123456a and pmod123456b. A reading ending in 42
	 * gives the shorter pmod42.
	 */
	private static final String DB = "pmod" + System.currentTimeMillis() % 1000000; //$NON-NLS-1$
	private static Connection connection;

	@BeforeClass
	public static void createObjects() throws Exception {
		Properties logon = new Properties();
		logon.setProperty("user", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		logon.setProperty("password", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		// This one connection serves the setup and every model the tests build. It stays open
		// until close().
		connection = new TeraDriver().connect("jdbc:teradata://localhost", logon); //$NON-NLS-1$
		try (Statement s = connection.createStatement()) {
			s.execute("CREATE DATABASE " + DB + " FROM DBC AS PERM = 10000000"); //$NON-NLS-1$ //$NON-NLS-2$
			// Both users are made inside the new database with no permanent space, so their names
			// are the database name plus a or b. User a is the grantor in the second test, and b
			// is the grantee in both tests.
			s.execute("CREATE USER " + DB + "a FROM " + DB + " AS PASSWORD = pw, PERM = 0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			s.execute("CREATE USER " + DB + "b FROM " + DB + " AS PASSWORD = pw, PERM = 0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			s.execute("CREATE TABLE " + DB + ".t (id INTEGER)"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	/** A model on table t for the user, as the logon user sees it. */
	private static PrivilegesModel model(String logonUser, String user) {
		// The DAO and the model receive the same version value; keep the two in step if it
		// changes.
		PrivilegesModel model = new PrivilegesModel(new PrivilegesDAO(connection, 13.10, new PrivilegesSQLBundle()),
			LoggerFactory.getLogger("com.pribedex.datatools.sqldev.models")); //$NON-NLS-1$
		model.setLogonUser(logonUser);
		model.setDbVersion(13.10);
		// The schema information is read from the catalog through the shared connection, so it
		// includes the objects made in createObjects.
		model.setSchemaInfo(PrivUtils.buildSchemaInfo(new TeradataCatalogDatabase(connection)));
		model.setObject(DB, "t", DBObjectTypes.TABLE); //$NON-NLS-1$
		model.setSelectedUser(user);
		// The grantee is the selected user, treated as a user target.
		model.setCurrentTargetType(PrivilegesModel.TargetTypes.USERS);
		return model;
	}

	@Test
	public void ownerGrantsARightThenItsGrantOptionAndRevokesBoth() throws Exception {
		PrivilegesModel model = model("DBC", DB + "b"); //$NON-NLS-1$ //$NON-NLS-2$
		// User b starts with no rights on t, so nothing is displayed and Select is offered as a
		// plain grant.
		assertTrue(model.getDisplayPrivileges().isEmpty());
		assertTrue(model.getGrantPrivileges(model.getDisplayPrivileges()).contains("Select")); //$NON-NLS-1$
		model.grant(Arrays.asList("Select")); //$NON-NLS-1$
		List<Privilege> shown = model.getDisplayPrivileges();
		assertEquals(1, shown.size());
		assertFalse(shown.get(0).isGrantable());
		// Once Select is held without grant option, the grant list offers it again under this
		// suffixed label. grant must receive that label to add the option.
		String again = "Select (granted without grant option)"; //$NON-NLS-1$
		assertTrue(model.getGrantPrivileges(shown).contains(again));
		// With grant-with checked, granting the suffixed label makes the first displayed row
		// grantable.
		model.setGrantWithChecked(true);
		model.grant(Arrays.asList(again));
		shown = model.getDisplayPrivileges();
		assertTrue(shown.get(0).isGrantable());
		List<String> revocable = model.getRevokePrivileges(shown);
		assertEquals(Arrays.asList("Select (with grant option)"), revocable); //$NON-NLS-1$
		// Checking revoke-grant-with makes revoke take away only the grant option and keep Select.
		// Unchecking it for the second revoke removes the right itself and empties the list.
		model.setRevokeGrantWithChecked(true);
		model.revoke(revocable);
		shown = model.getDisplayPrivileges();
		assertFalse(shown.get(0).isGrantable());
		model.setRevokeGrantWithChecked(false);
		model.revoke(model.getRevokePrivileges(shown));
		assertEquals(Collections.emptyList(), model.getDisplayPrivileges());
	}

	@Test
	public void aUserWhoIsNotAnOwnerOffersOnlyWhatHeMayGrant() throws Exception {
		// DBC grants user a Insert with grant option and Update without it.
		PrivilegesModel owner = model("DBC", DB + "a"); //$NON-NLS-1$ //$NON-NLS-2$
		owner.setGrantWithChecked(true);
		owner.grant(Arrays.asList("Insert")); //$NON-NLS-1$
		owner.setGrantWithChecked(false);
		owner.grant(Arrays.asList("Update")); //$NON-NLS-1$
		// Logged on as user a, only Insert is offered for granting to b, because a holds Update
		// without grant option.
		PrivilegesModel model = model(DB + "a", DB + "b"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Arrays.asList("Insert"), model.getGrantPrivileges(model.getDisplayPrivileges())); //$NON-NLS-1$
	}
}
