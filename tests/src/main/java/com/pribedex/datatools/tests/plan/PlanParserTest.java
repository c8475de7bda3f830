/*
 * Checks how TeradataPlanParser builds a tree from QCD rows. setUp inserts one Query row, three
 * Relation rows and four QuerySteps rows by hand, all under query id 9001. Each test parses that
 * id with a fresh QCDAccess and walks the returned tree by child index. The first test checks how
 * step numbers and parallel steps nest and how the final text is split off. The second checks the
 * row and cost estimates in the tooltip of step 3.
 */
package com.pribedex.datatools.tests.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.treeplan.TreeExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComponent;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeLeaf;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.TeradataPlanParser;

/** How the plan parser turns the QCD steps of a plan into a tree. */
public class PlanParserTest {
	/**
	 * QCD query id of the hand-written rows.
	 */
	private static final int ID = 9001;

	@BeforeClass
	public static void setUp() throws Exception {
		Plans.setUp();
		// Shared prefix of the step inserts; each insert adds the step number, parallel step
		// number, text, kinds, AMP usage, cost, lock type and up to two source relation keys.
		String steps = "INSERT INTO planqcd.QuerySteps (QueryID, StepNum, ParallelStepNum, StepText, StepKind, ParallelKind," //$NON-NLS-1$
			+ " AMPUsage, Cost, LockType, SourceRelation1, SourceRelation2) VALUES (" + ID + ", "; //$NON-NLS-1$ //$NON-NLS-2$
		String relation = "INSERT INTO planqcd.Relation (RelationKey, QueryID, Name, RelationKind, Cardinality, SortInfo) VALUES ("; //$NON-NLS-1$
		// Relation 900101 is samp.orders with 3 rows, 900102 is Spool 1 with 2 and 900103 is Spool
		// 2 with 5. Step 1 locks, steps 2.1 and 2.2 run in parallel, and step 3 has cost 2500 and
		// reads 900102 and 900103.
		Plans.exec("INSERT INTO planqcd.Query (QueryID, QueryName, QueryText) VALUES (" + ID + ", 'rules', 'joined')", //$NON-NLS-1$ //$NON-NLS-2$
			relation + "900101, " + ID + ", 'samp.orders', 'P', 3, 'F')", //$NON-NLS-1$ //$NON-NLS-2$
			relation + "900102, " + ID + ", 'Spool 1', 'S', 2, 'F')", //$NON-NLS-1$ //$NON-NLS-2$
			relation + "900103, " + ID + ", 'Spool 2', 'S', 5, 'F')", //$NON-NLS-1$ //$NON-NLS-2$
			steps + "1, 0, '1) First, we lock samp.orders for read.', 'LK', 'S', 'A', 0, 'R', 900101, NULL)", //$NON-NLS-1$
			steps + "2, 1, '1) We do an all-AMPs RETRIEVE step from samp.orders.', 'SR', 'P', 'A', 10, NULL, 900101, NULL)", //$NON-NLS-1$
			steps + "2, 2, '2) We do an all-AMPs RETRIEVE step from samp.customers.', 'SR', 'P', 'A', 10, NULL, NULL, NULL)", //$NON-NLS-1$
			steps + "3, 0, '3) We do an all-AMPs JOIN step from Spool 1. -> The contents of Spool 3 are sent back.', 'MJ', 'S', 'A', 2500," //$NON-NLS-1$
				+ " NULL, 900102, 900103)"); //$NON-NLS-1$
	}

	/**
	 * Appends " (leaf)" for leaves, so one string checks both the name and the node type.
	 */
	private static String name(TreePlanNodeComponent node) {
		return node.getName() + (node instanceof TreePlanNodeLeaf ? " (leaf)" : ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void stepsNestByNumberParallelStepsAreSiblingsAndTheFinalStepIsSplitOff() {
		QCDAccess qcd = Plans.qcd();
		IExecutionPlanDocument[] docs = new TeradataPlanParser().parsePlan(ID, Plans.PROFILE, qcd);
		// The access is released before the walk, which uses only the returned tree.
		qcd.cleanUp();
		assertEquals(1, docs.length);
		TreePlanNodeComponent step1 = ((TreeExecutionPlanDocument) docs[0]).getRootNode();
		assertEquals("Step 1", name(step1)); //$NON-NLS-1$
		TreePlanNodeComponent step21 = step1.getChild(0);
		assertEquals("Step 2.1", name(step21)); //$NON-NLS-1$
		List<TreePlanNodeComponent> under21 = step21.getChildren();
		// Parallel step 2.2 sits under 2.1 as a leaf, beside a group node for the steps from 3 on.
		assertEquals("Step 2.2 (leaf)", name(under21.get(0))); //$NON-NLS-1$
		assertEquals("Steps from 3", name(under21.get(1))); //$NON-NLS-1$
		TreePlanNodeComponent step3 = under21.get(1).getChild(0);
		assertEquals("Step 3", name(step3)); //$NON-NLS-1$
		assertEquals("Merge join", step3.getKind()); //$NON-NLS-1$
		// The part of step 3's text from "->" on becomes a separate final-step leaf.
		assertEquals("Final step (leaf)", name(step3.getChild(0))); //$NON-NLS-1$
		assertTrue(step3.getChild(0).getDetail().startsWith("-> The contents of Spool 3")); //$NON-NLS-1$
	}

	@Test
	public void aSpoolStepTakesItsRowsFromTheSecondRelation() {
		QCDAccess qcd = Plans.qcd();
		IExecutionPlanDocument[] docs = new TeradataPlanParser().parsePlan(ID, Plans.PROFILE, qcd);
		qcd.cleanUp();
		// Path: root, first child (2.1), second child ("Steps from 3"), first child (step 3).
		TreePlanNodeComponent step3 = ((TreeExecutionPlanDocument) docs[0]).getRootNode().getChild(0).getChild(1).getChild(0);
		// The rows come from the second relation, 900103, with cardinality 5 rather than the first
		// relation's 2, and the cost of 2500 is shown as 2.5 seconds.
		assertTrue(step3.getTooltip(), step3.getTooltip().contains("Estimated rows: 5")); //$NON-NLS-1$
		assertTrue(step3.getTooltip(), step3.getTooltip().contains("Estimated cost: 2.5 seconds")); //$NON-NLS-1$
	}
}
