/*
 * Creates a QCD on a fresh database through QCDAccess and checks each step in turn. Before
 * creation the check reports SQL code 3807, and createQCD leaves code 0. A plan stored under a
 * query id has more than two steps, and deleting it leaves QuerySteps empty.
 */
package com.pribedex.datatools.tests.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;

/** Setting up a query capture database: its tables from SystemFE.CreateQCF and the bundled delete macro. */
public class QcdSetupTest {
	@BeforeClass
	public static void setUp() throws Exception {
		Plans.setUp();
	}

	@Test
	public void createQcdMakesTablesAndADeleteMacroThatRemovesAPlan() throws Exception {
		Plans.exec("CREATE DATABASE setupqcd FROM DBC AS PERM = 1000000"); //$NON-NLS-1$
		QCDAccess qcd = new QCDAccess(new DatabaseIdentifier(Plans.PROFILE, "DBC"), "setupqcd", null); //$NON-NLS-1$ //$NON-NLS-2$
		qcd.checkForQcd();
		// Taken before the QCD tables exist.
		assertEquals(3807, qcd.getSQLCode());
		qcd.createQCD();
		assertEquals(qcd.getLastError(), 0, qcd.getSQLCode());
		// Stores the join's plan under the name setup_join and returns its query id.
		int id = qcd.getQCDQueryId(Plans.JOIN, "setup_join", false, 0); //$NON-NLS-1$
		assertTrue(id > 0);
		assertTrue(qcd.getQCDSteps(id).size() > 2);
		assertTrue(qcd.deleteQCDQuery(id));
		try (Statement s = Plans.conn.createStatement();
			ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM setupqcd.QuerySteps")) { //$NON-NLS-1$
			rs.next();
			// The delete removed every step row of the only stored plan.
			assertEquals(0, rs.getInt(1));
		}
		qcd.cleanUp();
	}
}
