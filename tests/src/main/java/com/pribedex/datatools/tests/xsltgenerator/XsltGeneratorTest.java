/*
 * Exercises the XSLT generator directly from two inline schemas. Before each test, openMapper
 * builds a generator, lays its mapper out in a new shell and finds the source and target trees;
 * closeMapper disposes that shell afterwards. Mappings are made as a user would make them, by
 * selecting one item in each tree and firing an entry of the target tree's context menu. The tests
 * check the generated text, the generator's state and messages as mappings are added, reading a
 * stylesheet back against its checksum, a refused embedded section, a disposed canvas and a
 * failing writer. All widget work goes through ui, which runs it on the display thread and
 * rethrows any failure on the test thread.
 */
package com.pribedex.datatools.tests.xsltgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.pribedex.datatools.xsltgenerator.IXsltGenerator;
import com.pribedex.datatools.xsltgenerator.IXsltGenerator.GeneratorCreationState;
import com.pribedex.datatools.xsltgenerator.IXsltGenerator.GeneratorState;
import com.pribedex.datatools.xsltgenerator.Messages;
import com.pribedex.datatools.xsltgenerator.XsdSpecifier;
import com.pribedex.datatools.xsltgenerator.XsltGenerator;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorUtilities;
import com.pribedex.datatools.xsltgenerator.internal.gui.MappingCanvas;
import com.pribedex.datatools.xsltgenerator.internal.mapping.MappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.SchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.Element;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

/**
 * The XSLT generator: two XSDs, mappings made through the mapper's context menus, the XSLT written and read
 * back.
 */
public class XsltGeneratorTest {

	/**
	 * A result element holding any number of row elements, each with id and name attributes, which
	 * is the shape the mapping tests read from.
	 */
	private static final String SOURCE = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">" //$NON-NLS-1$
			+ "<xs:element name=\"result\"><xs:complexType><xs:sequence>" //$NON-NLS-1$
			+ "<xs:element name=\"row\" maxOccurs=\"unbounded\"><xs:complexType>" //$NON-NLS-1$
			+ "<xs:attribute name=\"id\" type=\"xs:int\"/><xs:attribute name=\"name\" type=\"xs:string\"/>" //$NON-NLS-1$
			+ "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>"; //$NON-NLS-1$
	/**
	 * The same target as the wizard test: person elements under people, with a fullName child and
	 * a required id attribute.
	 */
	private static final String TARGET = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">" //$NON-NLS-1$
			+ "<xs:element name=\"people\"><xs:complexType><xs:sequence>" //$NON-NLS-1$
			+ "<xs:element name=\"person\" maxOccurs=\"unbounded\"><xs:complexType>" //$NON-NLS-1$
			+ "<xs:sequence><xs:element name=\"fullName\" type=\"xs:string\"/></xs:sequence>" //$NON-NLS-1$
			+ "<xs:attribute name=\"id\" type=\"xs:int\" use=\"required\"/>" //$NON-NLS-1$
			+ "</xs:complexType></xs:element></xs:sequence></xs:complexType></xs:element></xs:schema>"; //$NON-NLS-1$
	/**
	 * These three menu texts come from the mapper's messages, so choose and menu match the entries
	 * the mapper really shows.
	 */
	private static final String ADD = com.pribedex.datatools.xsltgenerator.internal.gui.Messages.MapperControl_2;
	private static final String REPLACE = com.pribedex.datatools.xsltgenerator.internal.gui.Messages.MapperControl_3;
	private static final String OMIT_IF_NULL = com.pribedex.datatools.xsltgenerator.internal.gui.Messages.MapperControl_10;

	/**
	 * The generator and the widgets below are rebuilt by openMapper for each test, so no mapping
	 * carries over from one test to the next.
	 */
	private IXsltGenerator generator;
	private Shell shell;
	private Tree sourceTree;
	private Tree targetTree;

