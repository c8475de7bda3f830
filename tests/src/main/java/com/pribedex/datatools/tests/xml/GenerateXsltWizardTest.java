/*
 * Runs the Generate XSLT wizard end to end on the ANSI-mode profile. The test writes a target
 * schema to a temporary folder, picks it through the system file dialog, maps two query columns
 * onto target items through the mapper's context menu, then names and saves the XSLT and answers
 * the two messages that follow. It then checks the stylesheet stored in the database, the saved
 * file, that the stylesheet reads back into a generator that writes the same text apart from its
 * encoded part, and that the view selects a tab for it. The page, textAfter, map and item helpers
 * find widgets on whichever wizard page is current, and that page changes after each Next.
 */
package com.pribedex.datatools.tests.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.tests.Fixtures;
import com.pribedex.datatools.xsltgenerator.IXsltGenerator;
import com.pribedex.datatools.xsltgenerator.XsltGenerator;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorUtilities;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;
import com.pribedex.datatools.xsltmanager.wizards.GenerateXSLTWizardActionExtension;

/** The Generate XSLT wizard from a SELECT to a target XML schema, registering and saving the XSLT. */
public class GenerateXsltWizardTest {
	/**
	 * A people element holding any number of person elements, each with a fullName child and a
	 * required id attribute; the test maps NAME and ID onto these two.
	 */
	private static final String TARGET = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">" //$NON-NLS-1$
		+ "<xs:element name=\"people\"><xs:complexType><xs:sequence>" //$NON-NLS-1$
		+ "<xs:element name=\"person\" maxOccurs=\"unbounded\"><xs:complexType>" //$NON-NLS-1$
		+ "<xs:sequence><xs:element name=\"fullName\" type=\"xs:string\"/></xs:sequence>" //$NON-NLS-1$
		+ "<xs:attribute name=\"id\" type=\"xs:int\" use=\"required\"/>" //$NON-NLS-1$
		+ "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>"; //$NON-NLS-1$
	/**
	 * The menu text is taken from the mapper's own messages, so a change to that wording does not
	 * break the lookup in map.
	 */
	private static final String ADD = com.pribedex.datatools.xsltgenerator.internal.gui.Messages.MapperControl_2;

	@BeforeClass
	public static void setUp() throws Exception {
		Xml.setUp();
	}

