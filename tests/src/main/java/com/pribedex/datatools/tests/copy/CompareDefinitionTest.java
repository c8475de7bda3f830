/*
 * Creates the same orders table in a fresh database on each of two profiles. It then drops the
 * source table onto the target's orders node in the compare view, chooses Compare Definition, and
 * reads both definition texts and the tables on the differences tab. Profiles, SQL, the view,
 * dragging and tree paths come from CompareViewTest helpers, and schema loading from FastLoadTest.
 * Class setup creates both databases; class teardown disconnects and deletes both profiles and
 * closes the view. Leftover dialogs are closed after each test. The single test compares while
 * equal, then alters the target and compares again.
 */
package com.pribedex.datatools.tests.copy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.tests.Fixtures;

/**
 * Comparing the definitions of two tables of two database systems by dropping one on the other in
 * the compare view: side by side, and the tables of differences.
 */
public class CompareDefinitionTest {
	/**
	 * The name is "cd" plus the last six digits of the clock, so millis ending in 123456 give
	 * cd123456 on the source and cd123456_t on the target. Each run gets new names.
	 */
	private static final String DB = "cd" + System.currentTimeMillis() % 1000000;
	/**
	 * Both tables get this one column list, so their definitions start out identical.
	 */
	private static final String ORDERS = " (order_id INTEGER NOT NULL, customer_id INTEGER NOT NULL, quantity INTEGER NOT NULL,"
			+ " status CHAR(1), CONSTRAINT orders_quantity_ck CHECK (quantity > 0)) PRIMARY INDEX (customer_id)";
	private static IConnectionProfile source;
	private static IConnectionProfile target;

	@BeforeClass
	public static void connect() throws Exception {
		source = CompareViewTest.profile("Compare definition source " + DB, "localhost");
		target = CompareViewTest.profile("Compare definition target " + DB, "cdhost" + DB);
		CompareViewTest.run(source, "CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000", "CREATE TABLE " + DB + ".orders" + ORDERS);
		CompareViewTest.run(target, "CREATE DATABASE " + DB + "_t FROM DBC AS PERM = 1000000", "CREATE TABLE " + DB + "_t.orders" + ORDERS);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		for (IConnectionProfile p : new IConnectionProfile[] { source, target }) {
			p.disconnect();
			ProfileManager.getInstance().deleteProfile(p);
		}
		CompareViewTest.closeView();
	}

	@After
	public void closeLeftDialogs() {
		CompareViewTest.closeDialogs();
	}

	/** Compares the source's orders with the target's, read afresh; returns the rows of the three difference tables. */
	private static List<List<String>> compare(String expectedNotice) throws Exception {
		// The source schema is loaded to find its orders table. The target schema is loaded only
		// for its effect, and its return value is discarded.
		SQLObject orders = FastLoadTest.find(FastLoadTest.schema(source, DB).getTables(), "orders");
		FastLoadTest.schema(target, DB + "_t");
		CompareViewTest.openView();
		Tree tree = CompareViewTest.show(target);
		// Dropping orders on the target path DB_t > Tables > orders returns the chooser shell that
		// offers Compare Definition.
		Shell chooser = CompareViewTest.drop(tree, CompareViewTest.path(tree, DB + "_t", "Tables", "orders"), orders);
		CompareViewTest.click(chooser, "Compare Definition");
		Shell compare = CompareViewTest.shell("Compare Definition");
		// Both definition texts are upper-cased so the checks do not depend on the case of the
		// generated DDL.
		String reference = CompareViewTest.text(compare, 0).toUpperCase();
		String comparison = CompareViewTest.text(compare, 1).toUpperCase();
		assertTrue(reference, reference.contains(DB.toUpperCase() + ".ORDERS") && reference.contains("QUANTITY INTEGER NOT NULL"));
		assertTrue(comparison, comparison.contains(DB.toUpperCase() + "_T.ORDERS"));

		List<List<String>> differences = Fixtures.sync(() -> {
			TabFolder tabs = Fixtures.find(compare, TabFolder.class).get(0);
			// In SWT, setSelection alone does not notify Selection listeners, so an event naming
			// the second tab is sent by hand for the tab's listeners to run.
			tabs.setSelection(1);
			Event e = new Event();
			e.item = tabs.getItem(1);
			tabs.notifyListeners(SWT.Selection, e);
			// The notice is the first Text on the differences tab; each call states the phrase it
			// must contain.
			String notice = Fixtures.find(tabs.getItem(1).getControl(), Text.class).get(0).getText();
			assertTrue(notice, notice.contains(expectedNotice));
			// Each row becomes "name:kind:detail", with the name lower-cased and the detail
			// trimmed, for example shipped:TABLE_COLUMN:shipped DATE. One list is returned per
			// table, in the order the tables are found.
			return Fixtures.find(tabs.getItem(1).getControl(), Table.class).stream()
					.map(t -> java.util.Arrays.stream(t.getItems())
							.map(i -> i.getText(0).toLowerCase() + ":" + i.getText(1) + ":" + i.getText(2).trim()).toList())
					.toList();
		});
		// Each shell is closed and awaited in turn, so the next compare starts with neither the
		// compare shell nor the chooser open.
		CompareViewTest.click(compare, "Close");
		CompareViewTest.waitClosed(compare);
		CompareViewTest.click(chooser, "Close");
		CompareViewTest.waitClosed(chooser);
		return differences;
	}

	@Test
	public void equalDefinitionsShowNoDifferenceUntilOneIsChanged() throws Exception {
		// Identical tables must give three empty difference tables and the notice "The definitions
		// are the same".
		assertEquals(List.of(List.of(), List.of(), List.of()), compare("The definitions are the same"));

		// The target gains shipped, and status goes from CHAR(1) to VARCHAR(10) through a drop and
		// re-add. The second table must then list shipped and the third must list status as a
		// datatype difference; the first stays empty.
		CompareViewTest.run(target, "ALTER TABLE " + DB + "_t.orders ADD shipped DATE",
				"ALTER TABLE " + DB + "_t.orders DROP status", "ALTER TABLE " + DB + "_t.orders ADD status VARCHAR(10)");
		assertEquals(List.of(List.of(), List.of("shipped:TABLE_COLUMN:shipped DATE"), List.of("status:TABLE_COLUMN:datatype difference")),
				compare("metadata service"));
	}
}
