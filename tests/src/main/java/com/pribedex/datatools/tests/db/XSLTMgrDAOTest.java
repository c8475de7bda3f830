/*
 * Creates a database with a table and a user without rights, then checks the stylesheet DAO:
 * registering, listing, reading and dropping a stylesheet, building a canonical schema for a
 * query, and the sysxml checks. Most of its methods take the connection to use as an argument, so
 * one DAO made on the dbc session is also asked about other sessions.
 */
package com.pribedex.datatools.tests.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dao.DAOConstants;
import com.pribedex.datatools.dao.XSLTMgrDAO;
import com.pribedex.datatools.util.dao.DAOException;

/** The stylesheet repository and canonical schema of the project's XSLTMgrDAO on the database stand-in. */
public class XSLTMgrDAOTest {
	private static final String DB = "xdao" + System.currentTimeMillis() % 1000000;
	/**
	 * The text read back must equal this string exactly, so the repository has to return the
	 * stylesheet as stored.
	 */
	private static final String XSLT = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>";
	private static Connection connection;

	@BeforeClass
	public static void createObjects() throws Exception {
		connection = Db.dbc();
		Db.run(connection, "CREATE DATABASE " + DB + " FROM DBC AS PERM = 10000000",
			"CREATE USER " + DB + "u FROM " + DB + " AS PASSWORD = pw, PERM = 0",
			"CREATE TABLE " + DB + ".item (id INTEGER NOT NULL, label VARCHAR(20)) PRIMARY INDEX (id)");
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	@Test
	public void stylesheetRegisteredReadAndDropped() throws Exception {
		XSLTMgrDAO dao = Db.dao(DAOConstants.XSLT_DAO, 13.10, connection);
		// Deriving the URI from DB keeps it apart from stylesheets left by other runs.
		String uri = DB + ".xsl";
		dao.registerXSLT(connection, uri, new StringReader(XSLT));
		assertTrue(Db.column(dao.getXSLTList(), "STYLESHEETURI").contains(uri));
		assertEquals(XSLT, dao.getXSLTByName(connection, uri));
		dao.dropXSLT(connection, uri);
		assertFalse(Db.column(dao.getXSLTList(), "STYLESHEETURI").contains(uri));
		try {
			// A second drop of the same URI must raise DAOException; only its type is checked.
			dao.dropXSLT(connection, uri);
			fail("dropped a stylesheet that is not there");
		} catch (DAOException e) {
			// the procedure did not report success
		}
	}

	@Test
	public void canonicalSchemaOfAQueryAndSessionMode() throws Exception {
		XSLTMgrDAO dao = Db.dao(DAOConstants.XSLT_DAO, 13.10, connection);
		String xsd = dao.generateCanonicalXSD(connection, "SELECT id, label FROM " + DB + ".item", null, null, "dbc", "dbc");
		assertTrue(xsd, xsd.contains("name=\"id\"") && xsd.contains("xs:int") && xsd.contains("name=\"label\""));
		// TMODE=ANSI in the URL opens a session in the other session mode; the same kind of query
		// there must fail with the code checked on the wrapped SQLException.
		try (Connection ansi = Db.logon("jdbc:teradata://localhost/TMODE=ANSI", "dbc", "dbc")) {
			dao.generateCanonicalXSD(ansi, "SELECT id FROM " + DB + ".item", null, null, "dbc", "dbc");
			fail("ran in the other session mode");
		} catch (DAOException e) {
			assertEquals(5510, ((SQLException) e.getCause()).getErrorCode());
		}
	}

	@Test
	public void sysxmlChecksFollowTheUsersRights() throws Exception {
		XSLTMgrDAO dao = Db.dao(DAOConstants.XSLT_DAO, 13.10, connection);
		assertTrue(dao.installedSysxml(connection) && dao.supportsSysxml(connection) && dao.installedUnicodeSysxml(connection));
		try (Connection user = Db.logon("jdbc:teradata://localhost", DB + "u", "pw")) {
			// The user without rights still sees sysxml installed but not supported.
			assertTrue(dao.installedSysxml(user));
			assertFalse(dao.supportsSysxml(user));
		}
	}
}
