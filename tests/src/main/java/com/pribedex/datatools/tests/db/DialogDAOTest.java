/*
 * Creates a database with a user under it that has no perm space, and writes two one-entry jar
 * files into a temporary directory. One test compares the SQLJ checks for dbc and for that user;
 * the other installs, reinstalls and replaces jars through the dialog DAO and reads the result
 * back through the catalog DAO.
 */
package com.pribedex.datatools.tests.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.dao.DAOConstants;
import com.pribedex.datatools.dao.DialogDAO;
import com.pribedex.datatools.util.dao.DAOException;

/** Java routine jars and SQLJ checks of the project's DialogDAO on the database stand-in. */
public class DialogDAOTest {
	private static final String DB = "ddao" + System.currentTimeMillis() % 1000000;
	private static Connection connection;
	private static File dir;

	@BeforeClass
	public static void createObjects() throws Exception {
		connection = Db.dbc();
		Db.run(connection, "CREATE DATABASE " + DB + " FROM DBC AS PERM = 10000000",
			"CREATE USER " + DB + "u FROM " + DB + " AS PASSWORD = pw, PERM = 0");
		dir = Files.createTempDirectory("jars").toFile();
		jar("with.jar", "p/Hello.class");
		jar("without.jar", "p/Other.class");
	}

	/**
	 * Each jar holds one entry of two bytes, so the jars differ only in the entry's name: with.jar
	 * has p/Hello.class, which procedure hi names, and without.jar does not.
	 */
	private static void jar(String name, String entry) throws Exception {
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(dir, name)))) {
			out.putNextEntry(new ZipEntry(entry));
			out.write(new byte[] { (byte) 0xCA, (byte) 0xFE });
			out.closeEntry();
		}
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	@Test
	public void sqljChecksFollowTheUsersRights() throws Exception {
		DialogDAO admin = Db.dao(DAOConstants.DIALOG_DAO, 0.0, connection);
		assertTrue(admin.installedSQLJ());
		assertTrue(admin.hasPermissionForSQLJ());
		// The user is given no grants here, so installedSQLJ stays true while hasPermissionForSQLJ
		// turns false; try-with-resources closes its session.
		try (Connection user = Db.logon("jdbc:teradata://localhost", DB + "u", "pw")) {
			DialogDAO dao = Db.dao(DAOConstants.DIALOG_DAO, 0.0, user);
			assertTrue(dao.installedSQLJ());
			assertFalse(dao.hasPermissionForSQLJ());
		}
	}

	@Test
	public void jarInstallReplaceAndPath() throws Exception {
		DialogDAO dao = Db.dao(DAOConstants.DIALOG_DAO, 0.0, connection);
		String path = dir.getAbsolutePath();
		dao.installJxspJar("hello", "CJ!with.jar", path, DB);
		dao.installJxspJar("other", "CJ!without.jar", path, DB);
		try {
			// Installing under the existing name hello must fail, and the DAO is expected to wrap
			// the driver's SQLException, whose error code is checked.
			dao.installJxspJar("hello", "CJ!with.jar", path, DB);
			fail("installed twice");
		} catch (DAOException e) {
			assertEquals(7971, ((SQLException) e.getCause()).getErrorCode());
		}
		// Makes routine hi depend on jar hello, so replacing hello with a jar that keeps
		// p/Hello.class succeeds and one without it is refused.
		Db.run(connection, "REPLACE PROCEDURE " + DB + ".hi (INOUT s VARCHAR(10)) LANGUAGE JAVA PARAMETER STYLE JAVA"
			+ " EXTERNAL NAME 'hello:p.Hello.hi'");
		dao.replaceJxspJar("hello", "CJ!with.jar", path, DB);
		try {
			dao.replaceJxspJar("hello", "CJ!without.jar", path, DB);
			fail("a jar without the routine's class replaced it silently");
		} catch (DAOException e) {
			assertEquals(7980, ((SQLException) e.getCause()).getErrorCode());
		}
		// Sets the Java path of hello to include jar other, which is why loadJarJarUsage then
		// lists other as the only path jar.
		dao.alterJxspJavaPath("hello", "(*,other)", DB);
		CatalogDAO catalog = Db.dao(DAOConstants.CATALOG_DAO, 0.0, connection);
		assertEquals(Arrays.asList("hello", "other"), Db.column(catalog.loadJxspJars(new String[] { DB }), "JARNAME"));
		assertEquals(Arrays.asList("other"), Db.column(catalog.loadJarJarUsage(new String[] { DB }), "PATHJARNAME"));
	}
}
