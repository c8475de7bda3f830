/*
 * Builds a per-test workspace fixture and gives the UI helpers that drive the Java routine
 * wizards. setUp connects a profile to localhost, creates a database named after the fixture,
 * loads its catalog schema and creates a Java project of the same name. Tests then combine the
 * static UI helpers, and tearDown undoes the workbench side in order: it closes dialogs, then
 * editors, deletes the project, disconnects and finally deletes the profile. Helpers that open a
 * modal dialog run through async so the caller's thread stays free, and the caller then picks the
 * dialog up by its title with waitShell or wizard.
 */
package com.pribedex.datatools.tests.jxsp;

import static com.pribedex.datatools.tests.Fixtures.async;
import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.press;
import static com.pribedex.datatools.tests.Fixtures.sync;
import static com.pribedex.datatools.tests.Fixtures.titles;
import static com.pribedex.datatools.tests.Fixtures.waitShell;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.tests.Fixtures;
import com.pribedex.jdbc.TeraDriver;

/**
 * A connected Teradata profile with a database of its own and a Java project, over the database
 * stand-in; and the UI steps the tests take in the wizards, editors and the dialogs they open.
 */
final class Jx {
	/**
	 * "jx" plus the nanosecond clock modulo 100000000, so at most eight digits, for example
	 * jx12345678. It names the database, the project and the profile label, so repeated runs don't
	 * collide.
	 */
	final String db = "jx" + System.nanoTime() % 100000000;
	IConnectionProfile profile;
	TeradataCatalogSchema schema;
	IJavaProject project;

