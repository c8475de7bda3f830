/*
 * Checks the explorer additions against a profile whose schema cache holds only DBC and the run's
 * own database. connect creates objects over JDBC, loads them, drops one view, then reconnects so
 * that the model comes from the cache and still lists the dropped view. decorate builds each
 * lightweight decorator from the extension registry and records its overlays and text. The other
 * tests read the explorer's content provider, tree items and drag listener on the display thread
 * through sync, and all tests share one profile, database and schema.
 */
package com.pribedex.datatools.tests.dse;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.Messages;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.TableNode;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.dse.ui.DSEDragSourceListener;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.MacroFolder;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.SchemaIndexFolder;

/**
 * The Data Source Explorer additions of the Teradata UI plug-in on a connected profile over the database stand-in:
 * decorations, the Macros and Indexes folders and dragging names as text.
 */
public class ExplorerTest {
	/**
	 * A clock suffix gives a new database and user each run, e.g. dse123456 and udse123456.
	 */
	private static final String DB = "dse" + System.currentTimeMillis() % 1000000;
	private static final String USER = "u" + DB;
	private static IConnectionProfile profile;
	private static TeradataCatalogDatabase database;
	private static TeradataCatalogSchema schema;

	@BeforeClass
	public static void connect() throws Exception {
		Properties p = new Properties();
		// Only the schemas listed here are cached, which the cache decorations and the reconnect
		// below depend on.
		p.setProperty("com.pribedex.datatools.dtp.connection.schema.cache.option", "CACHE_SELECTED_SCHEMAS");
		p.setProperty("com.pribedex.datatools.dtp.connection.schema.cache.list", "DBC," + DB);
		profile = connectedProfile("Explorer " + DB, "localhost", "dbc", "dbc", p);
		Connection c = (Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection();
		try (Statement s = c.createStatement()) {
			// The objects feed the decorations: "Emp Data" needs quotes because of its space,
			// emp's CHECK has no name, trg is created disabled, and jp and jf are Java routines.
			for (String sql : new String[] { "CREATE DATABASE " + DB + " FROM DBC AS PERM = 1000000",
					"CREATE USER " + USER + " FROM DBC AS PERM = 1000000, PASSWORD = " + USER,
					"CREATE TABLE " + DB + ".dept (id INTEGER NOT NULL, name VARCHAR(30)) UNIQUE PRIMARY INDEX (id)",
					"CREATE TABLE " + DB + ".emp (id INTEGER NOT NULL, dept INTEGER, salary INTEGER, CHECK (salary > 0))",
					"CREATE TABLE " + DB + ".\"Emp Data\" (a INTEGER)",
					"CREATE VIEW " + DB + ".gone_v AS SELECT id FROM " + DB + ".dept",
					"CREATE MACRO " + DB + ".raise AS (UPDATE " + DB + ".emp SET salary = salary + 1;)",
					"CREATE JOIN INDEX " + DB + ".ji AS SELECT e.id, d.name FROM " + DB + ".emp e, " + DB
							+ ".dept d WHERE e.dept = d.id PRIMARY INDEX (id)",
					"CREATE HASH INDEX " + DB + ".hi (salary) ON " + DB + ".emp BY (id)",
					"CREATE TRIGGER " + DB + ".trg DISABLED AFTER INSERT ON " + DB + ".emp FOR EACH ROW (UPDATE " + DB
							+ ".dept SET name = name WHERE id = 0;)",
					"REPLACE PROCEDURE " + DB + ".jp (IN a INTEGER) LANGUAGE JAVA MODIFIES SQL DATA PARAMETER STYLE JAVA"
							+ " EXTERNAL NAME 'Jp.run'",
					"REPLACE FUNCTION " + DB + ".jf (x INTEGER, y VARCHAR(10)) RETURNS INTEGER LANGUAGE JAVA NO SQL"
							+ " PARAMETER STYLE JAVA RETURNS NULL ON NULL INPUT EXTERNAL NAME 'Jf.run'" }) {
				s.execute(sql);
			}
		}
		database = (TeradataCatalogDatabase) ((ConnectionInfo) profile.getManagedConnection(ConnectionInfo.class.getName())
				.getConnection().getRawConnection()).getSharedDatabase();
		// Refreshed so the new database is in the model before it is searched.
		database.refresh();
		schema = (TeradataCatalogSchema) find(database.getSchemas(), DB);
		// Loads DB's tables, gone_v among them, and DBC's tables before the disconnect, so both
		// are part of the model when it is cached.
		find(schema.getTables(), "gone_v");
		((TeradataCatalogSchema) find(database.getSchemas(), "DBC")).getTables();
		try (Statement s = c.createStatement()) {
			s.execute("DROP VIEW " + DB + ".gone_v"); // the cache still has it; the dictionary no longer has it
		}
		profile.disconnect();
		profile.connect(); // DB and DBC now load from their cache files
		// database and schema are looked up again so the fields point at the model loaded after
		// the reconnect.
		database = (TeradataCatalogDatabase) ((ConnectionInfo) profile.getManagedConnection(ConnectionInfo.class.getName())
				.getConnection().getRawConnection()).getSharedDatabase();
		schema = (TeradataCatalogSchema) find(database.getSchemas(), DB);
	}

	@AfterClass
	public static void disconnect() throws Exception {
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
	}

	@Test
	public void decorationsShowTheStateOfObjects() throws Exception {
		BaseTable emp = (BaseTable) find(schema.getTables(), "emp");
		Table dept = (Table) find(schema.getTables(), "dept");
		// Each expected value reads "[overlays] (text)": gone_v, reloaded from the cache after its
		// drop, gets brokenoverlay and " [broken]", while emp, which still exists, gets nothing.
		assertEquals("[brokenoverlay] ( [broken])", decorate("broken", find(schema.getTables(), "gone_v")));
		assertEquals("[] ()", decorate("broken", emp));
		// emp's CHECK constraint has an empty name, so it is found with "" and labelled
		// <anonymous>.
		assertEquals("[] (<anonymous>)", decorate("constraint", find(emp.getConstraints(), "")));
		// DB is cached but is not a user, USER is a user outside the cache list, and DBC is both,
		// so it carries both overlays in the order the decorator adds them.
		assertEquals("[cache_decorate] ()", decorate("user", schema));
		assertEquals("[dbuser] ()", decorate("user", find(database.getSchemas(), USER)));
		assertEquals("[dbuser_cache, cache_decorate] ()", decorate("user", find(database.getSchemas(), "DBC")));
		assertEquals("[primaryindex_decorate] (<anonymous> [UNIQUE PRIMARY])", decorate("index", dept.getIndex().get(0)));
		assertEquals("[joinindex] ( (-> dept, emp))", decorate("index", find(schema.getIndices(), "ji")));
		assertEquals("[hashindex] ( (-> emp))", decorate("index", find(schema.getIndices(), "hi")));
		// One "java" decorator marks the Java procedure jxsp and the Java function judf; the
		// separate udf decorator adds jf's parameter types as text.
		assertEquals("[jxsp] ()", decorate("java", find(schema.getProcedures(), "jp")));
		assertEquals("[judf] ()", decorate("java", find(schema.getUDFs(), "jf")));
		assertEquals("[disabled_decorate] ( [disabled])", decorate("trigger", find(emp.getTriggers(), "trg")));
		assertEquals("[] ( [INTEGER, VARCHAR(10)])", decorate("udf", find(schema.getUDFs(), "jf")));
	}

	@Test
	public void schemasHoldMacrosAndIndexesFolders() throws Exception {
		DataSourceExplorerView explorer = explorer();
		List<String> found = sync(() -> {
			ITreeContentProvider content = (ITreeContentProvider) explorer.getCommonViewer().getContentProvider();
			ILabelProvider labels = explorer.getNavigatorContentService().createCommonLabelProvider();
			List<String> texts = new ArrayList<>();
			// Keeps only the macro and index folders among the schema's children, each as its
			// label followed by its children's lowercase names in the content provider's order.
			for (Object child : content.getChildren(schema)) {
				if (child instanceof MacroFolder || child instanceof SchemaIndexFolder) {
					texts.add(labels.getText(child) + names(Arrays.asList(content.getChildren(child))));
				}
			}
			return texts;
		});
		assertEquals("[Macros[raise], Indexes[ji, hi]]", found.toString());
	}

	@Test
	public void tablesAndProceduresOpenDownToConstraintsIndexesAndParameters() throws Exception {
		DataSourceExplorerView explorer = explorer();
		Object[] opened = { find(schema.getTables(), "emp"), find(schema.getTables(), "dept"), find(schema.getProcedures(), "jp") };
		sync(() -> {
			// Paths go through the virtual Schemas and Tables or Procedures folders so
			// expandToLevel finds the items; level 2 opens each object and its own folders such as
			// Constraints and Indexes.
			TreePath path = new TreePath(new Object[] { profile, database,
					new SchemaNode(Messages.CatalogContent_Schemas, null, database), schema });
			for (Object o : opened) {
				Object folder = o instanceof Table ? new TableNode(Messages.CatalogContent_Tables, null, schema)
						: new StoredProcedureNode(Messages.CatalogContent_Procedures, null, schema);
				explorer.getCommonViewer().expandToLevel(path.createChildPath(folder).createChildPath(o), 2);
			}
			return null;
		});
		// An item lists its children in brackets only when expanded, so dept's Constraints and
		// Triggers, which hold nothing, print bare.
		String expected = "[emp[Constraints[<anonymous>], dept, id, Indexes[<anonymous> [PRIMARY]], salary, "
				+ "Triggers[trg [disabled]]], dept[Constraints, id, Indexes[<anonymous> [UNIQUE PRIMARY]], name, Triggers], jp[a]]";
		String shown = null;
		// Tries up to 50 times, every 200 ms, about ten seconds, until the whole text matches.
		for (int i = 0; i < 50 && !expected.equals(shown); i++) { // decorations arrive in the background
			Thread.sleep(200);
			shown = sync(() -> {
				List<String> texts = new ArrayList<>();
				for (Object o : opened) {
					texts.add(texts((TreeItem) explorer.getCommonViewer().testFindItem(o)));
				}
				return texts.toString();
			});
		}
		assertEquals(expected, shown);
	}

	/** The item's text, followed by its children's in brackets when it is expanded. */
	private static String texts(TreeItem item) {
		List<String> children = new ArrayList<>();
		// Items that are not expanded add no children, even if the tree has already made them.
		for (TreeItem child : item.getExpanded() ? item.getItems() : new TreeItem[0]) {
			children.add(texts(child));
		}
		return item.getText() + (item.getExpanded() ? children.toString() : "");
	}

	@Test
	public void draggedObjectsBecomeQuotedNames() throws Exception {
		DataSourceExplorerView explorer = explorer();
		Object text = sync(() -> {
			// SWT keeps a control's drag source as widget data under "DragSource"; the last
			// DSEDragSourceListener on it is the one driven.
			DragSource drag = (DragSource) explorer.getCommonViewer().getTree().getData("DragSource");
			assertTrue(Arrays.asList(drag.getTransfer()).contains(TextTransfer.getInstance()));
			DragSourceListener listener = null;
			for (DragSourceListener l : drag.getDragListeners()) {
				listener = l instanceof DSEDragSourceListener ? l : listener;
			}
			// The dragged objects are handed over through LocalSelectionTransfer rather than the
			// viewer's selection.
			LocalSelectionTransfer.getTransfer().setSelection(new TreeSelection(new TreePath[] {
					new TreePath(new Object[] { find(schema.getTables(), "emp") }),
					new TreePath(new Object[] { find(schema.getTables(), "Emp Data") }) }));
			// DNDEvent is not public, so it is loaded and built by reflection, given its widget
			// and display, and wrapped in the DragSourceEvent that dragSetData takes.
			Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, DragSource.class.getClassLoader());
			Constructor<?> make = dndEvent.getDeclaredConstructor();
			make.setAccessible(true);
			Event e = (Event) make.newInstance();
			e.widget = drag;
			e.display = drag.getDisplay();
			DragSourceEvent event = DragSourceEvent.class.getConstructor(dndEvent).newInstance(e);
			listener.dragSetData(event);
			return event.data;
		});
		// emp stays bare and "Emp Data", which has a space, is double-quoted; names are joined by
		// a comma and a space.
		assertEquals("emp, \"Emp Data\"", text);
	}