	@Before
	public void openMapper() throws Exception {
		// The generator is built from both schemas before any control exists; createControl then
		// adds the mapper to the shell.
		generator = new XsltGenerator(new XsdSpecifier(new StringReader(SOURCE)), new XsdSpecifier(new StringReader(TARGET)));
		ui(() -> {
			// The shell is parented to the first workbench window; closeMapper disposes it after
			// each test.
			shell = new Shell(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
			shell.setLayout(new FillLayout());
			generator.createControl(shell, SWT.NONE);
			// The shell is given a real size and opened so that the mapper paints, because that
			// first paint is what builds the trees.
			shell.setSize(900, 500);
			shell.open();
			// the mapper builds its trees on its first paint
			long end = System.currentTimeMillis() + 10000;
			List<Tree> trees = new ArrayList<>();
			// The trees are collected again on each pass after the list is cleared, so duplicates
			// never pile up; if two are not found within ten seconds, trees.get(0) or get(1)
			// throws.
			while (trees.size() < 2 && System.currentTimeMillis() < end) {
				Display.getCurrent().readAndDispatch();
				trees.clear();
				collectTrees(shell, trees);
			}
			// collectTrees walks children in order, so the first tree found is the source tree and
			// the second is the target tree.
			sourceTree = trees.get(0);
			targetTree = trees.get(1);
			return null;
		});
	}

	@After
	public void closeMapper() throws Exception {
		ui(() -> {
			shell.dispose();
			return null;
		});
	}

	@Test
	public void generatesXsltFromTwoSchemas() throws Exception {
		mapAll();
		String xslt = generate(generator);
		// The declaration names UTF-16, the same encoding the wizard test uses when it reads a
		// saved file.
		assertTrue(xslt.startsWith("<?xml version=\"1.0\" encoding=\"UTF-16\"?>")); //$NON-NLS-1$
		assertTrue(xslt, xslt.contains("<people>")); //$NON-NLS-1$
		// The repeated person element records in an attribute the source row element it repeats
		// over, which comes from the row-to-person mapping.
		assertTrue(xslt, xslt.contains("<person teradata_group=\"row\">")); //$NON-NLS-1$
		assertTrue(xslt, xslt.contains("<xsl:attribute name=\"id\">")); //$NON-NLS-1$
		// The name-to-fullName mapping becomes a value-of with the full path from the source root,
		// result/row/name.
		assertTrue(xslt, xslt.contains("<xsl:value-of select=\"result/row/name\"/>")); //$NON-NLS-1$
		// The embedded generator information is written as a comment after the stylesheet, and it
		// is what the read-back test relies on.
		assertTrue(xslt, xslt.contains("<!-- Teradata XSLT Generator Information ")); //$NON-NLS-1$
		// a valid stylesheet for a standard XSLT processor
		TransformerFactory.newInstance().newTemplates(new StreamSource(new StringReader(xslt)));
	}

	@Test
	public void mappingRules() throws Exception {
		// With no mappings the state is already an error, and generateXslt refuses with
		// GeneratorStateIsError rather than writing anything.
		assertEquals(GeneratorState.GeneratorHasError, generator.getGeneratorState());
		try {
			generate(generator);
			fail("generated without mappings"); //$NON-NLS-1$
		} catch (XsltGeneratorException e) {
			assertEquals(XsltGeneratorException.ExceptionType.GeneratorStateIsError, e.getExceptionType());
		}
		// a source element with children, and the target's top element, cannot be mapped
		assertFalse(menu("result", "person").contains(ADD)); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(menu("row", "people").contains(ADD)); //$NON-NLS-1$ //$NON-NLS-2$
		// Mapping row to person lowers the state to a warning with message 6.
		choose("row", "person", ADD); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(GeneratorState.GeneratorHasWarning, generator.getGeneratorState());
		assertEquals(Messages.XsltGenerator_6, generator.getGeneratorStateMessage());
		// a mapped target takes no second mapping, it can only be replaced
		List<String> items = menu("name", "person"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(items.contains(ADD));
		assertTrue(items.contains(REPLACE));
		choose("name", "fullName", ADD); //$NON-NLS-1$ //$NON-NLS-2$
		// The message changes to message 7 once fullName is mapped; only after id is mapped too
		// does the state become good.
		assertEquals(Messages.XsltGenerator_7, generator.getGeneratorStateMessage());
		choose("id", "id", ADD); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(GeneratorState.GeneratorGood, generator.getGeneratorState());
		// "omit if null" on an element and on an attribute
		choose("name", "fullName", OMIT_IF_NULL); //$NON-NLS-1$ //$NON-NLS-2$
		choose("id", "id", OMIT_IF_NULL); //$NON-NLS-1$ //$NON-NLS-2$
		String xslt = generate(generator);
		assertTrue(xslt, xslt.contains("<person teradata_group=\"row\" teradata_optional_attributes=\"id\">")); //$NON-NLS-1$
		assertTrue(xslt, xslt.contains("<fullName teradata_optional=\"true\">")); //$NON-NLS-1$
	}

	@Test
	public void checksumWrittenAndReadBack() throws Exception {
		mapAll();
		String xslt = generate(generator);
		// Reading a generated stylesheet rebuilds the mappings from its embedded section, so the
		// new generator is in a good state without any menu use.
		IXsltGenerator back = new XsltGenerator(new StringReader(xslt));
		assertEquals(GeneratorCreationState.CreatedOK, back.getGeneratorCreationState());
		assertEquals(GeneratorState.GeneratorGood, back.getGeneratorState());
		assertEquals(XsltGeneratorUtilities.removeEncodedInformation(xslt),
				XsltGeneratorUtilities.removeEncodedInformation(generate(back)));
		// Renaming an element in the body while leaving the embedded section alone makes the two
		// disagree, so the reader reports CreatedFromModifiedXslt.
		String edited = xslt.replaceFirst("<fullName", "<fullname"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(GeneratorCreationState.CreatedFromModifiedXslt,
				new XsltGenerator(new StringReader(edited)).getGeneratorCreationState());
	}

	/** An embedded section naming a class the generator never writes is refused before any of it is decoded. */
	@Test
	public void anEmbeddedSectionWithAClassTheWriterNeverWritesIsNotDecoded() throws Exception {
		// A property name that nothing else sets; if it is set afterwards, the embedded section
		// was decoded and run.
		String key = "xsltgenerator.test.decoded"; //$NON-NLS-1$
		// A valid empty stylesheet followed by an embedded section that holds an XMLDecoder
		// document calling System.setProperty.
		String xslt = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"/>\n" //$NON-NLS-1$
				+ "<!-- Teradata XSLT Generator Information 0\n<java class=\"java.beans.XMLDecoder\">" //$NON-NLS-1$
				+ "<void class=\"java.lang.System\" method=\"setProperty\"><string>" + key //$NON-NLS-1$
				+ "</string><string>yes</string></void></java>\nTeradata XSLT Generator Information -->"; //$NON-NLS-1$
		try {
			new XsltGenerator(new StringReader(xslt));
			fail("read"); //$NON-NLS-1$
		} catch (XsltGeneratorException e) {
			assertEquals(XsltGeneratorException.ExceptionType.XslReaderFailed, e.getExceptionType());
		}
		// The property is still unset, which shows that the reader failed before running any of
		// the section.
		assertNull(System.getProperty(key));
	}

	/** A mapping canvas closed with its shell no longer follows the mapping model. */
	@Test
	public void aCanvasClosedWithItsShellIgnoresLaterMappings() throws Exception {
		// The canvas belongs to a separate shell that is disposed at once, so addMapping runs on a
		// model whose canvas is gone; the test passes when no exception escapes ui.
		MappingModel model = new MappingModel();
		ui(() -> {
			Shell other = new Shell(shell);
			new MappingCanvas(other, SWT.NONE, model, null);
			other.dispose();
			return model.addMapping(new SchemaMapping(new Element(), new Element()));
		});
	}

	/** A disk that fills up right after the stylesheet text ends generation with an error; it must not hang. */
	@Test(timeout = 60000)
	public void aWriteErrorAfterTheStylesheetEndsGeneration() throws Exception {
		mapAll();
		// room is the length of the stylesheet without its embedded section; for example, if that
		// is 2000 characters, any write that would take the total past 2000 throws.
		int room = XsltGeneratorUtilities.removeEncodedInformation(generate(generator)).length();
		Writer full = new Writer() {
			private int written;

			@Override
			public void write(char[] chars, int offset, int length) throws IOException {
				// A write is refused before it is counted, so written never goes past room and
				// every later write keeps failing too.
				if (written + length > room) {
					throw new IOException("No space left on device"); //$NON-NLS-1$
				}
				written += length;
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		try {
			// The expected result is an XsltWriterFailed exception; the 60-second timeout fails
			// the test if generation hangs instead.
			generator.generateXslt(full);
			fail("generated on a full disk"); //$NON-NLS-1$
		} catch (XsltGeneratorException e) {
			assertEquals(XsltGeneratorException.ExceptionType.XsltWriterFailed, e.getExceptionType());
		}
	}

	/**
	 * Adds the same three mappings the rules test adds, in the same order, which takes the
	 * generator to GeneratorGood.
	 */
	private void mapAll() throws Exception {
		choose("row", "person", ADD); //$NON-NLS-1$ //$NON-NLS-2$
		choose("name", "fullName", ADD); //$NON-NLS-1$ //$NON-NLS-2$
		choose("id", "id", ADD); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Writes into a StringWriter, so the text is returned exactly as the generator writes it,
	 * embedded section included.
	 */
	private static String generate(IXsltGenerator g) throws XsltGeneratorException {
		StringWriter out = new StringWriter();
		g.generateXslt(out);
		return out.toString();
	}

	/** Selects an item in each tree and returns the items of the target tree's context menu. */
	private List<String> menu(String source, String target) throws Exception {
		return ui(() -> {
			List<String> texts = new ArrayList<>();
			for (MenuItem item : showMenu(source, target).getItems()) {
				texts.add(item.getText());
			}
			return texts;
		});
	}

	/** Selects an item in each tree and picks an entry of the target tree's context menu. */
	private void choose(String source, String target, String entry) throws Exception {
		ui(() -> {
			for (MenuItem item : showMenu(source, target).getItems()) {
				if (item.getText().equals(entry)) {
					item.notifyListeners(SWT.Selection, new Event());
					return null;
				}
			}
			throw new AssertionError(entry + " not offered for " + source + " -> " + target); //$NON-NLS-1$ //$NON-NLS-2$
		});
	}

	/**
	 * Must run on the display thread, which is why menu and choose only call it inside ui.
	 */
	private Menu showMenu(String source, String target) {
		sourceTree.setSelection(find(sourceTree.getItems(), source));
		targetTree.setSelection(find(targetTree.getItems(), target));
		Menu menu = targetTree.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		return menu;
	}

	/**
	 * Unlike the wizard test's item, this compares names case-sensitively; it returns the first
	 * depth-first match or null.
	 */
	private static TreeItem find(TreeItem[] items, String name) {
		for (TreeItem item : items) {
			if (name.equals(((ISchemaElement) item.getData()).getName())) {
				return item;
			}
			TreeItem found = find(item.getItems(), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Children are visited in order, so the order of the trees in the list follows the widget
	 * order of the mapper.
	 */
	private static void collectTrees(Control control, List<Tree> trees) {
		if (control instanceof Tree) {
			trees.add((Tree) control);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectTrees(child, trees);
			}
		}
	}

	/**
	 * syncExec blocks until the work has run; the list and the array carry its result and any
	 * throwable back to the test thread.
	 */
	private static <T> T ui(Callable<T> work) throws Exception {
		List<T> result = new ArrayList<>();
		Throwable[] error = new Throwable[1];
		Display.getDefault().syncExec(() -> {
			try {
				result.add(work.call());
			} catch (Throwable t) {
				error[0] = t;
			}
		});
		// Exceptions and Errors such as AssertionError are rethrown unchanged, so an assertion
		// made on the display thread still fails the test.
		if (error[0] instanceof Exception) {
			throw (Exception) error[0];
		} else if (error[0] != null) {
			throw (Error) error[0];
		}
		// When the work returns null, the list holds that null and get(0) returns it.
		return result.get(0);
	}
}
