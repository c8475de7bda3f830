/*
 * Drives the Generate XML Schema command from a SELECT in a SQL editor and checks what it
 * produces. The first test fills in the Save As dialog, waits for the schema file in the project
 * that Xml.setUp creates, reads it, and then waits for the editor the schema opens in. The second
 * test opens two statements, runs the action directly and reads the labels of the error dialog it
 * shows. Both tests need the profile, table and project that setUp prepares first.
 */
package com.pribedex.datatools.tests.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.xsd.Messages;
import com.pribedex.datatools.dtp.xsd.TeradataGenerateXMLSchemaDefActionExtension;
import com.pribedex.datatools.dtp.xsd.TeradataGenerateXSDEditorAction;
import com.pribedex.datatools.tests.Fixtures;

/** Generate XML Schema (the command, as from Ctrl+3) from a SELECT in the SQL editor, saved to a workspace file and opened in the XSD editor. */
public class GenerateXsdTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Xml.setUp returns at once when its profile already exists, so the test classes share one
		// database, profile and project.
		Xml.setUp();
	}

	@Test
	public void schemaOfTheQueryResultIsSavedInTheWorkspaceAndOpened() throws Exception {
		Xml.open("people_xsd", Xml.SELECT); //$NON-NLS-1$
		// The command does not return until its Save As dialog closes, so it is started without
		// waiting and the test then looks for that dialog.
		Xml.command(TeradataGenerateXMLSchemaDefActionExtension.GENERATE_XML_SCHEMA_ACTION_ID);
		Shell save = Fixtures.waitShell("Save As"); //$NON-NLS-1$
		Fixtures.sync(() -> {
			List<Text> texts = Fixtures.find(save, Text.class); // the folder, then the file name
			// The folder is the name of the project Xml.setUp creates, which is why the file is
			// looked up in Xml.project below.
			texts.get(0).setText("xmltest"); //$NON-NLS-1$
			texts.get(1).setText("people.xsd"); //$NON-NLS-1$
			Fixtures.press(save, "OK"); //$NON-NLS-1$
			return null;
		});
		IFile file = Xml.project.getFile("people.xsd"); //$NON-NLS-1$
		// Polls at most 100 times at 100 ms, about ten seconds; if the file is still missing,
		// getContents throws and the test fails there.
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		String xsd = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
		String lower = xsd.toLowerCase();
		// Lower-casing accepts the column names in either case, while xs:int is checked as
		// written; on failure the message is the whole schema.
		assertTrue(xsd, lower.contains("name=\"id\"") && lower.contains("name=\"name\"") && xsd.contains("xs:int")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String opened = null; // the id of the editor the schema opens in
		// The editor opens some time after the file is written, so the lookup is retried for about
		// ten seconds; a null id left at the end fails the assertEquals below.
		for (int i = 0; i < 100 && opened == null; i++) {
			Thread.sleep(100);
			opened = Fixtures.sync(() -> {
				IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findEditor(new FileEditorInput(file));
				return part == null ? null : part.getSite().getId();
			});
		}
		assertEquals("org.eclipse.xsd.presentation.XSDEditorID", opened); //$NON-NLS-1$
	}

	@Test
	public void moreThanOneStatementIsRefused() throws Exception {
		SQLEditor editor = Xml.open("two_xsd", Xml.SELECT + ";\n" + Xml.SELECT + ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// run shows a modal error, so it is started without waiting, which lets this thread reach
		// waitShell.
		Fixtures.async(() -> new TeradataGenerateXSDEditorAction(editor).run());
		Shell error = Fixtures.waitShell("Generate XML Schema"); //$NON-NLS-1$
		// The label texts are copied before OK is pressed, since pressing it disposes the dialog
		// and its labels.
		List<String> texts = Fixtures.sync(() -> {
			List<String> labels = new ArrayList<>();
			for (Label label : Fixtures.find(error, Label.class)) {
				labels.add(label.getText());
			}
			return labels;
		});
		Fixtures.sync(() -> {
			Fixtures.press(error, "OK"); //$NON-NLS-1$
			return null;
		});
		// The message lists every label text, so a failure shows what the dialog actually said.
		assertTrue(texts.toString(), texts.contains(Messages.TeradataGenerateXMLSchemaDefAction_4));
	}
}
