package com.pribedex.datatools.tests.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrService;
import com.pribedex.datatools.dtp.xsltmanager.viewactions.ShowXSLTListActionDelegate;
import com.pribedex.datatools.tests.Fixtures;
import com.pribedex.datatools.util.logging.LoggerFactory;

/** The XSLT manager on a database: its list, and register, view, export, replace and drop of a stylesheet. */
public class XsltManagerTest {
	private static final String ACTIONS = "com.pribedex.datatools.dtp.xsltmanager.viewparts."; //$NON-NLS-1$
	private static final String XSLT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
		+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"/></xsl:stylesheet>"; //$NON-NLS-1$
	private static File dir;

	@BeforeClass
	public static void setUp() throws Exception {
		Xml.setUp();
		dir = Files.createTempDirectory("xslt").toFile(); //$NON-NLS-1$
	}

	@Before
	public void showList() throws Exception {
		showList(Xml.database());
	}

	private static void showList(TeradataCatalogDatabase database) throws Exception {
		Xml.register("seeded", XSLT); //$NON-NLS-1$
		Action action = new Action() {
		};
		Fixtures.sync(() -> {
			ShowXSLTListActionDelegate delegate = new ShowXSLTListActionDelegate();
			delegate.selectionChanged(action, new StructuredSelection(database));
			assertTrue(action.isEnabled());
			delegate.run(action);
			return null;
		});
	}

	@Test
	public void listShowsTheStylesheetsOfTheDatabase() {
		assertEquals("XSLT", Fixtures.sync(() -> Xml.selectedTab().getText())); //$NON-NLS-1$
		assertTrue(names().toString(), names().contains("seeded")); //$NON-NLS-1$
	}

