/*
 * Creates a database with a user, a role and a table, and drives the privileges DAO, built
 * directly on the dbc connection with a version number rather than through the factory, to grant,
 * list and revoke rights.
 */
package com.pribedex.datatools.tests.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dao.PrivilegesDAO;
import com.pribedex.datatools.dao.PrivilegesSQLBundle;

/** Granting, listing and revoking rights with the project's PrivilegesDAO on the database stand-in. */
public class PrivilegesDAOTest {
	private static final String DB = "pdao" + System.currentTimeMillis() % 1000000;
	private static Connection connection;

	@BeforeClass
	public static void createObjects() throws Exception {
		connection = Db.dbc();
		Db.run(connection, "CREATE DATABASE " + DB + " FROM DBC AS PERM = 10000000",
			"CREATE USER " + DB + "u FROM " + DB + " AS PASSWORD = pw, PERM = 0",
			"CREATE ROLE " + DB + "r",
			"CREATE TABLE " + DB + ".t (id INTEGER)");
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	@Test
	public void grantWithOptionThenRevokeOptionThenRight() throws Exception {
		// Both passes use the same user and table; the first must end with no rights left on t, or
		// the second starts from a different state.
		for (double version : new double[] { 6.2, 13.10 }) {
			PrivilegesDAO dao = new PrivilegesDAO(connection, version, new PrivilegesSQLBundle());
			String user = DB + "u";
			// The second flag gives the grant option: after it GrantAuthority reads Y, revoking
			// with it set keeps the right but turns it to N, and revoking with it cleared removes
			// the right.
			dao.grantPrivilege(user, DB, "t", "SELECT", false, true, "Table");
			assertEquals(Arrays.asList("R"), Db.column(dao.getPrivilegesForUser(user, DB, "t"), "AccessRight"));
			assertEquals(Arrays.asList("Y"), Db.column(dao.getNonPublicPrivileges(user, DB, "t"), "GrantAuthority"));
			dao.revokePrivilege(user, DB, "t", "SELECT", false, true, "Table");
			assertEquals(Arrays.asList("N"), Db.column(dao.getNonPublicPrivileges(user, DB, "t"), "GrantAuthority"));
			dao.revokePrivilege(user, DB, "t", "SELECT", false, false, "Table");
			assertEquals(Collections.emptyList(), dao.getAllPrivileges(DB, "t"));
		}
	}

	@Test
	public void rightsOfARoleOnADatabase() throws Exception {
		PrivilegesDAO dao = new PrivilegesDAO(connection, 13.10, new PrivilegesSQLBundle());
		// The object name is the database itself with kind Schema, and the role's rights are then
		// read with All as the object.
		dao.grantPrivilege(DB + "r", DB, DB, "INSERT", true, false, "Schema");
		assertEquals(Arrays.asList("I"), Db.column(dao.getPrivilegesForRole(DB + "r", DB, "All"), "AccessRight"));
		assertTrue(Db.column(new PrivilegesDAO(connection, 6.2, new PrivilegesSQLBundle()).getRoles(), "RoleName")
			.contains(DB + "r"));
	}
}
