/*
 * Drives the project preference page and the new-project wizard through real workbench dialogs,
 * which are opened on the UI thread through Fixtures. The first test types into the SQL folder
 * field. A folder that another folder setting already uses must be refused, and a valid folder
 * must then be stored. The second test runs the wizard to the end. It checks the created Java
 * project against the stored preference values, not fixed ones: source entries, a user library,
 * copied jars and a settings file.
 */
package com.pribedex.datatools.tests.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPageOne;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.pribedex.datatools.teradataproject.wizards.TeradataProjectNewWizard;
import com.pribedex.datatools.terardataproject.preferences.TeradataPreferenceStore;
import com.pribedex.datatools.tests.Fixtures;

/** The Teradata project preference page and the new Teradata project wizard. */
public class TeradataProjectTest {
	private static final String PAGE_ID = "com.pribedex.datatools.terardataproject.preferences.TeradataProjectPrefPage"; //$NON-NLS-1$

	@Test
	public void preferencePageRefusesADuplicateFolderAndStoresAValidOne() {
		Fixtures.sync(() -> {
			// The page id is passed as the only page the dialog shows, so getSelectedPage returns
			// that page.
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, PAGE_ID, new String[] { PAGE_ID }, null);
			// A non-blocking open lets the test keep driving the dialog inside this same UI call.
			dialog.setBlockOnOpen(false);
			dialog.open();
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			// The text field after the SQL: label gets src/java. The page must reject it as taken,
			// and only the end of the error message is checked.
			Fixtures.textAfter(page.getControl(), "SQL:").setText("src/java"); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(page.isValid());
			assertTrue(page.getErrorMessage(), page.getErrorMessage().endsWith("is already used by another project folder.")); //$NON-NLS-1$
			Fixtures.textAfter(page.getControl(), "SQL:").setText("db/sql"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(page.isValid());
			// performOk writes db/sql to the store, and a new preference store reads it back after
			// the UI call.
			page.performOk();
			dialog.close();
			return null;
		});
		assertEquals("db/sql", new TeradataPreferenceStore().getSrcSQL()); //$NON-NLS-1$
	}

	@Test
	public void wizardMakesAJavaProjectWithTheFoldersAndLibrariesOfThePreferences() throws Exception {
		// A suffix of up to five millisecond digits keeps the project name new on each run, for
		// example tdproj4821.
		String name = "tdproj" + System.currentTimeMillis() % 100000; //$NON-NLS-1$
		WizardDialog dialog = Fixtures.sync(() -> {
			TeradataProjectNewWizard wizard = new TeradataProjectNewWizard();
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			d.setBlockOnOpen(false);
			d.open();
			((NewJavaProjectWizardPageOne) wizard.getPages()[0]).setProjectName(name);
			return d;
		});
		// the first page looks for the installed JREs in the background; a user takes that long too
		Thread.sleep(3000);
		Fixtures.sync(() -> {
			// Both Next presses happen in one UI call and move the wizard forward two pages.
			Fixtures.press(dialog.getShell(), "Next >"); //$NON-NLS-1$
			Fixtures.press(dialog.getShell(), "Next >"); //$NON-NLS-1$
			return null;
		});
		// Finish is pressed through asyncExec, so this thread can wait in waitClosed instead of
		// being held inside the UI call.
		Display.getDefault().asyncExec(() -> Fixtures.press(dialog.getShell(), "Finish")); //$NON-NLS-1$
		Fixtures.waitClosed(dialog);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		IJavaProject jp = JavaCore.create(project);
		assertTrue(jp.exists());
		TeradataPreferenceStore prefs = new TeradataPreferenceStore();
		List<String> entries = new ArrayList<>();
		for (IClasspathEntry e : jp.getRawClasspath()) {
			entries.add(e.getPath().toString());
		}
		// Each of the six folder settings must be a classpath entry of the form /project/folder,
		// for example /tdproj4821/db/sql.
		for (String folder : new String[] { prefs.getSrcJava(), prefs.getSrcConfig(), prefs.getSrcResource(), prefs.getSrcSQL(),
			prefs.getTestJava(), prefs.getTestConfig() }) {
			assertTrue(entries + " lacks " + folder, entries.contains("/" + name + "/" + folder)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// The libraries are expected as one user library named after the project, with Lib
		// appended.
		assertTrue(entries.toString(), entries.contains("org.eclipse.jdt.USER_LIBRARY/" + name + "Lib")); //$NON-NLS-1$ //$NON-NLS-2$
		// Each of the four jars must also exist as a file in the project's lib folder.
		for (String jar : new String[] { "spring.jar", "servlet-api.jar", "tdcommons-access.jar", "javFnc.jar" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertTrue(jar, project.getFolder("lib").getFile(jar).exists()); //$NON-NLS-1$
		}
		Properties props = new Properties();
		// The project settings file is an XML properties file. Its SOURCE_SQL key must match the
		// SQL folder in the preferences.
		try (InputStream in = project.getFile(".settings/com.pribedex.datatools.teradataproject.properties").getContents()) { //$NON-NLS-1$
			props.loadFromXML(in);
		}
		assertEquals(prefs.getSrcSQL(), props.getProperty("SOURCE_SQL")); //$NON-NLS-1$
	}
}
