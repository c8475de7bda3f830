/*
 * Checks JXSPSQLUtil's SQLJ checks and jar install directly over JDBC, without the workbench
 * fixture. The first two tests log on to host names built from RUN, and the third uses localhost
 * with a database named from RUN, so each run gets names of its own. Calls that open a dialog go
 * through answering, which runs them on the UI thread and presses the expected button.
 */
package com.pribedex.datatools.tests.jxsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.tests.Fixtures;
import com.pribedex.jdbc.TeraDriver;

/** The SQLJ checks and the jar install of Java routines against databases without SQLJ, without access to it and with the jar id taken. */
public class SqljTest {
	/**
	 * At most eight digits from the nanosecond clock, shared by every test of one run.
	 */
	private static final String RUN = "" + System.nanoTime() % 100000000;

	private static Connection logon(String host, String user, String password) throws Exception {
		Properties logon = new Properties();
		logon.setProperty("user", user);
		logon.setProperty("password", password);
		return new TeraDriver().connect("jdbc:teradata://" + host, logon);
	}

	/** Runs the call on the UI thread, where it opens its dialog, and answers the dialog. */
	private static <T> T answering(Callable<T> call, String title, String button) throws Exception {
		// The slot holds either the call's value or the exception it threw, which is rethrown on
		// the test thread. After the answer it polls 100 times at 100 ms, up to 10 s, treating
		// null as not yet done.
		AtomicReference<Object> result = new AtomicReference<>();
		Fixtures.async(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				result.set(e);
			}
		});
		Fixtures.answer(title, button);
		for (int i = 0; i < 100 && result.get() == null; i++) {
			Thread.sleep(100);
		}
		if (result.get() instanceof Exception) {
			throw (Exception) result.get();
		}
		@SuppressWarnings("unchecked")
		T t = (T) result.get();
		return t;
	}

	@Test
	public void databaseWithoutSqljIsError3802() throws Exception {
		try (Connection c = logon("jxnosqlj" + RUN, "dbc", "dbc")) {
			// Removing the SQLJ row from DBC.DBase makes the database look as if it had no SQLJ.
			// The permission check is still expected to pass.
			c.createStatement().execute("DELETE FROM DBC.DBase WHERE DatabaseName = 'SQLJ'");
			assertFalse(answering(() -> JXSPSQLUtil.installedSQLJ(c), "Java Stored Procedures not supported.", "Ok"));
			assertTrue(JXSPSQLUtil.hasPermissionForSQLJ(c));
		}
	}

	@Test
	public void userWithoutSqljAccessIsError3524() throws Exception {
		String host = "jxsqlj" + RUN;
		try (Connection dbc = logon(host, "dbc", "dbc")) {
			// A new user without SQLJ access: SQLJ is installed, but the permission check must
			// fail after its dialog.
			dbc.createStatement().execute("CREATE USER jxuser FROM DBC AS PERM = 1000, PASSWORD = jxuser");
		}
		try (Connection c = logon(host, "jxuser", "jxuser")) {
			assertTrue(JXSPSQLUtil.installedSQLJ(c));
			assertFalse(answering(() -> JXSPSQLUtil.hasPermissionForSQLJ(c), "Java Stored Procedures not supported.", "Ok"));
		}
	}

	@Test
	public void installingATakenJarIdIsError7971AndReplacesTheJar() throws Exception {
		String db = "jxj" + RUN;
		File dir = Files.createTempDirectory("jxjar").toFile();
		// A jar of one entry with two bytes, which is enough for the install calls here.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "lib.jar")))) {
			jar.putNextEntry(new ZipEntry("demo/Lib.class"));
			jar.write(new byte[] { (byte) 0xCA, (byte) 0xFE });
		}
		try (Connection c = logon("localhost", "dbc", "dbc"); Statement s = c.createStatement()) {
			s.execute("CREATE DATABASE " + db + " FROM DBC AS PERM = 100000");
			// The first install succeeds without a dialog. The second uses the same jar id, so it
			// asks Replace Jar and, answered Yes, returns true.
			assertTrue(JXSPSQLUtil.installJar(c, "lib.jar", "LibJar", dir.getPath(), db));
			assertTrue(answering(() -> JXSPSQLUtil.installJar(c, "lib.jar", "LibJar", dir.getPath(), db), "Replace Jar", "Yes"));
			// With db as the default database, SQLJ.JARS must count exactly one jar, showing the
			// jar was replaced rather than added.
			s.execute("DATABASE " + db);
			try (ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM SQLJ.JARS")) {
				rs.next();
				assertEquals(1, rs.getInt(1));
			}
		}
	}
}
