/*
 * Drives the Teradata new-profile wizard and the profile property page by typing into their Text
 * fields on the display thread, then checks the stored base properties. The wizard must refuse to
 * finish until a password is typed. It must build the URL from the server field and fill in the
 * default connection properties, driver class and auth mechanism. The property page must accept an
 * emptied password and rewrite the URL from an edited server. Profile type and base properties are
 * reused from TeradataConnectionTest.
 */
package com.pribedex.datatools.tests.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.pribedex.datatools.dtp.connectivity.db.teradata.NewTeradataConnectionProfileWizard;
import com.pribedex.datatools.tests.Fixtures;

/**
 * The Teradata new-profile wizard and property page, driven through their fields.
 */
public class TeradataProfileTest {
	/**
	 * Passing this page id to createPropertyDialogOn opens the dialog directly on the Teradata
	 * page.
	 */
	private static final String PAGE_ID = "com.pribedex.datatools.dtp.connectivity.db.teradata.page"; //$NON-NLS-1$

	@Test
	public void wizardCreatesProfileForTheServer() throws Exception {
		// The whole wizard session runs in one Fixtures.sync call because SWT widgets may only be
		// touched on the display thread. setBlockOnOpen(false) lets open return so the fields can
		// be filled.
		Properties p = Fixtures.sync(() -> {
			NewTeradataConnectionProfileWizard wizard = new NewTeradataConnectionProfileWizard();
			wizard.setProviderId(TeradataConnectionTest.PROFILE_TYPE);
			wizard.setProfileName("Wizard test"); //$NON-NLS-1$
			WizardDialog dialog = new WizardDialog(null, wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			// The indices rely on the fields' order in the dialog; inserting another Text before
			// them shifts every index.
			List<Text> fields = Fixtures.find(dialog.getShell(), Text.class); // server, user, password, database
			fields.get(0).setText("localhost"); //$NON-NLS-1$
			fields.get(1).setText("DBC"); //$NON-NLS-1$
			// canFinish is sampled while the password is still empty and asserted only after
			// Finish has been pressed with the password set.
			boolean completeWithoutPassword = wizard.canFinish();
			fields.get(2).setText("dbc"); //$NON-NLS-1$
			Fixtures.press(dialog.getShell(), "Finish"); //$NON-NLS-1$
			assertFalse(completeWithoutPassword);
			return ProfileManager.getInstance().getProfileByName("Wizard test").getBaseProperties(); //$NON-NLS-1$
		});
		assertEquals("jdbc:teradata://localhost", p.getProperty("org.eclipse.datatools.connectivity.db.URL")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("DBC", p.getProperty("org.eclipse.datatools.connectivity.db.username")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("CHARSET=UTF8,TMODE=ANSI", p.getProperty("org.eclipse.datatools.connectivity.db.connectionProperties")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("com.pribedex.jdbc.TeraDriver", p.getProperty("org.eclipse.datatools.connectivity.db.driverClass")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("PASSWORD_PROTECTED", p.getProperty("com.tereadata.dtp.connectivity.property.authmechanism")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void propertyPageStoresTheEditedServerWithoutPassword() throws Exception {
		IConnectionProfile profile = ProfileManager.getInstance().createProfile("Page test", "", //$NON-NLS-1$ //$NON-NLS-2$
				TeradataConnectionTest.PROFILE_TYPE, TeradataConnectionTest.props("DBC", "dbc")); //$NON-NLS-1$ //$NON-NLS-2$
		Fixtures.sync(() -> {
			// The profile is cast to IAdaptable so the workbench property dialog can open on it.
			PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(null, (IAdaptable) profile, PAGE_ID, null, null);
			dialog.setBlockOnOpen(false);
			dialog.open();
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			List<Text> fields = Fixtures.find(page.getControl(), Text.class);
			// The first field takes a new host and the third is cleared. The empty stored password
			// checked below shows the third field is the password.
			fields.get(0).setText("otherhost"); //$NON-NLS-1$
			fields.get(2).setText(""); //$NON-NLS-1$
			// Unlike the wizard, the page stays valid with an empty password.
			assertTrue(page.isValid());
			// performOk writes the edits into the profile's base properties, which are read after
			// the dialog is closed.
			page.performOk();
			dialog.close();
			return null;
		});
		Properties p = profile.getBaseProperties();
		assertEquals("jdbc:teradata://otherhost", p.getProperty("org.eclipse.datatools.connectivity.db.URL")); //$NON-NLS-1$ //$NON-NLS-2$
		// The cleared password is stored as an empty string, not removed from the properties.
		assertEquals("", p.getProperty("org.eclipse.datatools.connectivity.db.password")); //$NON-NLS-1$ //$NON-NLS-2$
		ProfileManager.getInstance().deleteProfile(profile);
	}
}