	/** Connects a new profile, creates the database and a Java project with src and bin. */
	static Jx setUp() throws Exception {
		Jx jx = new Jx();
		// The database name in the profile label keeps each fixture's profile distinct in the
		// ProfileManager.
		jx.profile = connectedProfile("Java routines " + jx.db, "localhost", "dbc", "dbc", null);
		// The statement runs over the profile's own raw connection. try-with-resources closes only
		// the statement; the connection stays with the profile.
		try (Statement s = jx.raw().createStatement()) {
			s.execute("CREATE DATABASE " + jx.db + " FROM DBC AS PERM = 1000000");
		}
		// The catalog model is reached through the ConnectionInfo managed connection, and its
		// shared database is cast to the Teradata catalog type.
		TeradataCatalogDatabase database = (TeradataCatalogDatabase) ((ConnectionInfo) jx.profile
				.getManagedConnection(ConnectionInfo.class.getName()).getConnection().getRawConnection()).getSharedDatabase();
		// The catalog may have been read before CREATE DATABASE ran, so it is refreshed for the
		// new database to appear among its schemas.
		database.refresh();
		// Matches the name ignoring case. If the database is not listed, schema stays null.
		jx.schema = (TeradataCatalogSchema) find(database.getSchemas(), jx.db);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(jx.db);
		// The project must be open before its description can be read and changed.
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// Replaces any natures with the Java nature alone, so JavaCore.create below yields a
		// working Java project.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		jx.project = JavaCore.create(project);
		// The classpath is src as the only source entry plus the JRE container, with bin as the
		// output location. No bin folder is created here.
		jx.project.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(src.getFullPath()),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
				project.getFolder("bin").getFullPath(), null);
		return jx;
	}

	/**
	 * Dialogs are closed first, so that a modal shell left by a failed test cannot block the
	 * editor close. Editors close without saving (false) before the project and its files are
	 * deleted.
	 */
	void tearDown() throws Exception {
		closeDialogs();
		sync(() -> {
			org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
			return null;
		});
		project.getProject().delete(true, null);
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
	}

	/**
	 * A second managed connection of the same profile, used for setup DDL. It belongs to the
	 * profile, so callers must not close it.
	 */
	Connection raw() {
		return (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
	}

	/** A logon of its own, as a client that calls the routines. */
	static Connection logon() throws Exception {
		// A JDBC connection independent of the profile, for calling routines as a client would.
		// Each caller owns it and closes it, as JxspTest.add does with try-with-resources.
		Properties logon = new Properties();
		logon.setProperty("user", "dbc");
		logon.setProperty("password", "dbc");
		return new TeraDriver().connect("jdbc:teradata://localhost", logon);
	}

	/**
	 * Linear scan comparing names case-insensitively; returns the first match or null. Every
	 * element must be an SQLObject, or the cast throws ClassCastException.
	 */
	static SQLObject find(List<?> objects, String name) {
		for (Object o : objects) {
			if (((SQLObject) o).getName().equalsIgnoreCase(name)) {
				return (SQLObject) o;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------------------------ UI

	/** Opens a wizard of File > New with nothing selected, as the workbench's New wizard does. */
	static void newWizard(String id) {
		// async because WizardDialog.open blocks in its modal loop until the dialog closes. A
		// CoreException from createWizard fails the test as an AssertionError.
		async(() -> {
			try {
				org.eclipse.ui.IWorkbenchWizard wizard = org.eclipse.ui.PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id).createWizard();
				wizard.init(org.eclipse.ui.PlatformUI.getWorkbench(), org.eclipse.jface.viewers.StructuredSelection.EMPTY);
				new WizardDialog(org.eclipse.ui.PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard).open();
			} catch (org.eclipse.core.runtime.CoreException e) {
				throw new AssertionError(e);
			}
		});
	}

	/**
	 * JFace stores the Window as its shell's data, so the shell found by title can be cast back to
	 * the WizardDialog.
	 */
	static WizardDialog wizard(String title) throws InterruptedException {
		Shell shell = waitShell(title);
		return sync(() -> (WizardDialog) shell.getData());
	}

	/** Presses Next (or Finish) and checks that the wizard moved on. */
	static void next(WizardDialog wizard, String button) {
		// Page completeness is checked before the press, so a blocked page fails with its name and
		// error message instead of a silent no-op. After Finish the dialog closes, so the page
		// identity check runs only for other buttons.
		sync(() -> {
			Object page = wizard.getCurrentPage();
			if (!wizard.getCurrentPage().isPageComplete()) {
				throw new AssertionError(wizard.getCurrentPage().getName() + ": " + wizard.getCurrentPage().getErrorMessage());
			}
			press(wizard.getShell(), button);
			if (!"Finish".equals(button) && page == wizard.getCurrentPage()) {
				throw new AssertionError("still on " + wizard.getCurrentPage().getName());
			}
			return null;
		});
	}

	/** Sets the n-th text field under c. */
	static void type(Control c, int n, String value) {
		// n indexes the Text controls that Fixtures.find lists under c, starting at 0; fewer
		// fields throw IndexOutOfBoundsException. This must run on the UI thread, so callers wrap
		// it in sync.
		Fixtures.find(c, Text.class).get(n).setText(value);
	}

	static void select(Combo combo, String item) {
		// indexOf needs an exact item match. combo.select fires no Selection event in SWT, so one
		// is sent by hand for the page's listeners to react.
		int index = combo.indexOf(item);
		if (index < 0) {
			throw new AssertionError(item + " not in " + java.util.Arrays.asList(combo.getItems()));
		}
		combo.select(index);
		combo.notifyListeners(SWT.Selection, null);
	}

	/** Waits for the workspace build. */
	static void build() throws InterruptedException {
		// Blocks until the queued and running auto-build jobs finish, and returns at once when
		// there are none.
		org.eclipse.core.runtime.jobs.Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
	}

	/** Selects the tab of the open multi-page editor with this text and returns its control. */
	static Control editorPage(String tab) {
		// Searches every CTabFolder under the active window, so the tab text must be unique there.
		// Tabs without a control are skipped. setSelection fires no event, so a Selection event
		// carrying the item is sent for the multi-page editor to switch pages.
		return sync(() -> {
			for (org.eclipse.swt.custom.CTabFolder folder : Fixtures.find(org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					org.eclipse.swt.custom.CTabFolder.class)) {
				for (org.eclipse.swt.custom.CTabItem item : folder.getItems()) {
					if (tab.equals(item.getText()) && item.getControl() != null) {
						if (folder.getSelection() != item) {
							folder.setSelection(item);
							org.eclipse.swt.widgets.Event e = new org.eclipse.swt.widgets.Event();
							e.item = item;
							folder.notifyListeners(SWT.Selection, e);
						}
						return item.getControl();
					}
				}
			}
			throw new AssertionError("no editor page " + tab);
		});
	}

	/** Writes a file of the project and waits until the build compiled it. */
	void write(String path, String text) throws Exception {
		// The path is relative to the project. The text is encoded with the platform default
		// charset, the same one read decodes with. Waiting for the build afterwards lets callers
		// rely on the compiled class.
		org.eclipse.core.resources.IFile file = project.getProject().getFile(path);
		java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(text.getBytes());
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		build();
	}

	static String read(org.eclipse.core.resources.IFile file) throws Exception {
		try (java.io.InputStream in = file.getContents()) {
			// Decodes with the platform default charset, matching write; the stream is closed
			// either way.
			return new String(in.readAllBytes());
		}
	}

	/** The schema as the catalog reads it now. */
	TeradataCatalogSchema refreshed() {
		// Reloads from the database on each call and returns the same schema object, now updated.
		schema.refresh();
		return schema;
	}

	/** Waits up to 30 s for the condition. */
	void waitFor(Callable<Boolean> condition) throws Exception {
		// 300 polls 100 ms apart give the 30 s. A null or false result counts as not yet, and an
		// exception from the condition ends the wait at once. The timeout message lists open
		// dialog titles to show what was blocking.
		for (int i = 0; i < 300; i++) {
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out; dialogs " + titles());
	}

	/** On the connection page of a wizard without a schema: picks the profile and the database. */
	/**
	 * Writes {@code src/demo/<className>.java}, runs the Teradata submenu's wizard on it through its
	 * pages and returns the definition file it writes.
	 */
	String wizardFromExistingSource(String className, String source, String menuItem, String wizardTitle, int pages,
			String definitionFile) throws Exception {
		// write waits for the build, so the file exists in the Package Explorer when the context
		// menu looks it up through JavaCore.create.
		write("src/demo/" + className + ".java", source);
		contextMenu(org.eclipse.jdt.ui.JavaUI.ID_PACKAGES,
				JavaCore.create(project.getProject().getFile("src/demo/" + className + ".java")), "Teradata", menuItem);
		WizardDialog wizard = wizard(wizardTitle);
		// On the first page, field 0 takes the project path "/" plus db and field 1 takes the
		// class name.
		sync(() -> {
			Control page = wizard.getCurrentPage().getControl();
			type(page, 0, "/" + db);
			type(page, 1, className);
			return null;
		});
		next(wizard, "Next >");
		connect(wizard, this);
		// pages counts the Next presses after the connection page. JxspTest.d_ passes 6.
		for (int i = 0; i < pages; i++) {
			next(wizard, "Next >");
		}
		next(wizard, "Finish");
		waitFor(() -> project.getProject().getFile(definitionFile).exists());
		return read(project.getProject().getFile(definitionFile));
	}

	static void connect(WizardDialog wizard, Jx jx) throws Exception {
		// Change... opens the modal Change Connection dialog, so it is pressed asynchronously. The
		// first combo of that dialog takes the profile and the page's first combo takes the
		// database.
		async(() -> press(wizard.getCurrentPage().getControl(), "Change..."));
		Shell change = waitShell("Change Connection");
		sync(() -> {
			select(Fixtures.find(change, Combo.class).get(0), jx.profile.getName());
			press(change, "OK");
			select(Fixtures.find(wizard.getCurrentPage().getControl(), Combo.class).get(0), jx.db.toLowerCase());
			return null;
		});
	}

	/** Closes the dialogs a failed test left open. */
	static void closeDialogs() {
		// Every visible shell except the first workbench window's is closed through close(), as if
		// the user dismissed it. getShells returns an array, so closing does not disturb the loop.
		sync(() -> {
			Shell main = org.eclipse.ui.PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			for (Shell s : Display.getDefault().getShells()) {
				if (s != main && s.isVisible() && !s.isDisposed()) {
					s.close();
				}
			}
			return null;
		});
	}

	/** The folder of the schema's procedures or functions in the Data Source Explorer, its ancestors expanded. */
	Object explorerFolder(boolean functions) {
		// Expands one level at a time down profile, database, the virtual Schemas node and the
		// schema, so the tree creates the children of each. The virtual node is built anew with
		// the same label and parent, so the viewer has to match it to its own node by equality.
		return sync(() -> {
			org.eclipse.jface.viewers.TreeViewer tree = (org.eclipse.jface.viewers.TreeViewer) org.eclipse.ui.PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage().showView(org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView.ID)
					.getSite().getSelectionProvider();
			String schemas = org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.Messages.CatalogContent_Schemas;
			for (Object o : new Object[] { profile, schema.getDatabase(),
					new org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode(schemas, schemas,
							schema.getDatabase()), schema }) {
				tree.expandToLevel(o, 1);
			}
			String procedures = org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.Messages.CatalogContent_Procedures;
			String udfs = org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.Messages.CatalogContent_UDFs;
			// The returned node is built the same way and is meant for contextMenu, which reveals
			// and selects it.
			return functions ? new org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDFNode(udfs, udfs, schema)
					: new org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode(procedures,
							procedures, schema);
		});
	}

	/** Selects the element in the view's tree and picks the context menu entry (under its submenus, if given). */
	static void contextMenu(String viewId, Object element, String... path) {
		// Level 0 reveals the element by expanding its ancestors, without expanding the element
		// itself. If the viewer cannot find it, the selection stays empty and the test fails.
		sync(() -> {
			org.eclipse.ui.IViewPart view = org.eclipse.ui.PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId);
			org.eclipse.jface.viewers.TreeViewer tree = (org.eclipse.jface.viewers.TreeViewer) view.getSite().getSelectionProvider();
			tree.expandToLevel(element, 0);
			tree.setSelection(new org.eclipse.jface.viewers.StructuredSelection(element), true);
			if (tree.getStructuredSelection().getFirstElement() == null) {
				throw new AssertionError(element + " not in the tree");
			}
			org.eclipse.swt.widgets.Menu menu = tree.getTree().getMenu();
			for (int i = 0; i < path.length; i++) {
				// Menus are filled on show, so a Show event is sent before the items are read. The
				// & mnemonic markers are stripped before comparing. If texts repeat, the last
				// match wins.
				menu.notifyListeners(SWT.Show, new org.eclipse.swt.widgets.Event());
				org.eclipse.swt.widgets.MenuItem found = null;
				List<String> texts = new ArrayList<>();
				for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
					texts.add(item.getText());
					if (item.getText().replace("&", "").equals(path[i])) {
						found = item;
					}
				}
				if (found == null) {
					throw new AssertionError("no " + path[i] + " in " + texts);
				}
				// For example, with path "Teradata", "Create Java Stored Procedure...", step 0
				// descends into the Teradata submenu and step 1 selects the entry. The final
				// selection is sent asynchronously because its action usually opens a modal
				// wizard.
				if (i < path.length - 1) {
					menu = found.getMenu();
				} else {
					org.eclipse.swt.widgets.MenuItem item = found;
					async(() -> item.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event()));
				}
			}
			return null;
		});
	}
}
