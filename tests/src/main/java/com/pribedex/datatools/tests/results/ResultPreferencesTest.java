/*
 * Opens results preference pages in a non-blocking `PreferenceDialog`, edits their widgets and
 * checks that the stored values reach the results code. `onPage` opens the dialog, applies the
 * edit, calls `performOk` and closes it, all in a single `syncExec`. The sound test instead keeps
 * its dialog open across several calls, because its Test button raises a further dialog that
 * `ResultActionsTest.withDialog` deals with. The preferences changed here are shared with the
 * other tests.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.result.core.utils.ResultViewUtils;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;

/**
 * The results preference pages store what the results code then follows.
 */
public class ResultPreferencesTest {

	/** Opens the preference page with the id, lets edit change it and presses OK. */
	static void onPage(String id, java.util.function.Consumer<PreferencePage> edit) {
		Display.getDefault().syncExec(() -> {
			// Passing the id as the only displayed page limits the dialog's tree to that one page,
			// which is then the selected page.
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, id, new String[] { id }, null);
			// Without this, `open` would run its own event loop and not return inside the
			// `syncExec`.
			dialog.setBlockOnOpen(false);
			dialog.open();
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			edit.accept(page);
			// Stores the edited values through the page directly rather than by pressing the
			// dialog's OK button.
			page.performOk();
			dialog.close();
		});
	}

	@Test
	public void lobLimitsDecideWhichColumnsAreLobs() {
		onPage("com.pribedex.datatools.dtp.sqltools.result.core.preferences.PreferencePage", //$NON-NLS-1$
				page -> ResultActionsTest.all(page.getControl(), Text.class).get(1).setText("10")); //$NON-NLS-1$
		// With the limit at 10, a `VARCHAR` of length 11 counts as a CLOB and one of length 10
		// does not, so the limit itself is still allowed.
		assertTrue(ResultViewUtils.treatAsCLOB(Types.VARCHAR, 11));
		assertFalse(ResultViewUtils.treatAsCLOB(Types.VARCHAR, 10));
		// Sets the limit back to 16384 so later tests do not run with a limit of 10.
		onPage("com.pribedex.datatools.dtp.sqltools.result.core.preferences.PreferencePage", //$NON-NLS-1$
				page -> ResultActionsTest.all(page.getControl(), Text.class).get(1).setText("16384")); //$NON-NLS-1$
	}

	@Test
	public void viewerNullTextIsStored() {
		onPage("com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetPreferencesPage", page -> { //$NON-NLS-1$
			for (Text text : ResultActionsTest.all(page.getControl(), Text.class)) {
				// A fresh preferences object reads the currently stored null text. Whichever
				// fields show that text are changed, and every match is changed, not just the
				// first.
				if (text.getText().equals(new TeradataResultSetViewPreferences().getDisplayNullValue())) {
					text.setText("<none>"); //$NON-NLS-1$
				}
			}
		});
		// Another fresh instance proves the value was stored, not just held by the page.
		assertEquals("<none>", new TeradataResultSetViewPreferences().getDisplayNullValue()); //$NON-NLS-1$
	}

	@Test
	public void soundTestReportsAMissingFile() throws Exception {
		String id = "com.pribedex.datatools.dtp.sqltools.result.pref.ResultsPreferencePage"; //$NON-NLS-1$
		PreferenceDialog[] dialog = new PreferenceDialog[1];
		Button[] test = new Button[1];
		Display.getDefault().syncExec(() -> {
			dialog[0] = PreferencesUtil.createPreferenceDialogOn(null, id, new String[] { id }, null);
			dialog[0].setBlockOnOpen(false);
			dialog[0].open();
			PreferencePage page = (PreferencePage) dialog[0].getSelectedPage();
			List<Button> buttons = ResultActionsTest.all(page.getControl(), Button.class);
			Button file = buttons.stream().filter(b -> "Play a sound file".equals(b.getText())).findFirst().get(); //$NON-NLS-1$
			file.setSelection(true);
			// The checkbox is set and its `Selection` event fired by hand, because `setSelection`
			// alone does not notify the page.
			file.notifyListeners(SWT.Selection, new Event());
			ResultActionsTest.all(page.getControl(), Text.class).get(0).setText("/no/such/sound.wav"); //$NON-NLS-1$
			// The Test button is kept so it can be pressed outside this `syncExec`.
			test[0] = buttons.stream().filter(b -> "Test".equals(b.getText())).findFirst().get(); //$NON-NLS-1$
		});
		List<String> message = new ArrayList<>();
		// Pressing Test should open a dialog with this title; every label text in it is collected
		// for the check below.
		ResultActionsTest.withDialog(() -> test[0].notifyListeners(SWT.Selection, new Event()), "Sound Test Failed", //$NON-NLS-1$
				shell -> ResultActionsTest.all(shell, Label.class).forEach(l -> message.add(l.getText())));
		// Closed without `performOk`, so the sound settings are not stored through the page.
		Display.getDefault().syncExec(() -> dialog[0].close());
		assertTrue(message.contains("The sound file was not found.")); //$NON-NLS-1$
	}
}
