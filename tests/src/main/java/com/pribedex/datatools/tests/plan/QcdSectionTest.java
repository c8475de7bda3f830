/*
 * Drives the Teradata section of the Execution Plan preference page. With the page open and not
 * blocking, the test selects the profile in the section's combos and creates a database through
 * the Create Database dialog. It then waits until that database can be selected in a combo,
 * creates the QCD tables, and checks the confirmation text and an empty QuerySteps table. Each
 * button press is sent with asyncExec and its shell found with waitShell.
 */
package com.pribedex.datatools.tests.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.tests.Fixtures;

/** Setting up a query capture database from the Teradata section of the Execution Plan preference page. */
public class QcdSectionTest {
	/**
	 * Id of the preference page, used to open it and as the only page the dialog shows.
	 */
	private static final String PAGE = "org.eclipse.datatools.sqltools.plan.executionPlanPage"; //$NON-NLS-1$

	@BeforeClass
	public static void setUp() throws Exception {
		Plans.setUp();
	}

	@Test
	public void createDatabaseThenQcdTablesFromTheSection() throws Exception {
		// A time-derived name keeps reruns apart; a time ending in 12345 gives secqcd12345.
		String db = "secqcd" + System.currentTimeMillis() % 100000; //$NON-NLS-1$
		Plans.store().setValue(Plans.TYPE, 1);
		PreferenceDialog dialog = Fixtures.sync(() -> {
			PreferenceDialog d = PreferencesUtil.createPreferenceDialogOn(null, PAGE, new String[] { PAGE }, null);
			// Opens without blocking so the test thread goes on while the dialog stays up.
			d.setBlockOnOpen(false);
			d.open();
			return d;
		});
		Control page = Fixtures.sync(() -> ((PreferencePage) dialog.getSelectedPage()).getControl());
		Fixtures.sync(() -> choose(page, Plans.PROFILE));
		Display.getDefault().asyncExec(() -> Fixtures.press(page, "Create Database...")); //$NON-NLS-1$
		Shell create = Fixtures.waitShell("Create Database"); //$NON-NLS-1$
		Fixtures.sync(() -> {
			Fixtures.find(create, Text.class).get(0).setText(db);
			Fixtures.press(create, "OK"); //$NON-NLS-1$
			return null;
		});
		// Polls up to 100 times, 100 ms apart, until a combo offers the new database and it gets
		// selected.
		for (int i = 0; i < 100 && !Fixtures.sync(() -> choose(page, db)); i++) {
			Thread.sleep(100);
		}
		Display.getDefault().asyncExec(() -> Fixtures.press(page, "Create QCD Tables")); //$NON-NLS-1$
		Shell done = Fixtures.waitShell("Create QCD Tables"); //$NON-NLS-1$
		String message = Fixtures.sync(() -> {
			StringBuilder sb = new StringBuilder();
			Fixtures.find(done, Label.class).forEach(l -> sb.append(l.getText()));
			// Both shells are closed on the UI thread before the assertions run.
			done.close();
			dialog.close();
			return sb.toString();
		});
		assertTrue(message, message.contains("The query capture tables were created.")); //$NON-NLS-1$
		try (Statement s = Plans.conn.createStatement();
			ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + db + ".QuerySteps")) { //$NON-NLS-1$ //$NON-NLS-2$
			rs.next();
			// The tables exist, but no plan has been stored in them yet.
			assertEquals(0, rs.getInt(1));
		}
	}

	/** Selects the entry of the section's combos that names the item (any case); false when none does. */
	private static boolean choose(Control page, String item) {
		// The first matching entry wins; its Selection listeners are fired by hand because select
		// does not notify them.
		for (Combo c : Fixtures.find(page, Combo.class)) {
			for (int i = 0; i < c.getItemCount(); i++) {
				if (c.getItem(i).equalsIgnoreCase(item)) {
					c.select(i);
					c.notifyListeners(SWT.Selection, null);
					return true;
				}
			}
		}
		return false;
	}

}
