/*
 * Builds one uniquely named database before the tests, holding two tables linked by a foreign key,
 * a check constraint, a secondary index, a view, a macro and a join index, then checks what the
 * catalog DAO reports about them. All tests share one connection logged on as dbc, which stays
 * open until the class is done, and each test makes its own DAO through Db.dao with a version
 * number. The join index test asks a DAO made for 12.0 and one made for 13.10 the same question
 * and compares the answers.
 */
package com.pribedex.datatools.tests.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.dao.DAOConstants;

/** Catalog queries of the project's CatalogDAO on objects made here on the database stand-in. */
public class CatalogDAOTest {
	/**
	 * The suffix is the clock in milliseconds modulo 1000000, so 1700000123456 gives cdao123456
	 * and 1700000001234 gives cdao1234; runs started at different times almost always get
	 * different names.
	 */
	private static final String DB = "cdao" + System.currentTimeMillis() % 1000000;
	private static Connection connection;

	@BeforeClass
	public static void createObjects() throws Exception {
		connection = Db.dbc();
		// Order matters: the foreign key of emp needs dept, and the view, macro and join index
		// need emp; Db.run stops at the first failing statement, and a failure here fails every
		// test in the class.
		Db.run(connection, "CREATE DATABASE " + DB + " FROM DBC AS PERM = 10000000",
			"CREATE TABLE " + DB + ".dept (id INTEGER NOT NULL, name VARCHAR(30), CONSTRAINT dept_pk PRIMARY KEY (id))",
			"CREATE TABLE " + DB + ".emp (id INTEGER NOT NULL, dept INTEGER, salary DECIMAL(10,2),"
				+ " CONSTRAINT sal_ck CHECK (salary > 0), CONSTRAINT emp_fk FOREIGN KEY (dept) REFERENCES " + DB
				+ ".dept (id)) PRIMARY INDEX (id) INDEX emp_ix (dept)",
			"CREATE VIEW " + DB + ".emp_v AS SELECT id, salary FROM " + DB + ".emp",
			"CREATE MACRO " + DB + ".raise (pct INTEGER) AS (UPDATE " + DB + ".emp SET salary = salary + :pct;)",
			"CREATE JOIN INDEX " + DB + "." + DB + "ji AS SELECT e.id, d.name FROM " + DB + ".emp e, " + DB
				+ ".dept d WHERE e.dept = d.id PRIMARY INDEX (id)");
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	@Test
	public void keysConstraintsAndIndexesOfATable() throws Exception {
		CatalogDAO dao = Db.dao(DAOConstants.CATALOG_DAO, 0.0, connection);
		String[] emp = { DB, "emp" };
		assertEquals(Arrays.asList("id"), Db.column(dao.getPrimaryKey(new String[] { DB, "dept" }), "COLUMN_NAME"));
		List<Map<String, Object>> fks = dao.getForeignKeys(emp);
		assertEquals(Arrays.asList("dept"), Db.column(fks, "ParentTable"));
		assertEquals(Arrays.asList("dept"), Db.column(fks, "ChildKeyColumn"));
		assertEquals(Arrays.asList("sal_ck"), Db.column(dao.getCheckConstraint(emp), "ConstraintName"));
		List<Map<String, Object>> indexes = dao.getIndexes(emp);
		// The table has a primary index, the secondary index emp_ix and a join index over it;
		// containsAll only requires these three type codes among the rows, in any order and
		// alongside others.
		assertTrue(Db.column(indexes, "IndexType").containsAll(Arrays.asList("P", "S", "J")));
		assertTrue(Db.column(indexes, "IndexName").contains("emp_ix"));
		// The condition is passed as SQL text and keeps only tables and views, so the macro and
		// the join index drop out; comparing whole lists also fixes the order the DAO returns.
		assertEquals(Arrays.asList("dept", "emp", "emp_v"),
			Db.column(dao.loadTables(new String[] { DB }, "TableKind = 'T' OR TableKind = 'V'"), "TableName"));
		assertEquals(Arrays.asList("raise"), Db.column(dao.loadMacros(new String[] { DB }), "MacroName"));
		String ddl = dao.showObject(new String[] { "TABLE", DB, "emp" });
		assertTrue(ddl, ddl.contains("FOREIGN KEY") && ddl.contains("INDEX emp_ix"));
	}

	@Test
	public void joinIndexMembersBeforeAndFromThirteen() throws Exception {
		CatalogDAO old = Db.dao(DAOConstants.CATALOG_DAO, 12.0, connection);
		CatalogDAO current = Db.dao(DAOConstants.CATALOG_DAO, 13.10, connection);
		// The join index was created in DB under the name DB followed by ji, for example
		// cdao123456ji, and getJoinMembers is given that name twice and then the database.
		String ji = DB + "ji";
		assertEquals(Arrays.asList(ji), Db.column(current.getJoinIndexes(new String[] { DB }), "TableName"));
		List<Map<String, Object>> before = old.getJoinMembers(new String[] { ji, ji, DB });
		List<Map<String, Object>> after = current.getJoinMembers(new String[] { ji, ji, DB });
		assertEquals(Arrays.asList("dept", "emp"), Db.column(after, "TableName"));
		// Only the 13.10 rows are checked for table names; the 12.0 DAO must return the same
		// column names in the same order.
		assertEquals(Db.column(after, "ColumnName"), Db.column(before, "ColumnName"));
	}

	@Test
	public void jarQueriesPutBackTheDefaultDatabase() throws Exception {
		CatalogDAO dao = Db.dao(DAOConstants.CATALOG_DAO, 0.0, connection);
		// The default database is read before and after the jar listing, which returns no rows on
		// this new database, and must come back unchanged.
		String before = dao.getDefaultDB();
		assertEquals(0, dao.loadJxspJars(new String[] { DB }).size());
		assertEquals(before, dao.getDefaultDB());
	}
}
