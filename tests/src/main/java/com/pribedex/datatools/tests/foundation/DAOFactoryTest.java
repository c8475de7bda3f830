/*
 * Checks that the DAO factory returns a Teradata catalog DAO for version 6.2 and that the SQL a
 * key resolves to depends on the version range set on that DAO.
 */
package com.pribedex.datatools.tests.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.pribedex.datatools.dao.DAOConstants;
import com.pribedex.datatools.dao.DatatoolsDAOFactoryGenerator;
import com.pribedex.datatools.dao.TeradataCatalogDAO;
import com.pribedex.datatools.util.dao.DAO;

public class DAOFactoryTest {
	@Test
	public void catalogDAOWithSQLForVersion() throws Exception {
		// 6.2 is the database version the DAO keeps, as the next assertion shows.
		DAO dao = DatatoolsDAOFactoryGenerator.getDAOFactory().getDAO(DAOConstants.CATALOG_DAO, 6.2);
		assertTrue(dao instanceof TeradataCatalogDAO);
		TeradataCatalogDAO catalog = (TeradataCatalogDAO) dao;
		assertEquals(6.2, catalog.getDbVersion(), 0.0);
		// no version: the newest bundle holding the key (12.0)
		assertTrue(catalog.getSQL(DAOConstants.CATALOG_0023).contains("DBC.DBCInfo"));
		// With the half-open range "[6.0, 12.0)" the 12.0 bundle is excluded, so the same key
		// resolves to the older "HELP SESSION" text.
		catalog.setVersion("[6.0, 12.0)");
		assertEquals("HELP SESSION", catalog.getSQL(DAOConstants.CATALOG_0023));
	}
}
