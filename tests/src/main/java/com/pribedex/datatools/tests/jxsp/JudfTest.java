/*
 * Exercises scalar Java UDFs through the workbench and then checks the result in the database. The
 * tests run in name order because later ones use what earlier ones left: b_ rewrites the Twice
 * source created by a_, deploys it and calls the function. The wizard tests share newFunction,
 * which steps through the wizard pages and waits for the .judf file. e_ and f_ check the external
 * name and aggregate size rules without any UI.
 */
package com.pribedex.datatools.tests.jxsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.pribedex.datatools.jxsp.AggregateSizeValidator;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.judf.panels.JUDFNewReturnTypePanel;
import com.pribedex.datatools.jxsp.judf.wizards.JUDFNewJavaClassNewWizardPage;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ParametersPanel;
import com.pribedex.datatools.tests.Fixtures;

/** Scalar Java UDFs: the wizard from the functions folder of a database and from Java source, the editor, deploy and create. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JudfTest {
	/**
	 * Set up once in setUp, shared by every test and released in tearDown.
	 */
	private static Jx jx;

	@BeforeClass
	public static void setUp() throws Exception {
		jx = Jx.setUp();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		jx.tearDown();
	}

	@Test
	public void a_wizardWritesTheScalarFunction() throws Exception {
		Jx.contextMenu(DataSourceExplorerView.ID, jx.explorerFolder(true),
				"Create Java User Defined Function...");
		// connectFirst is false because the wizard is opened from a database folder in the
		// explorer.
		newFunction("Twice", "twice", false);
		String text = Jx.read(jx.project.getProject().getFile("src/demo/Twice.java"));
		// The file text is the assertion message, so a failure shows what was written.
		assertTrue(text, text.contains("public static int twice(int x)"));
	}

	/** File > New > Teradata > Java UDF presets no database, so the connection page comes first. */
	@Test
	public void d_newWizardOfTheWorkbenchAsksForTheConnectionFirst() throws Exception {
		Jx.newWizard("com.pribedex.datatools.jxsp.judf.wizards.JUDFNewWizard");
		// connectFirst is true because this wizard is opened without a database.
		newFunction("Thrice", "thrice", true);
		assertTrue(Jx.read(jx.project.getProject().getFile("src/demo/Thrice.java")).contains("public static int thrice(int x)"));
	}

	/** Runs the wizard through its pages; a wizard with no database preset asks for the connection after the first. */
	private static void newFunction(String className, String method, boolean connectFirst) throws Exception {
		WizardDialog wizard = Jx.wizard("Java User Defined Function");
		Fixtures.sync(() -> {
			Control page = wizard.getCurrentPage().getControl();
			// The first page's field 0 takes "/" plus the database name and field 1 takes the
			// class name.
			Jx.type(page, 0, "/" + jx.db);
			Jx.type(page, 1, className);
			return null;
		});
		Jx.next(wizard, "Next >");
		if (connectFirst) {
			Jx.connect(wizard, jx);
			Jx.next(wizard, "Next >");
		}
		Fixtures.sync(() -> {
			JUDFNewJavaClassNewWizardPage classPage = (JUDFNewJavaClassNewWizardPage) wizard.getCurrentPage();
			IPackageFragmentRoot root = jx.project.getPackageFragmentRoot(jx.project.getProject().getFolder("src"));
			// The Java class page gets the src folder, package demo and the class name.
			classPage.setPackageFragmentRoot(root, true);
			classPage.setPackageFragment(root.getPackageFragment("demo"), true);
			classPage.setTypeName(className, true);
			return null;
		});
		Jx.next(wizard, "Next >");
		Fixtures.sync(() -> {
			Control page = wizard.getCurrentPage().getControl();
			Jx.type(page, 0, method);
			ParametersPanel parameters = Fixtures.find(page, ParametersPanel.class).get(0);
			// A single parameter x of type INTEGER, added with Apply.
			Fixtures.find(parameters, Text.class).get(0).setText("x");
			Jx.select(parameters.getTypes(), "INTEGER");
			Fixtures.press(parameters, "Apply");
			return null;
		});
		Jx.next(wizard, "Next >");
		Fixtures.sync(() -> {
			Control returnType = Fixtures.find(wizard.getCurrentPage().getControl(), JUDFNewReturnTypePanel.class).get(0);
			Jx.select(Fixtures.find(returnType, Combo.class).get(0), "INTEGER");
			return null;
		});
		// With connectFirst the connection page has already used one Next, so 4 presses are made
		// instead of 5 before the preview is read.
		for (int i = connectFirst ? 1 : 0; i < 5; i++) {
			Jx.next(wizard, "Next >");
		}
		String preview = Fixtures.sync(() -> Fixtures.find(wizard.getCurrentPage().getControl(), StyledText.class).get(0).getText());
		// The preview text is the assertion message and must begin with CREATE FUNCTION.
		assertTrue(preview, preview.startsWith("CREATE FUNCTION"));
		Jx.next(wizard, "Finish");
		// Finish returns before the definition exists, so the test waits for the class name's
		// .judf file in the project root.
		jx.waitFor(() -> jx.project.getProject().getFile(className + ".judf").exists());
	}

	@Test
	public void b_editorDeploysTheJarAndCreatesTheFunction() throws Exception {
		// Rewrites Twice with a body that doubles its argument, so the check at the end gets
		// twice(21) = 42.
		jx.write("src/demo/Twice.java", "package demo;\n\npublic class Twice {\n\n\tpublic static int twice(int x) {\n"
				+ "\t\treturn x * 2;\n\t}\n}\n");
		// The press runs asynchronously so the message box it raises, titled "Jar Deployed", can
		// be answered next.
		Fixtures.async(() -> Fixtures.press(Jx.editorPage("Jar File"), "Deploy Jar"));
		Fixtures.answer("Jar Deployed", "OK");
		String sql = Fixtures.sync(() -> Fixtures.find(Jx.editorPage("SQL"), StyledText.class).get(0).getText());
		assertTrue(sql, sql.toUpperCase().startsWith("CREATE FUNCTION"));
		Fixtures.async(() -> Fixtures.press(Jx.editorPage("SQL"), "Run"));
		Fixtures.answer("Java User Defined Function Created", "OK");
		jx.waitFor(() -> Jx.find(jx.refreshed().getUDFs(), "twice") != null);
		// Calls the new function through a separate logon in the test database.
		try (Connection c = Jx.logon(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT " + jx.db + ".twice(21)")) {
			rs.next();
			assertEquals(42, rs.getInt(1));
		}
	}

	/** A table function with a numeric wrapper column names its Java method in one quoted literal. */
	@Test
	public void e_tableFunctionExternalNameIsQuoted() {
		JXSPAttributes attrib = new JXSPAttributes("JUDF");
		attrib.setJUDFType("Table");
		attrib.setJarName("rowsJar");
		attrib.setPackageName("demo");
		attrib.setClassName("Rows");
		attrib.setStoredProcedureMethod("rows");
		attrib.setParamCount(1);
		attrib.setParamJavaType(0, "int");
		attrib.setParamMode(0, "IN");
		attrib.setColumnCount(1);
		attrib.setColumnJavaType(0, "java.lang.Integer[]");
		// The name is the jar, then package.Class.method, then the parameter types followed by the
		// result column types, all in one single-quoted literal.
		assertEquals("'rowsJar:demo.Rows.rows(int,java.lang.Integer[])'", attrib.getExternalFunctionName());
	}

	@Test
	public void f_negativeAggregateSizeIsRefused() {
		// A non-null result is what marks "-100" as refused.
		assertNotNull(new AggregateSizeValidator().isValidSize("-100"));
	}

	@Test
	public void c_wizardFromExistingSource() throws Exception {
		String definition = jx.wizardFromExistingSource("Square", "package demo;\n\npublic class Square {\n\n\tpublic static long square(long x) {\n"
				+ "\t\treturn x * x;\n\t}\n}\n", "Create Java User Defined Function...", "Java User Defined Function", 7, "Square.judf");
		// The long parameter of square must appear in the definition as BIGINT, and the method
		// name as square.
		assertTrue(definition, definition.contains("<entry key=\"StoredProcedureMethod\">square</entry>")
				&& definition.contains("<entry key=\"ParamSQLType_0\">BIGINT</entry>"));
	}
}