	private static DataSourceExplorerView explorer() throws Exception {
		DataSourceExplorerView explorer = sync(() -> (DataSourceExplorerView) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().showView(DataSourceExplorerView.ID));
		Thread.sleep(500); // the drag source is added by an asyncExec of the plug-in's start
		return explorer;
	}

	/** "[overlay files] (prefix suffix)" of the element from the (enabled) decorator declared under the id. */
	private static String decorate(String id, Object element) throws Exception {
		String decoratorId = "com.pribedex.datatools.dtp.dse.ui.decorators." + id;
		// The decorator must be enabled in the workbench, but the instance used is a new one made
		// from the last extension element with that id.
		assertTrue(PlatformUI.getWorkbench().getDecoratorManager().getEnabled(decoratorId));
		ILightweightLabelDecorator decorator = null;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.decorators")) {
			if (decoratorId.equals(e.getAttribute("id"))) {
				decorator = (ILightweightLabelDecorator) e.createExecutableExtension("class");
			}
		}
		List<String> overlays = new ArrayList<>();
		StringBuilder text = new StringBuilder();
		// Prefixes go to the front and suffixes to the end, so the text reads prefix then suffix;
		// colour, font and context calls do nothing.
		decorator.decorate(element, new IDecoration() {
			public void addPrefix(String prefix) {
				text.insert(0, prefix);
			}

			public void addSuffix(String suffix) {
				text.append(suffix);
			}

			public void addOverlay(ImageDescriptor overlay) {
				// An overlay is named only when it equals the descriptor made from one of these
				// icon URLs; any other overlay is not recorded, and the quadrant is ignored.
				for (String icon : new String[] { "brokenoverlay", "dbuser", "cache_decorate", "dbuser_cache",
						"primaryindex_decorate", "joinindex", "hashindex", "jxsp", "judf", "disabled_decorate" }) {
					try {
						if (overlay.equals(ImageDescriptor.createFromURL(
								new URL("platform:/plugin/com.pribedex.datatools.dtp.dse.ui/icons/" + icon + ".gif")))) {
							overlays.add(icon);
						}
					} catch (java.net.MalformedURLException e) {
						throw new IllegalStateException(e);
					}
				}
			}

			public void addOverlay(ImageDescriptor overlay, int quadrant) {
				addOverlay(overlay);
			}

			public void setForegroundColor(Color color) {
			}

			public void setBackgroundColor(Color color) {
			}

			public void setFont(Font font) {
			}

			public IDecorationContext getDecorationContext() {
				return null;
			}
		});
		return overlays + " (" + text + ")";
	}

	/**
	 * Case-insensitive and first match; a failure lists the lowercase names that are there.
	 */
	private static SQLObject find(List<?> objects, String name) {
		for (Object o : objects) {
			if (((SQLObject) o).getName().equalsIgnoreCase(name)) {
				return (SQLObject) o;
			}
		}
		throw new AssertionError(name + " not in " + names(objects));
	}

	private static List<String> names(List<?> objects) {
		List<String> names = new ArrayList<>();
		for (Object o : objects) {
			names.add(((SQLObject) o).getName().toLowerCase());
		}
		return names;
	}

}
