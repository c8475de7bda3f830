package com.pribedex.datatools.tests.plan;

import static com.pribedex.datatools.tests.Fixtures.connectedProfile;
import static com.pribedex.datatools.tests.Fixtures.sync;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.plan.EPVFacade;
import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.PlanInstance;
import org.eclipse.datatools.sqltools.plan.treeplan.TreeExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComponent;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorStorageEditorInput;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.TeradataPlanPlugin;
import com.pribedex.jdbc.TeraDriver;

/** A connected Teradata profile on the database stand-in with two sample tables and a QCD, and SQL editors on it. */
final class Plans {
	static final String PROFILE = "Plan test"; //$NON-NLS-1$
	static final String QCD = "planqcd"; //$NON-NLS-1$
	static final String JOIN = "SELECT c.name, o.amt FROM samp.customers c JOIN samp.orders o ON c.cid = o.cid"; //$NON-NLS-1$
	static final String POINT = "SELECT name FROM samp.customers WHERE cid = 1"; //$NON-NLS-1$
	static final String TYPE = "PreferenceConstants.teradata.plan.option.type"; //$NON-NLS-1$
	static Connection conn;
	private static IConnectionProfile profile;

	private Plans() {
	}

	static synchronized void setUp() throws Exception {
		if (profile != null) {
			return;
		}
		Properties login = new Properties();
		login.setProperty("user", "DBC"); //$NON-NLS-1$ //$NON-NLS-2$
		login.setProperty("password", "dbc"); //$NON-NLS-1$ //$NON-NLS-2$
		conn = new TeraDriver().connect("jdbc:teradata://plantest", login); //$NON-NLS-1$
		exec("CREATE DATABASE samp FROM DBC AS PERM = 1000000", //$NON-NLS-1$
			"CREATE TABLE samp.customers (cid INTEGER NOT NULL, name VARCHAR(20)) PRIMARY INDEX (cid)", //$NON-NLS-1$
			"CREATE TABLE samp.orders (oid INTEGER NOT NULL, cid INTEGER, amt DECIMAL(10,2)) PRIMARY INDEX (oid)", //$NON-NLS-1$
			"INSERT INTO samp.customers VALUES (1, 'Ann')", "INSERT INTO samp.customers VALUES (2, 'Bob')", //$NON-NLS-1$ //$NON-NLS-2$
			"INSERT INTO samp.orders VALUES (1, 1, 10.00)", "INSERT INTO samp.orders VALUES (2, 2, 20.00)", //$NON-NLS-1$ //$NON-NLS-2$
			"INSERT INTO samp.orders VALUES (3, 2, 30.00)", //$NON-NLS-1$
			"CREATE MACRO samp.big_orders (minamt DECIMAL(10,2)) AS (SELECT * FROM samp.orders WHERE amt >= :minamt;)", //$NON-NLS-1$
			"CREATE DATABASE " + QCD + " FROM DBC AS PERM = 1000000"); //$NON-NLS-1$ //$NON-NLS-2$
		Properties p = new Properties();
		p.setProperty("org.eclipse.datatools.connectivity.db.databaseName", "DBC"); //$NON-NLS-1$ //$NON-NLS-2$
		profile = connectedProfile(PROFILE, "plantest", "DBC", "dbc", p); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		store().setValue("PreferenceConstants.teradata.plan.option.qcd.name", "{" + PROFILE + "=" + QCD + "}"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		qcd().createQCD();
	}

	static void exec(String... sql) throws Exception {
		try (Statement s = conn.createStatement()) {
			for (String q : sql) {
				s.execute(q);
			}
		}
	}

	static IPreferenceStore store() {
		return TeradataPlanPlugin.getDefault().getPreferenceStore();
	}

	static QCDAccess qcd() {
		return new QCDAccess(new DatabaseIdentifier(PROFILE, "DBC"), QCD, null); //$NON-NLS-1$
	}

	/** A SQL editor on the profile holding the SQL; its name is the editor tooltip the QCD plans are named by. */
	static SQLEditor open(String name, String sql) {
		SQLEditorStorageEditorInput input = new SQLEditorStorageEditorInput(name, sql);
		input.setConnectionInfo(SQLEditorConnectionInfo.forProfile(PROFILE));
		return open(input);
	}

	static SQLEditor open(IEditorInput input) {
		return sync(() -> (SQLEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
			.openEditor(input, SQLEditor.ID));
	}

	/** Runs the editor's Explain action with the given plan type and returns the plan the plan view got. */
	static PlanInstance explain(SQLEditor editor, int planType) {
		store().setValue(TYPE, planType);
		sync(() -> {
			editor.getAction(SQLEditor.EXPLAIN_ID).run();
			return null;
		});
		return sync(() -> EPVFacade.getInstance().getPlanInstances().get(0));
	}

	/** Waits for the newest plan whose SQL contains the text to be finished. */
	static PlanInstance waitPlan(String sqlPart) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			List<PlanInstance> all = EPVFacade.getInstance().getPlanInstances();
			if (!all.isEmpty() && all.get(0).getRequest().getSql().contains(sqlPart)
				&& all.get(0).getStatus() != PlanInstance.Status.RUNNING) {
				return all.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no plan for " + sqlPart); //$NON-NLS-1$
	}

	/** The nodes of a tree plan, depth first. */
	static List<TreePlanNodeComponent> nodes(IExecutionPlanDocument doc) {
		List<TreePlanNodeComponent> all = new ArrayList<>();
		add(all, ((TreeExecutionPlanDocument) doc).getRootNode());
		return all;
	}

	private static void add(List<TreePlanNodeComponent> all, TreePlanNodeComponent node) {
		all.add(node);
		for (TreePlanNodeComponent c : node.getChildren()) {
			add(all, c);
		}
	}

	/** The detail texts of all nodes, joined. */
	static String details(IExecutionPlanDocument doc) {
		StringBuilder sb = new StringBuilder();
		for (TreePlanNodeComponent n : nodes(doc)) {
			sb.append(n.getDetail()).append('\n');
		}
		return sb.toString();
	}
}
