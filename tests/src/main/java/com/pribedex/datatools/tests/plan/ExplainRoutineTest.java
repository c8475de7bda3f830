package com.pribedex.datatools.tests.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.plan.PlanInstance;
import org.eclipse.datatools.sqltools.routineeditor.launching.LaunchHelper;
import org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput;
import org.eclipse.datatools.sqltools.routineeditor.ui.launching.SPLaunchShortcut;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.db.teradata.TeradataProcIdentifier;
import com.pribedex.datatools.tests.Fixtures;

/** Explain of a macro opened in the routine editor, with the values of its "run" configuration. */
public class ExplainRoutineTest {
	@BeforeClass
	public static void setUp() throws Exception {
		Plans.setUp();
	}

	@Test
	public void macroIsExplainedThroughItsExecStatement() throws Exception {
		TeradataProcIdentifier macro = new TeradataProcIdentifier(0, new DatabaseIdentifier(Plans.PROFILE, "DBC"), //$NON-NLS-1$
			"samp", "big_orders", true); //$NON-NLS-1$ //$NON-NLS-2$
		ILaunchConfigurationWorkingCopy run = SPLaunchShortcut.getLaunchConfiguration(macro, "run").getWorkingCopy(); //$NON-NLS-1$
		run.setAttribute(LaunchHelper.PARAMETER_VALUES, Arrays.asList("15")); //$NON-NLS-1$
		run.doSave();
		Plans.store().setValue(Plans.TYPE, 0);
		SQLEditor editor = Plans.open(new ProcEditorInput(macro,
			"REPLACE MACRO samp.big_orders (minamt DECIMAL(10,2)) AS (SELECT * FROM samp.orders WHERE amt >= :minamt;)")); //$NON-NLS-1$
		assertTrue(Fixtures.sync(() -> editor.getAction(SQLEditor.EXPLAIN_ID).isEnabled()));
		Fixtures.sync(() -> {
			editor.getAction(SQLEditor.EXPLAIN_ID).run();
			return null;
		});
		PlanInstance plan = Plans.waitPlan("big_orders"); //$NON-NLS-1$
		assertTrue(plan.getRequest().getSql(), plan.getRequest().getSql().startsWith("EXEC \"samp\".\"big_orders\"")); //$NON-NLS-1$
		assertEquals(PlanInstance.Status.SUCCEEDED, plan.getStatus());
		assertTrue(plan.getRawPlan(), plan.getRawPlan().contains("samp.orders")); //$NON-NLS-1$
	}
}
