/*
 * Drives Java stored procedures through the real workbench against one shared Jx fixture. The
 * tests run in name order a_ to i_, and later tests depend on earlier ones. b_ rewrites the
 * Adder.java that a_ generated and uses the editor a_ left open. c_ starts from that editor's SQL
 * tab and expects b_'s deployed procedure to be replaced. newProcedure walks every page of the New
 * Java Stored Procedure wizard. h_ and i_ instead build the method page alone in a throwaway shell
 * and check only whether it completes.
 */
package com.pribedex.datatools.tests.jxsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.teradataview.JxspViewActions;
import com.pribedex.datatools.jxsp.wizards.JXSPConnectionWizardPage;
import com.pribedex.datatools.jxsp.wizards.JXSPNewJavaClassNewWizardPage;
import com.pribedex.datatools.jxsp.wizards.JXSPNewMethodWizardPage;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ParametersPanel;
import com.pribedex.datatools.tests.Fixtures;

/** Java stored procedures: the wizard from the procedures folder of a database, the editor, deploy and create. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JxspTest {
	/**
	 * Shared by all tests in the class, which is why their order matters.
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
	public void a_wizardWritesTheClassAndTheDefinition() throws Exception {
		// Started from the procedures folder, the wizard already knows the schema, so newProcedure
		// is told not to connect first. The OUT INTEGER parameter is expected to become int[] in
		// the signature.
		Jx.contextMenu(DataSourceExplorerView.ID, jx.explorerFolder(false), "Create Java Stored Procedure...");
		newProcedure("Adder", "add", false, INTEGERS);
		String text = Jx.read(jx.project.getProject().getFile("src/demo/Adder.java"));
		assertTrue(text, text.contains("public static void add(int a, int b, int[] result)"));
		assertTrue(jx.project.getProject().getFile("Adder.jxsp").exists());
	}

	/** File > New > Teradata > Java Stored Procedure presets no database, so the connection page comes first. */
	@Test
	public void f_newWizardOfTheWorkbenchAsksForTheConnectionFirst() throws Exception {
		// Started by wizard id with an empty selection, so the connection page follows the first
		// page.
		Jx.newWizard("com.pribedex.datatools.jxsp.wizards.JXSPNewWizard");
		newProcedure("Subtractor", "sub", true, INTEGERS);
		assertTrue(Jx.read(jx.project.getProject().getFile("src/demo/Subtractor.java")).contains("public static void sub(int a, int b, int[] result)"));
	}

	/** A parameter applied once more with another type takes the Java class of its new type. */
	@Test
	public void g_aParameterAppliedAgainWithAnotherTypeTakesItsJavaClass() throws Exception {
		Jx.contextMenu(DataSourceExplorerView.ID, jx.explorerFolder(false), "Create Java Stored Procedure...");
		// Parameter a is applied as INTEGER and then applied again as CHARACTER VARYING, so the
		// Java type must follow the second type and come out as String.
		newProcedure("Labeler", "label", false, new String[][] { { "a", "IN", "INTEGER", "CHARACTER VARYING" }, { "result", "OUT", "INTEGER" } });
		String text = Jx.read(jx.project.getProject().getFile("src/demo/Labeler.java"));
		assertTrue(text, text.contains("public static void label(String a, int[] result)"));
	}

	/** Name, mode and the types applied in turn, for the procedures of a_ and f_. */
	private static final String[][] INTEGERS = { { "a", "IN", "INTEGER" }, { "b", "IN", "INTEGER" }, { "result", "OUT", "INTEGER" } };

	/** Runs the wizard through its pages; a wizard with no database preset asks for the connection after the first. */
	private static void newProcedure(String className, String method, boolean connectFirst, String[][] defined) throws Exception {
		// The class page is filled through its API, which sets the root src, the package demo and
		// the type name, instead of through typed fields.
		WizardDialog wizard = Jx.wizard("New Java Stored Procedure");
		Fixtures.sync(() -> {
			Control page = wizard.getCurrentPage().getControl();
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
			JXSPNewJavaClassNewWizardPage classPage = (JXSPNewJavaClassNewWizardPage) wizard.getCurrentPage();
			IPackageFragmentRoot root = jx.project.getPackageFragmentRoot(jx.project.getProject().getFolder("src"));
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
			// Each row is name, mode and one or more types. The first type is selected with the
			// name and mode and applied. Each further type is selected and applied again, and New
			// starts a blank parameter for the next row.
			for (String[] p : defined) {
				Fixtures.find(parameters, Text.class).get(0).setText(p[0]);
				Jx.select(parameters.getTypes(), p[2]);
				Jx.select(parameters.getParameterModeSelect(), p[1]);
				Fixtures.press(parameters, "Apply");
				for (int type = 3; type < p.length; type++) {
					Jx.select(parameters.getTypes(), p[type]);
					Fixtures.press(parameters, "Apply");
				}
				Fixtures.press(parameters, "New");
			}
			return null;
		});
		// With connectFirst the connection page is already passed, so i starts at 1 and makes five
		// presses; without it, six. Both counts end on the preview page.
		for (int i = connectFirst ? 1 : 0; i < 6; i++) {
			Jx.next(wizard, "Next >");
		}
		String preview = Fixtures.sync(() -> Fixtures.find(wizard.getCurrentPage().getControl(), StyledText.class).get(0).getText());
		assertTrue(preview, preview.startsWith("CREATE PROCEDURE"));
		Jx.next(wizard, "Finish");
		// Finish writes the definition asynchronously, so the test polls for className.jxsp for up
		// to 30 s.
		jx.waitFor(() -> jx.project.getProject().getFile(className + ".jxsp").exists());
	}

	@Test
	public void b_editorDeploysTheJarAndCreatesTheProcedure() throws Exception {
		// the body queries through the default connection, as the wizard's skeleton opens it
		jx.write("src/demo/Adder.java", "package demo;\n\nimport java.sql.*;\n\npublic class Adder {\n\n"
				+ "\tpublic static void add(int a, int b, int[] result) throws SQLException {\n"
				+ "\t\tConnection con = DriverManager.getConnection(\"jdbc:default:connection/charset=utf8\");\n"
				+ "\t\ttry (ResultSet rs = con.createStatement().executeQuery(\"SELECT \" + a + \" + \" + b)) {\n"
				+ "\t\t\trs.next();\n\t\t\tresult[0] = rs.getInt(1);\n\t\t}\n\t}\n}\n");
		// Deploy Jar opens a modal message, so it is pressed asynchronously and the message is
		// then answered.
		Fixtures.async(() -> Fixtures.press(Jx.editorPage("Jar File"), "Deploy Jar"));
		Fixtures.answer("Jar Deployed", "OK");
		String sql = Fixtures.sync(() -> Fixtures.find(Jx.editorPage("SQL"), StyledText.class).get(0).getText());
		assertTrue(sql, sql.toUpperCase().startsWith("CREATE PROCEDURE"));
		Fixtures.async(() -> Fixtures.press(Jx.editorPage("SQL"), "Run"));
		Fixtures.answer("Java Stored Procedure Created", "OK");
		// Polls until a refreshed catalog lists the procedure add.
		jx.waitFor(() -> Jx.find(jx.refreshed().getProcedures(), "add") != null);
		// The body computes the sum through a SELECT in the database, so 2 and 3 must give 5.
		assertEquals(5, add(2, 3));
	}

	/**
	 * The arguments are put in as literals, and the only ? is the OUT result at index 1. Each call
	 * opens and closes its own logon.
	 */
	private static int add(int a, int b) throws Exception {
		try (Connection c = Jx.logon(); CallableStatement call = c.prepareCall("CALL " + jx.db + ".add(" + a + ", " + b + ", ?)")) {
			call.registerOutParameter(1, Types.INTEGER);
			call.execute();
			return call.getInt(1);
		}
	}

	/** The wizard writes the scripts and the build file and opens it; the build file runs in the workbench's Ant and deploys a changed body. */
	@Test
	public void c_automatedBuildWritesItsScriptsAndOpensTheBuildFileInTheAntEditor() throws Exception {
		Fixtures.async(() -> Fixtures.press(Jx.editorPage("SQL"), "Automated Build..."));
		WizardDialog wizard = Jx.wizard("Automated Build");
		Fixtures.sync(() -> {
			// setSelection fires no event, so each checked box is also sent a Selection event for
			// the wizard to register it.
			Fixtures.find(wizard.getCurrentPage().getControl(), Button.class).stream()
					.filter(b -> b.getText().equals("Edit") || b.getText().equals("Save password")).forEach(b -> {
						b.setSelection(true);
						b.notifyListeners(SWT.Selection, null);
					});
			return null;
		});
		// Finish opens the build file in an editor, so it is pressed asynchronously. The wait then
		// looks for an AntEditor reference whose restored editor is a text editor.
		Fixtures.async(() -> Jx.next(wizard, "Finish"));
		jx.waitFor(() -> Fixtures.sync(() -> java.util.Arrays.stream(org.eclipse.ui.PlatformUI.getWorkbench().getWorkbenchWindows()[0]
				.getActivePage().getEditorReferences()).anyMatch(r -> r.getId().equals("org.eclipse.ant.ui.internal.editor.AntEditor")
						&& r.getEditor(true) instanceof org.eclipse.ui.texteditor.ITextEditor)));
		IProject p = jx.project.getProject();
		for (String f : new String[] { "sql/AdderDrop.sql", "sql/AdderInstall.sql", "sql/AdderCreate.sql", "build.xml" }) {
			assertTrue(f, p.getFile(f).exists());
		}
		assertTrue(Jx.read(p.getFile("sql/AdderInstall.sql")).contains("CALL SQLJ.INSTALL_JAR('cj!AdderJarFile.jar', 'AdderJarId', 0);"));
		String build = Jx.read(p.getFile("build.xml"));
		assertTrue(build, build.startsWith("<?xml") && build.contains("<include name=\"demo/Adder.class\"/>")
				&& build.contains("src=\"${sql.dir}/@{file}\""));
		// Parsing throws if build.xml is not well-formed XML.
		javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(p.getFile("build.xml").getContents());
		assertTrue(Jx.read(p.getFile("src/config/jdbc.properties")).contains("jdbc.url=jdbc:teradata://localhost"));
		// The new body adds 100, so a later result of 105 rather than 5 shows that the Ant build
		// deployed the changed class.
		jx.write("src/demo/Adder.java", "package demo;\n\npublic class Adder {\n\n\tpublic static void add(int a, int b, int[] result) {\n"
				+ "\t\tresult[0] = a + b + 100;\n\t}\n}\n");
		// The DefaultLogger writes to build.log in the project folder. run blocks until the build
		// ends, and the log is then checked for success.
		String log = p.getLocation().append("build.log").toOSString();
		org.eclipse.ant.core.AntRunner ant = new org.eclipse.ant.core.AntRunner();
		ant.setBuildFileLocation(p.getFile("build.xml").getLocation().toOSString());
		ant.addBuildLogger("org.apache.tools.ant.DefaultLogger");
		ant.setArguments(new String[] { "-logfile", log });
		ant.run();
		String output = java.nio.file.Files.readString(java.nio.file.Path.of(log));
		assertTrue(output, output.contains("BUILD SUCCESSFUL"));
		assertEquals(105, add(2, 3));
	}

	@Test
	public void d_wizardFromExistingSource() throws Exception {
		// No parameter rows are typed here. The definition file is checked for the method name and
		// for Java type int and mode INOUT under the key suffix _2.
		String definition = jx.wizardFromExistingSource("Multiplier", "package demo;\n\npublic class Multiplier {\n\n"
				+ "\tpublic static void times(int a, int b, int[] result) {\n\t\tresult[0] = a * b;\n\t}\n}\n",
				"Create Java Stored Procedure...", "Java Stored Procedure from Existing Source", 6, "Multiplier.jxsp");
		assertTrue(definition, definition.contains("<entry key=\"StoredProcedureMethod\">times</entry>")
				&& definition.contains("<entry key=\"ParamJavaType_2\">int</entry>")
				&& definition.contains("<entry key=\"ParamMode_2\">INOUT</entry>"));
	}

	@Test
	public void e_teradataViewActionOpensTheWizard() throws Exception {
		// The action runs with the schema as its only selection, asynchronously because it opens
		// the wizard. The test only checks that the wizard opens, then closes it.
		JxspViewActions actions = new JxspViewActions();
		actions.setSelection(java.util.Collections.singletonList(jx.schema));
		Fixtures.async(() -> actions.doAction("com.pribedex.datatools.sqldev.dialogs.viewparts.storedprocedure.CreateJavaStoredProcedureAction", false));
		WizardDialog wizard = Jx.wizard("New Java Stored Procedure");
		Fixtures.sync(() -> wizard.close());
	}

	/** A name typed again after the method name was cleared completes the method page again. */
	@Test
	public void h_methodNameTypedAgainAfterClearingCompletesThePage() throws Exception {
		// The connection page, built over the schema, serves as the IJXSPConnect. The names "add",
		// "", "add" are typed in turn, and the page must be complete after the last one.
		Routine routine = SQLRoutinesFactory.eINSTANCE.createProcedure();
		JXSPAttributes attrib = new JXSPAttributes("JXSP");
		assertTrue(typeMethodNames(new JXSPConnectionWizardPage(null, jx.schema, routine, attrib, "JXSP"), null, "add", "", "add"));
	}

	/** The method page checks a name when the database was chosen only after the page was built. */
	@Test
	public void i_methodNameCheckedWhenTheDatabaseIsChosenAfterThePageWasBuilt() throws Exception {
		// A one-element array lets the lambda below set the schema later. The proxy answers
		// getSchema and getNameValidator and returns null for every other method.
		Schema[] chosen = { null };
		IJXSPConnect connect = (IJXSPConnect) java.lang.reflect.Proxy.newProxyInstance(IJXSPConnect.class.getClassLoader(), new Class<?>[] { IJXSPConnect.class },
				(proxy, m, args) -> m.getName().equals("getSchema") ? chosen[0]
						: m.getName().equals("getNameValidator") ? TeradataNameValidator.getNameValidator(chosen[0].getDatabase()) : null);
		assertTrue(typeMethodNames(connect, () -> chosen[0] = jx.schema, "add"));
	}

	/** Builds the method page of a new procedure over the connection, runs built, types the names in turn and tells whether the page is complete. */
	private static boolean typeMethodNames(IJXSPConnect connect, Runnable built, String... names) {
		// Runs on the UI thread in a shell disposed in finally. The built hook runs after
		// createControl and before any typing, and each name replaces the text of field 0.
		return Fixtures.sync(() -> {
			Shell shell = new Shell();
			try {
				JXSPAttributes attrib = new JXSPAttributes("JXSP");
				JXSPNewMethodWizardPage page = new JXSPNewMethodWizardPage(null, connect, SQLRoutinesFactory.eINSTANCE.createProcedure(), "JXSP", attrib);
				page.createControl(shell);
				if (built != null) {
					built.run();
				}
				for (String name : names) {
					Jx.type(page.getControl(), 0, name);
				}
				return page.isPageComplete();
			} finally {
				shell.dispose();
			}
		});
	}
}
