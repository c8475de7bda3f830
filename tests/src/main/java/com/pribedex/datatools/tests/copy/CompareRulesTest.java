/*
 * Builds a scratch database holding a user, two tables with different column counts, a view and a
 * macro. It reads them back as catalog objects and checks CompareRules against them: where each
 * object may be copied, and which pairs may be diffed or data-compared. Class setup creates
 * everything once through the CompareViewTest and FastLoadTest helpers, and teardown disconnects
 * and deletes the profile. The tests only read the shared objects, so they can run in any order.
 */
package com.pribedex.datatools.tests.copy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.copycompare.CompareRules;

/** Where catalog objects may be copied to and what they may be compared with. */
public class CompareRulesTest {
	/**
	 * A per-run name built from the clock modulo one million, so repeated runs on one server
	 * rarely collide; a clock ending in 123456 gives cr123456.
	 */
	private static final String DB = "cr" + System.currentTimeMillis() % 1000000;
	private static IConnectionProfile profile;
	private static TeradataCatalogSchema schema;
	private static TeradataCatalogSchema user;
	private static SQLObject orders;
	private static SQLObject returns;
	private static SQLObject view;
	private static Routine macro;

	@BeforeClass
	public static void connect() throws Exception {
		profile = CompareViewTest.profile("Compare rules " + DB, "localhost");
		// The user is created inside the database, so it is listed as another schema of the same
		// catalog database. The orders table has two columns and returns has three, which the
		// data-compare assertions rely on.
		CompareViewTest.run(profile, "CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000",
				"CREATE USER " + DB + "_u FROM " + DB + " AS PASSWORD = secret, PERM = 1000",
				"CREATE TABLE " + DB + ".orders (id INTEGER NOT NULL, amount DECIMAL(10,2)) PRIMARY INDEX (id)",
				"CREATE TABLE " + DB + ".returns (id INTEGER NOT NULL, reason VARCHAR(20), amount DECIMAL(10,2)) PRIMARY INDEX (id)",
				"CREATE VIEW " + DB + ".big AS SELECT id, amount FROM " + DB + ".orders WHERE amount > 100",
				"CREATE MACRO " + DB + ".count_orders AS (SELECT COUNT(*) FROM " + DB + ".orders;)");
		// The catalog is refreshed after the DDL above, so the new objects are listed. Each find
		// throws an AssertionError when a name is absent.
		schema = FastLoadTest.schema(profile, DB);
		user = (TeradataCatalogSchema) FastLoadTest.find(schema.getDatabase().getSchemas(), DB + "_u");
		orders = FastLoadTest.find(schema.getTables(), "orders");
		returns = FastLoadTest.find(schema.getTables(), "returns");
		// The view is looked up among the tables, because the catalog lists it there.
		view = FastLoadTest.find(schema.getTables(), "big");
		macro = (Routine) FastLoadTest.find(schema.getMacros(), "count_orders");
	}

	@AfterClass
	public static void disconnect() throws Exception {
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
	}

	@Test
	public void objectsCopyIntoADatabaseAndDatabasesAlsoIntoTheSystem() {
		assertTrue(CompareRules.copyOK(orders, user));
		assertTrue(CompareRules.copyOK(view, schema));
		assertTrue(CompareRules.copyOK(macro, schema));
		assertTrue(CompareRules.copyOK(user, schema));
		assertTrue(CompareRules.copyOK(schema, schema.getDatabase()));
		// A table cannot go onto another table, and it cannot go straight onto the system; only a
		// database, or the system for a database, takes a copy.
		assertFalse(CompareRules.copyOK(orders, returns));
		assertFalse(CompareRules.copyOK(orders, schema.getDatabase()));
		assertTrue(CompareRules.copyRoutineOK(macro));
	}

	@Test
	public void onlyObjectsOfOneKindAreComparedAndDataOnlyOfTablesWithAsManyColumns() {
		// Definitions may be diffed within one kind, even across different column counts. Data
		// compare instead needs equal column counts: orders and the view both select two columns,
		// but returns has three.
		assertTrue(CompareRules.diffOK(orders, returns));
		assertTrue(CompareRules.diffOK(user, schema));
		assertFalse(CompareRules.diffOK(orders, view));
		assertFalse(CompareRules.diffOK(macro, orders));
		assertTrue(CompareRules.compareOK(orders, view));
		assertFalse(CompareRules.compareOK(orders, returns));
	}
}
