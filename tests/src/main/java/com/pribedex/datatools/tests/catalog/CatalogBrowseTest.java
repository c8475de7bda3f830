/*
 * Creates a database once per class through the driver on localhost as dbc, holding dept and emp
 * tables, a view, a macro, a procedure, a function, a trigger, a join index and a hash index. The
 * tests then check the catalog model built over it. The catalog is reached in two ways: schema()
 * asks the catalog provider of the Teradata 13.10 definition about the shared raw connection, and
 * schema(profile, reconnect) reads the shared database of a connection profile. The static
 * connection opened in createObjects must stay open until close, because every run call and
 * schema() uses it.
 */
package com.pribedex.datatools.tests.catalog;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTrigger;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;
import com.pribedex.datatools.tests.Fixtures;

/** Browses a database made here on the database stand-in through the catalog model. */
public class CatalogBrowseTest {
	/**
	 * The database name takes the last six digits of the clock, so for 1712345678901 it becomes
	 * cat678901, which keeps it short and makes it differ between runs.
	 */
	private static final String DB = "cat" + System.currentTimeMillis() % 1000000;
	private static Connection connection;

	@BeforeClass
	public static void createObjects() throws Exception {
		// The driver is created by class name and connected directly, without a connection
		// profile, so objects can be created before the catalog model reads them.
		Driver driver = (Driver) Class.forName("com.pribedex.jdbc.TeraDriver").getDeclaredConstructor().newInstance();
		Properties logon = new Properties();
		logon.put("user", "dbc");
		logon.put("password", "dbc");
		connection = driver.connect("jdbc:teradata://localhost", logon);
		// The statements run in order and each one relies on earlier ones: emp references dept,
		// and the view, macro, trigger and indexes name emp or dept. If any statement fails,
		// createObjects fails and no test of the class runs.
		run("CREATE DATABASE " + DB + " FROM DBC AS PERM = 10000000",
			"CREATE TABLE " + DB + ".dept (id INTEGER NOT NULL, name VARCHAR(30), CONSTRAINT dept_pk PRIMARY KEY (id))",
			"CREATE TABLE " + DB + ".emp (id INTEGER NOT NULL, dept INTEGER, salary DECIMAL(10,2),"
				+ " CONSTRAINT sal_ck CHECK (salary > 0), CONSTRAINT emp_fk FOREIGN KEY (dept) REFERENCES " + DB + ".dept (id))"
				+ " PRIMARY INDEX (id) INDEX emp_ix (dept)",
			"CREATE VIEW " + DB + ".emp_v AS SELECT id, salary FROM " + DB + ".emp",
			"CREATE MACRO " + DB + ".raise (pct INTEGER) AS (UPDATE " + DB + ".emp SET salary = salary + :pct;)",
			"REPLACE PROCEDURE " + DB + ".add_dept (IN did INTEGER, OUT n INTEGER) BEGIN INSERT INTO " + DB
				+ ".dept (id) VALUES (:did); SELECT COUNT(*) INTO :n FROM " + DB + ".dept; END;",
			"REPLACE FUNCTION " + DB + ".twice (x INTEGER) RETURNS INTEGER LANGUAGE SQL CONTAINS SQL DETERMINISTIC"
				+ " SQL SECURITY DEFINER COLLATION INVOKER INLINE TYPE 1 RETURN x * 2",
			"CREATE TRIGGER " + DB + ".emp_trg AFTER INSERT ON " + DB + ".emp FOR EACH ROW (UPDATE " + DB
				+ ".dept SET name = name WHERE id = 0;)",
			"CREATE JOIN INDEX " + DB + ".emp_ji AS SELECT e.id, d.name FROM " + DB + ".emp e, " + DB
				+ ".dept d WHERE e.dept = d.id PRIMARY INDEX (id)",
			"CREATE HASH INDEX " + DB + ".emp_hi (salary) ON " + DB + ".emp BY (id)");
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	/**
	 * All statements share one Statement, which try-with-resources closes even when an execute
	 * throws. Statements after a failing one are not run.
	 */
	private static void run(String... statements) throws Exception {
		try (Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	/** The catalog the Teradata definition's provider gives for the connection. */
	private static TeradataCatalogSchema schema() {
		// The cast holds only if the definition registered for vendor Teradata and version 13.10
		// gives a Teradata catalog provider. That version is the same one Fixtures writes into new
		// profiles.
		TeradataCatalogDatabase database = (TeradataCatalogDatabase) DatabaseDefinitionRegistryImpl.INSTANCE
				.getDefinition("Teradata", "13.10").getDatabaseCatalogProvider().getCatalogDatabase(connection);
		return (TeradataCatalogSchema) find(database.getSchemas(), DB);
	}

	/**
	 * Names are compared ignoring case, so the tests do not depend on the case in which the
	 * catalog reports names.
	 */
	private static SQLObject find(List<?> objects, String name) {
		for (Object object : objects) {
			if (((SQLObject) object).getName().equalsIgnoreCase(name)) {
				return (SQLObject) object;
			}
		}
		throw new AssertionError(name + " not in " + names(objects));
	}

	/**
	 * The names are lower-cased and kept in model order. Comparing toString against a text such as
	 * "[id, dept, salary]" therefore checks the order of the columns as well as the names.
	 */
	private static List<String> names(List<?> objects) {
		List<String> names = new ArrayList<String>();
		for (Object object : objects) {
			names.add(((SQLObject) object).getName().toLowerCase());
		}
		return names;
	}

	private static List<String> memberColumns(Index index) {
		List<String> names = new ArrayList<String>();
		for (Object member : index.getMembers()) {
			names.add(((IndexMember) member).getColumn().getName().toLowerCase());
		}
		return names;
	}

	@Test
	public void browseDownToColumnsAndParameters() {
		TeradataCatalogSchema schema = schema();
		// DB is made by CREATE DATABASE, not CREATE USER, so it is not a user. DBC, checked later,
		// is one.
		assertFalse(schema.isDbUser());

		TeradataCatalogTable dept = (TeradataCatalogTable) find(schema.getTables(), "dept");
		TeradataCatalogTable emp = (TeradataCatalogTable) find(schema.getTables(), "emp");
		assertEquals("[id, dept, salary]", names(emp.getColumns()).toString());
		assertEquals("[id]", names(dept.getPrimaryKey().getMembers()).toString());
		// emp declares exactly one foreign key, emp_fk, so index 0 is that key.
		ForeignKey fk = (ForeignKey) emp.getForeignKeys().get(0);
		assertSame(dept, fk.getReferencedTable());
		// assertSame checks object identity: the foreign key must point at the same dept table and
		// the same primary-key object that the schema itself holds, not at copies of them.
		assertSame(dept.getPrimaryKey(), fk.getUniqueConstraint());
		CheckConstraint check = (CheckConstraint) find(emp.getConstraints(), "sal_ck");
		assertTrue(check.getSearchCondition().getSQL().toLowerCase().contains("salary"));
		// This assumes the primary index comes first in emp's index list, ahead of the secondary
		// index emp_ix.
		Index primary = (Index) emp.getIndex().get(0);
		assertTrue(primary instanceof TeradataCatalogPrimaryIndex);
		assertEquals("[id]", memberColumns(primary).toString());
		assertEquals("[dept]", memberColumns((Index) find(emp.getIndex(), "emp_ix")).toString());

		TeradataCatalogTrigger trigger = (TeradataCatalogTrigger) find(emp.getTriggers(), "emp_trg");
		assertSame(emp, trigger.getSubjectTable());
		assertTrue(trigger.isEnabled());

		TeradataCatalogView view = (TeradataCatalogView) find(schema.getTables(), "emp_v");
		assertEquals("[id, salary]", names(view.getColumns()).toString());
		assertFalse(view.isBroken());

		TeradataCatalogMacro macro = (TeradataCatalogMacro) find(schema.getMacros(), "raise");
		assertEquals("[pct]", names(macro.getParameters()).toString());
		// The macro is kept only in the macro list and must not also appear among the procedures.
		assertFalse(schema.getProcedures().contains(macro));
		TeradataCatalogProcedure procedure = (TeradataCatalogProcedure) find(schema.getProcedures(), "add_dept");
		assertEquals("[did, n]", names(procedure.getParameters()).toString());
		assertEquals(ParameterMode.OUT_LITERAL, ((Parameter) procedure.getParameters().get(1)).getMode());
		TeradataCatalogUserDefinedFunction udf = (TeradataCatalogUserDefinedFunction) find(schema.getUDFs(), "twice");
		assertEquals("[x]", names(udf.getParameters()).toString());
		assertNotNull(((Parameter) udf.getParameters().get(0)).getDataType());

		TeradataCatalogJoinIndex join = (TeradataCatalogJoinIndex) find(schema.getIndices(), "emp_ji");
		// Only checks that id and name are among the members; the order and any further members
		// are not checked.
		assertTrue(memberColumns(join).containsAll(java.util.Arrays.asList("id", "name")));
		assertTrue(find(schema.getIndices(), "emp_hi") instanceof TeradataCatalogHashIndex);
	}

	/**
	 * A schema the profile caches loads from its cache file on reconnect; Refresh reads the database and rewrites
	 * the file, and Delete Cache on the profile's property page deletes it.
	 */
	@Test
	public void cachedSchemaLoadsFromItsFileUntilDeleteCache() throws Exception {
		Properties p = new Properties();
		// The option caches just the schemas in the list, which is comma-separated; here that is
		// SYSUDTLIB and the test database.
		p.setProperty("com.pribedex.datatools.dtp.connection.schema.cache.option", "CACHE_SELECTED_SCHEMAS");
		p.setProperty("com.pribedex.datatools.dtp.connection.schema.cache.list", "SYSUDTLIB," + DB);
		IConnectionProfile profile = connectedProfile("Catalog test", "localhost", "DBC", "dbc", p);
		try {
			TeradataCatalogSchema schema = schema(profile, false);
			assertFalse(schema.isFromCache());
			assertFalse(schema.getTables().isEmpty());
			TeradataCatalogSchema dbc = (TeradataCatalogSchema) find(schema.getDatabase().getSchemas(), "DBC");
			assertTrue(dbc.isDbUser());
			assertFalse(dbc.isFromCache());
			// This table is created after the first load, so a schema read from the cache file
			// does not have it. That is how the next lines tell a cached load from a database
			// read.
			run("CREATE TABLE " + DB + ".cached_later (a INTEGER)");
			schema = schema(profile, true);
			assertTrue(schema.isFromCache());
			assertFalse(names(schema.getTables()).contains("cached_later"));
			schema.refresh();
			assertTrue(names(schema.getTables()).contains("cached_later"));
			// After another reconnect, the table is still present, which shows that refresh also
			// rewrote the cache file.
			assertTrue(names(schema(profile, true).getTables()).contains("cached_later"));

			// blockOnOpen is false so that open returns at once and the sync call does not wait
			// for the dialog to close.
			PreferenceDialog dialog = Fixtures.sync(() -> {
				PreferenceDialog d = PreferencesUtil.createPropertyDialogOn(null, (IAdaptable) profile,
					"com.pribedex.datatools.dtp.connectivity.db.teradata.page", null, null);
				d.setBlockOnOpen(false);
				d.open();
				return d;
			});
			// Pressing Delete Cache opens a modal confirmation, so it is sent with async. A sync
			// call would not return while that dialog waits. The test thread then answers the
			// confirmation and the message that follows.
			Fixtures.async(() -> Fixtures.press(dialog.getShell(), "Delete Cache"));
			Fixtures.answer("Delete Schema Cache", "Yes");
			Fixtures.answer("Schema Cache Deleted", "OK");
			Fixtures.sync(() -> dialog.close());
			// After Delete Cache, the schema must come from the database both on the open
			// connection and after reconnecting.
			assertFalse(schema(profile, false).isFromCache());
			assertFalse(schema(profile, true).isFromCache());
		} finally {
			profile.disconnect();
			ProfileManager.getInstance().deleteProfile(profile);
		}
	}

	/** The schema DB of the profile's catalog, after connecting the profile again when asked. */
	private static TeradataCatalogSchema schema(IConnectionProfile profile, boolean reconnect) {
		if (reconnect) {
			profile.disconnect();
			profile.connect();
		}
		// The managed connection for ConnectionInfo gives the profile's shared database. Its
		// schemas are the ones the profile's catalog loads, cached or not.
		ConnectionInfo info = (ConnectionInfo) profile.getManagedConnection(ConnectionInfo.class.getName())
				.getConnection().getRawConnection();
		return (TeradataCatalogSchema) find(info.getSharedDatabase().getSchemas(), DB);
	}

	@Test
	public void refreshLoadsNewObjects() throws Exception {
		TeradataCatalogSchema schema = schema();
		TeradataCatalogTable dept = (TeradataCatalogTable) find(schema.getTables(), "dept");
		// Loads dept's columns before the ALTER, so the next assertions check that already loaded
		// lists do not change until refresh is called.
		dept.getColumns();
		run("CREATE TABLE " + DB + ".added (a INTEGER)", "ALTER TABLE " + DB + ".dept ADD budget INTEGER");
		assertFalse(names(schema.getTables()).contains("added"));
		assertFalse(names(dept.getColumns()).contains("budget"));
		dept.refresh();
		assertTrue(names(dept.getColumns()).contains("budget"));
		schema.refresh();
		assertTrue(names(schema.getTables()).contains("added"));
	}
}
