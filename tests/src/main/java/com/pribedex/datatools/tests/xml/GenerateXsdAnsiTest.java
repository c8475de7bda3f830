package com.pribedex.datatools.tests.xml;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.pribedex.datatools.dtp.xsd.TeradataGenerateXSDEditorAction;
import com.pribedex.datatools.tests.Fixtures;

/**
 * Generate XML Schema on a profile in ANSI mode: the database refuses the schema procedure in that mode and the
 * request is retried in Teradata mode on a copy of the profile that owns the editor's connection.
 */
public class GenerateXsdAnsiTest {

	@Test
	public void schemaIsGeneratedOnAnAnsiProfile() throws Exception {
		SQLEditor editor = Xml.open("people_ansi", Xml.SELECT, Xml.ansi().getName()); //$NON-NLS-1$
		Fixtures.async(() -> new TeradataGenerateXSDEditorAction(editor).run());
		Shell save = Fixtures.waitShell("Save As"); //$NON-NLS-1$
		Fixtures.sync(() -> {
			List<Text> texts = Fixtures.find(save, Text.class);
			texts.get(0).setText("xmltest"); //$NON-NLS-1$
			texts.get(1).setText("ansi.xsd"); //$NON-NLS-1$
			Fixtures.press(save, "OK"); //$NON-NLS-1$
			return null;
		});
		IFile file = Xml.project.getFile("ansi.xsd"); //$NON-NLS-1$
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		String xsd = new String(file.getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(xsd, xsd.toLowerCase().contains("name=\"name\"")); //$NON-NLS-1$
	}
}