	/** On a profile in ANSI mode, the mode a new profile gets: the register is retried in Teradata mode. */
	@Test
	public void xsltMappedFromTheQueryToTheTargetIsRegisteredAndSaved() throws Exception {
		// One temporary folder holds both the target schema the wizard reads and the XSLT file it
		// saves.
		File dir = Files.createTempDirectory("wizard").toFile(); //$NON-NLS-1$
		File target = new File(dir, "people.xsd"); //$NON-NLS-1$
		Files.write(target.toPath(), TARGET.getBytes(StandardCharsets.UTF_8));
		File saved = new File(dir, "people.xsl"); //$NON-NLS-1$
		// Xml.ansi creates and connects the ANSI copy of the profile on its first call, and the
		// editor is bound to it by name.
		Xml.open("people_xslt", Xml.SELECT, Xml.ansi().getName()); //$NON-NLS-1$
		Xml.command(GenerateXSLTWizardActionExtension.GENERATE_XML_STYLESHEET_ACTION_ID);
		Shell shell = Fixtures.waitShell("Generate XSLT"); //$NON-NLS-1$
		// The wizard dialog is kept so that page(wizard) can reach the current page again after
		// each Next.
		WizardDialog wizard = Fixtures.sync(() -> (WizardDialog) shell.getData());

		// Browse opens a modal file dialog, so it is pressed without waiting; typeIntoFileDialog
		// then repeats until a text field on the page shows the path.
		Fixtures.async(() -> Fixtures.press(page(wizard), "Browse...")); //$NON-NLS-1$
		Xml.typeIntoFileDialog(target.getPath(), Xml.shows(page(wizard), target.getPath()));
		Fixtures.sync(() -> {
			Fixtures.press(shell, "Next >"); //$NON-NLS-1$
			return null;
		});
		List<Tree> trees = Fixtures.sync(() -> {
			// The loop dispatches events for at most ten seconds; if fewer than two trees exist by
			// then, map fails on trees.get(1).
			long end = System.currentTimeMillis() + 10000; // the mapper builds its trees on its first paint
			while (Fixtures.find(page(wizard), Tree.class).size() < 2 && System.currentTimeMillis() < end) {
				Display.getCurrent().readAndDispatch();
			}
			return Fixtures.find(page(wizard), Tree.class);
		});
		// item compares names ignoring case, so NAME finds the query's name column whatever case
		// the source schema gives it.
		map(trees, "NAME", "fullName"); //$NON-NLS-1$ //$NON-NLS-2$
		map(trees, "ID", "id"); //$NON-NLS-1$ //$NON-NLS-2$
		Fixtures.sync(() -> {
			Fixtures.press(shell, "Next >"); //$NON-NLS-1$
			// Next replaces the page, so page(wizard) is read again to find the name field on the
			// new page.
			textAfter(page(wizard), "XSLT name:").setText("people_xslt"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		Fixtures.async(() -> Fixtures.press(page(wizard), "Browse...")); //$NON-NLS-1$
		Xml.typeIntoFileDialog(saved.getPath(), Xml.shows(page(wizard), saved.getPath()));
		// Finish leads to the Registered and Saved message boxes, so it is pressed without waiting
		// and the boxes are answered in that order.
		Fixtures.async(() -> Fixtures.press(shell, "Finish")); //$NON-NLS-1$
		Fixtures.answer("XSLT Registered", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		Fixtures.answer("XSLT Saved", "OK"); //$NON-NLS-1$ //$NON-NLS-2$

		String xslt = Xml.stored("people_xslt"); //$NON-NLS-1$
		assertTrue(xslt, xslt.contains("<fullName>") && xslt.contains("<xsl:attribute name=\"id\">")); //$NON-NLS-1$ //$NON-NLS-2$
		// The saved file is read as UTF-16 and must equal the stored text exactly.
		assertEquals(xslt, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_16));
		// the XSLT opens again in the mapper with its mappings
		IXsltGenerator again = new XsltGenerator(new StringReader(xslt));
		// CreatedOK shows that the stylesheet read back as the generator wrote it, not as an
		// edited one.
		assertEquals(IXsltGenerator.GeneratorCreationState.CreatedOK, again.getGeneratorCreationState());
		StringWriter regenerated = new StringWriter();
		again.generateXslt(regenerated);
		// removeEncodedInformation drops the embedded section, so only the stylesheet bodies are
		// compared.
		assertEquals(XsltGeneratorUtilities.removeEncodedInformation(xslt),
			XsltGeneratorUtilities.removeEncodedInformation(regenerated.toString()));
		// The view's tab is selected some time after Finish, so its title is polled for up to
		// about five seconds.
		for (int i = 0; i < 50 && !"people_xslt".equals(Fixtures.sync(() -> Xml.selectedTab().getText())); i++) { //$NON-NLS-1$
			Thread.sleep(100);
		}
		assertEquals("people_xslt", Fixtures.sync(() -> Xml.selectedTab().getText())); //$NON-NLS-1$
	}

	private static Control page(WizardDialog wizard) {
		// Called fresh each time, because the current page changes with Next.
		return wizard.getCurrentPage().getControl();
	}

	/** The text field that follows the label in its composite. */
	private static Text textAfter(Control page, String label) {
		// Searches every label under the page, so the first label with that exact text wins.
		for (Label l : Fixtures.find(page, Label.class)) {
			if (label.equals(l.getText())) {
				// The field is taken to be the label's next sibling in their shared parent; the
				// cast relies on that layout.
				Control[] siblings = l.getParent().getChildren();
				for (int i = 0; i < siblings.length; i++) {
					if (siblings[i] == l) {
						return (Text) siblings[i + 1];
					}
				}
			}
		}
		// Reached when no label on the page has the text.
		throw new AssertionError("no field " + label); //$NON-NLS-1$
	}

	/** Maps a source schema item to a target schema item through the target tree's context menu. */
	private static void map(List<Tree> trees, String source, String target) {
		Fixtures.sync(() -> {
			// Both trees need a selection before the menu is built, because the menu's entries
			// depend on the selected pair.
			trees.get(0).setSelection(item(trees.get(0).getItems(), source));
			trees.get(1).setSelection(item(trees.get(1).getItems(), target));
			Menu menu = trees.get(1).getMenu();
			// Sending Show lets the menu's listeners fill in the entries for the current selection
			// without opening the menu on screen.
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem entry : menu.getItems()) {
						if (entry.getText().equals(ADD)) {
					entry.notifyListeners(SWT.Selection, new Event());
					return null;
				}
			}
			// Thrown when the Add entry is not offered for this pair, so an unmappable pair fails
			// with both names.
			throw new AssertionError(source + " cannot be mapped to " + target); //$NON-NLS-1$
		});
	}

	private static TreeItem item(TreeItem[] items, String name) {
		for (TreeItem item : items) {
			// Depth-first search that returns the first item whose schema element name matches,
			// ignoring case, or null when none does.
			if (name.equalsIgnoreCase(((ISchemaElement) item.getData()).getName())) {
				return item;
			}
			TreeItem found = item(item.getItems(), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