	/** On a profile in ANSI mode, the mode a new profile gets, the register is retried in Teradata mode. */
	@Test
	public void registerFromAFileOnAnAnsiProfile() throws Exception {
		showList(Xml.database(Xml.ansi()));
		File file = write("reg.xsl", XSLT); //$NON-NLS-1$
		Xml.runViewAction(ACTIONS + "RegisterXSLTAction"); //$NON-NLS-1$
		Shell dialog = Fixtures.waitShell("Register XSLT"); //$NON-NLS-1$
		Fixtures.sync(() -> {
			Fixtures.find(dialog, Text.class).get(1).setText("registered"); //$NON-NLS-1$
			return null;
		});
		Fixtures.async(() -> Fixtures.press(dialog, "Browse...")); //$NON-NLS-1$
		Xml.typeIntoFileDialog(file.getPath(), Xml.shows(dialog, file.getPath()));
		Fixtures.answer("Register XSLT", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		Fixtures.answer("XSLT Registered", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(XSLT, Xml.stored("registered")); //$NON-NLS-1$
		assertTrue(names().toString(), names().contains("registered")); //$NON-NLS-1$
	}

	@Test
	public void viewText() throws Exception {
		select("seeded"); //$NON-NLS-1$
		Xml.runViewAction(ACTIONS + "ViewXSLTAction"); //$NON-NLS-1$
		for (int i = 0; i < 50 && !"seeded".equals(Fixtures.sync(() -> Xml.selectedTab().getText())); i++) { //$NON-NLS-1$
			Thread.sleep(100);
		}
		assertEquals(XSLT, Fixtures.sync(() -> Fixtures.find(Xml.selectedTab().getControl(), StyledText.class).get(0).getText()));
	}

	@Test
	public void exportToAFile() throws Exception {
		select("seeded"); //$NON-NLS-1$
		File out = new File(dir, "exported.xsl"); //$NON-NLS-1$
		Xml.runViewAction(ACTIONS + "ExportXSLTAction"); //$NON-NLS-1$
		Xml.typeIntoFileDialog(out.getPath(), out::exists);
		Fixtures.answer("XSLT Exported", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(XSLT, new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void replaceFromAFile() throws Exception {
		Xml.register("toreplace", XSLT); //$NON-NLS-1$
		String other = XSLT.replace("match=\"/\"", "match=\"row\""); //$NON-NLS-1$ //$NON-NLS-2$
		File file = write("new.xsl", other); //$NON-NLS-1$
		refresh();
		select("toreplace"); //$NON-NLS-1$
		replaceSelectedFrom(file);
		assertEquals(other, Xml.stored("toreplace")); //$NON-NLS-1$
	}

	/** On a profile in ANSI mode the replace is retried in Teradata mode; the profile's connection is handed back in autocommit. */
	@Test
	public void replaceOnAnAnsiProfileLeavesItsConnectionInAutocommit() throws Exception {
		Xml.register("ansireplace", XSLT); //$NON-NLS-1$
		String other = XSLT.replace("match=\"/\"", "match=\"item\""); //$NON-NLS-1$ //$NON-NLS-2$
		File file = write("ansi.xsl", other); //$NON-NLS-1$
		TeradataCatalogDatabase database = Xml.database(Xml.ansi());
		Fixtures.sync(() -> {
			database.refresh();
			return null;
		});
		showList(database);
		select("ansireplace"); //$NON-NLS-1$
		replaceSelectedFrom(file);
		assertEquals(other, Xml.stored("ansireplace")); //$NON-NLS-1$
		assertTrue(DatabaseConnectionRegistry.getConnectionForDatabase(database).getSharedConnection().getAutoCommit());
	}

	/** The session-mode retry also runs for a profile (here an LDAP one) that has no custom connection properties. */
	@Test
	public void retryOnAProfileWithoutConnectionProperties() throws Exception {
		Xml.register("noproperties", XSLT); //$NON-NLS-1$
		Properties p = new Properties();
		p.putAll(Xml.ansi().getBaseProperties());
		p.remove("org.eclipse.datatools.connectivity.db.connectionProperties"); //$NON-NLS-1$
		p.setProperty("com.tereadata.dtp.connectivity.property.authmechanism", "LDAP"); //$NON-NLS-1$ //$NON-NLS-2$
		IConnectionProfile plain = ProfileManager.getInstance().createProfile("XML no properties test", "", //$NON-NLS-1$ //$NON-NLS-2$
			Xml.ansi().getProviderId(), p);
		assertTrue(plain.connect().isOK());
		XSLTMgrService service = new XSLTMgrService(DatabaseConnectionRegistry.getConnectionForDatabase(
			Xml.database(plain)).getSharedConnection(), LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager")); //$NON-NLS-1$
		service.retryCommandInvalidSessionMode(XSLTMgrService.XSLTRetryCommands.DROP, new Object[] { "noproperties" }); //$NON-NLS-1$
		assertNull(Xml.stored("noproperties")); //$NON-NLS-1$
	}

	@Test
	public void drop() throws Exception {
		Xml.register("todrop", XSLT); //$NON-NLS-1$
		refresh();
		select("todrop"); //$NON-NLS-1$
		Xml.runViewAction(ACTIONS + "DropAction"); //$NON-NLS-1$
		Fixtures.answer("Drop XSLT", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		Fixtures.answer("XSLT Dropped", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(Xml.stored("todrop")); //$NON-NLS-1$
		for (int i = 0; i < 50 && names().contains("todrop"); i++) { //$NON-NLS-1$
			Thread.sleep(100);
		}
		assertFalse(names().contains("todrop")); //$NON-NLS-1$
	}

	/** Replaces the selected stylesheet with the file's text through the Replace XSLT dialog. */
	private static void replaceSelectedFrom(File file) throws Exception {
		Xml.runViewAction(ACTIONS + "ReplaceXSLTAction"); //$NON-NLS-1$
		Shell dialog = Fixtures.waitShell("Replace XSLT"); //$NON-NLS-1$
		Fixtures.async(() -> Fixtures.press(dialog, "Browse...")); //$NON-NLS-1$
		Xml.typeIntoFileDialog(file.getPath(), Xml.shows(dialog, file.getPath()));
		Fixtures.answer("Replace XSLT", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		Fixtures.answer("Replace XSLT", "OK"); // the confirmation //$NON-NLS-1$ //$NON-NLS-2$
		Fixtures.answer("XSLT Replaced", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static File write(String name, String text) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Shows the list again after the database's stylesheets were changed behind its back. */
	private void refresh() throws Exception {
		Fixtures.sync(() -> {
			Xml.database().refresh();
			return null;
		});
		showList();
	}

	private static Table table() {
		return Fixtures.find(Xml.selectedTab().getControl(), Table.class).get(0);
	}

	private static List<String> names() {
		return Fixtures.sync(() -> {
			List<String> names = new ArrayList<>();
			for (TableItem item : table().getItems()) {
				names.add(item.getText(0));
			}
			return names;
		});
	}

	/** Selects the row of the stylesheet in the list. */
	private static void select(String uri) {
		Fixtures.sync(() -> {
			Table table = table();
			for (int i = 0; i < table.getItemCount(); i++) {
				if (uri.equals(table.getItem(i).getText(0))) {
					table.setSelection(i);
					table.notifyListeners(SWT.Selection, new Event());
					return null;
				}
			}
			throw new AssertionError(uri + " not listed"); //$NON-NLS-1$
		});
	}
}
