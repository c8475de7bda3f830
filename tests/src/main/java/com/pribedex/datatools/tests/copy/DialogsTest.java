/*
 * Tests the dialog parts that the larger dialogs are built from, without opening those dialogs:
 * the two-list chooser with its model, the password and confirm validators, and running SQL
 * through a persist callback. Widget tests build a throwaway Shell on the UI thread through
 * Fixtures.sync and dispose it in finally. The SQL test makes its own profile and scratch
 * database, and deletes the profile at the end.
 */
package com.pribedex.datatools.tests.copy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;
import com.pribedex.datatools.sqldev.dialogs.callbacks.AbstractPersistSqlCallback;
import com.pribedex.datatools.sqldev.dialogs.user.validators.ConfirmPasswordValidator;
import com.pribedex.datatools.sqldev.dialogs.user.validators.PasswordValidator;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListModel;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListSelection;
import com.pribedex.datatools.sqldev.util.PersistSqlSpecification;
import com.pribedex.datatools.tests.Fixtures;

/** The rules of the shared dialog parts that copy, compare and find rest on. */
public class DialogsTest {

	private static void press(Shell shell, String text) {
		for (Button b : Fixtures.find(shell, Button.class)) {
			if (b.getText().equals(text)) {
				// Labels are matched exactly, with no ampersand stripping, so texts such as Add >
				// must match as written.
				b.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		throw new AssertionError(text);
	}

	private static org.eclipse.swt.widgets.List list(Shell shell, int index) {
		// Index 0 is the available list and index 1 the selected list, as the first assertions of
		// the test show.
		return Fixtures.find(shell, org.eclipse.swt.widgets.List.class).get(index);
	}

	@Test
	public void twoListSelectsInTheGivenOrderAndGivesItemsBackInListOrder() {
		Fixtures.sync(() -> {
			Shell shell = new Shell(Display.getDefault());
			try {
				// A and D carry non-zero numbers and B and C carry zero. Only the marked items
				// start in the selected list, which shows D before A.
				TwoListModel model = new TwoListModel(Arrays.asList("A", "B", "C", "D"), new int[] { 3, 0, 0, 9 });
				List<List<Object>> events = new ArrayList<>();
				model.addTwoListListener(e -> events.add(((TwoListModel) e.getSource()).getSelectedItems()));
				new TwoListSelection(shell, SWT.NONE).setModel(model);
				assertEquals(Arrays.asList("B", "C"), Arrays.asList(list(shell, 0).getItems()));
				assertEquals(Arrays.asList("D", "A"), Arrays.asList(list(shell, 1).getItems()));

				// Adding C (index 1 of B and C) appends it after D and A. Removing index 0 then
				// drops D, leaving A and C. Each change sends one event, carrying the selection at
				// that moment.
				list(shell, 0).setSelection(1);
				press(shell, "Add >");
				list(shell, 1).setSelection(0);
				press(shell, "< Remove");
				assertEquals(Arrays.asList(Arrays.asList("D", "A", "C"), Arrays.asList("A", "C")), events);
				assertEquals(Arrays.asList("B", "D"), Arrays.asList(list(shell, 0).getItems()));

				// Add All appends the remaining available items, B and D, in their list order
				// after A and C.
				press(shell, "Add All >>");
				assertEquals(Arrays.asList("A", "C", "B", "D"), model.getSelectedItems());
			} finally {
				shell.dispose();
			}
			return null;
		});
	}

	@Test
	public void passwordsFollowTheNameRulesAndMustBeConfirmedExactly() {
		PasswordValidator passwords = new PasswordValidator(TeradataNameValidator.getNameValidator(null));
		// A space is accepted inside a password. The empty text, a double quote, and a text of 31
		// characters are all rejected.
		assertSame(Status.OK_STATUS, passwords.validate("secret1"));
		assertSame(Status.OK_STATUS, passwords.validate("two words"));
		assertNotSame(Status.OK_STATUS, passwords.validate(""));
		assertNotSame(Status.OK_STATUS, passwords.validate("say\"cheese"));
		assertNotSame(Status.OK_STATUS, passwords.validate("p234567890123456789012345678901"));
		Fixtures.sync(() -> {
			Shell shell = new Shell(Display.getDefault());
			try {
				Text password = new Text(shell, SWT.PASSWORD);
				// The validator checks against the password field's current text, so it must be
				// set before validate is called. The comparison keeps case: Secret1 and secret1
				// differ.
				ConfirmPasswordValidator confirm = new ConfirmPasswordValidator(password);
				password.setText("Secret1");
				assertSame(Status.OK_STATUS, confirm.validate("Secret1"));
				assertNotSame(Status.OK_STATUS, confirm.validate("secret1"));
			} finally {
				shell.dispose();
			}
			return null;
		});
	}

	@Test
	public void runSqlCreatesUnqualifiedObjectsInTheParentDatabase() throws Exception {
		String db = "dlg" + System.currentTimeMillis() % 1000000;
		IConnectionProfile profile = Fixtures.connectedProfile("Dialogs " + db, "localhost", "dbc", "dbc", null);
		try {
			Connection c = (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
			try (Statement s = c.createStatement()) {
				s.execute("CREATE DATABASE " + db + " FROM DBC AS PERM = 1000000");
			}
			// The callback allows running SQL only. It sends the text to doRunSql with the raw
			// connection and the new database as the parent database.
			AbstractPersistSqlCallback callback = new AbstractPersistSqlCallback() {
				public boolean supportsRunSql() {
					return true;
				}

				public boolean supportsSaveSql() {
					return false;
				}

				public boolean runSql(Shell parent, Object data, String sql, PersistSqlSpecification[] specs) {
					return doRunSql(c, db, parent, sql);
				}

				public boolean saveSql(Shell parent, Object data, String sql, PersistSqlSpecification[] specs) {
					return false;
				}
			};
			// The statement has a leading comment and no database prefix. The query below still
			// finds the table, empty, under the new database.
			assertTrue(Fixtures.sync(() -> callback.runSql(null, null,
					"/* copied */\nCREATE TABLE copied (id INTEGER) PRIMARY INDEX (id);", new PersistSqlSpecification[0])));
			try (Statement s = c.createStatement();
					ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM " + db + ".copied")) {
				rs.next();
				assertEquals(0, rs.getInt(1));
			}
		} finally {
			// Disconnect and delete run even if an assertion fails. The scratch database itself
			// stays on the server.
			profile.disconnect();
			ProfileManager.getInstance().deleteProfile(profile);
		}
	}
}
