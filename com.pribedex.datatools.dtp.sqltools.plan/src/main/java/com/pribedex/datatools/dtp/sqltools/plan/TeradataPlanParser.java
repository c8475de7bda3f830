package com.pribedex.datatools.dtp.sqltools.plan;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.IPlanParser;
import org.eclipse.datatools.sqltools.plan.treeplan.TreeExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComponent;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComposite;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeLeaf;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Builds a tree plan from QCD steps. The plan text is never parsed; query ID, profile, database
 * and QCD name come from the preference store.
 */
public final class TeradataPlanParser implements IPlanParser, ITeradataPlanConstants
{
	private Logger logger = 
            LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");

	@Override
	public IExecutionPlanDocument[] parsePlan(String aPlanText) 
	{
		TreeExecutionPlanDocument plan = null;
		TreePlanNodeComponent emptyNode = null;
		ArrayList<TreeExecutionPlanDocument> plans = new ArrayList<TreeExecutionPlanDocument>();
		
		// Obtain relevant preferences from preference store:
		IPreferenceStore myStore = TeradataPlanPlugin.getDefault().getPreferenceStore();
		final String toolTip = myStore.getString("PreferenceConstants.teradata.sqleditor.tooltip");
		final String prefString = "PreferenceConstants.teradata.plan.graphic.queryId." + toolTip;
		// The query ID is keyed by the current tooltip preference. An unset integer preference
		// reads as 0, so only stored positive IDs are looked up.
		int queryID = myStore.getInt(prefString);
		if (queryID > 0)
		{
			final String profileName = myStore.getString("PreferenceConstants.teradata.plan.profile.name");			
			final String dbName = myStore.getString("PreferenceConstants.teradata.plan.dbname.name");			

			final String applicableQCDName = myStore.getString("PreferenceConstants.teradata.plan.parse.qcd.name");
			logger.debug("parsePlan: profile = " +profileName+ " QCDName = " +applicableQCDName+ ", QueryID = " +queryID);
			
			DatabaseIdentifier dbIdentifier = new DatabaseIdentifier(profileName,dbName);
			QCDAccess qcdaccess = new QCDAccess(dbIdentifier,applicableQCDName, null);
			LinkedList steps = qcdaccess.getQCDSteps(queryID);
			if (steps.size() > 0) 
			{			
				emptyNode = new TreePlanNodeComposite();
				treeStepsQCD(steps, emptyNode, 0);
				// By convention the Tree plan roots itself at the Empty node - so Child(0) is the actual root node
				plan = new TreeExecutionPlanDocument(emptyNode.getChild(0),toolTip,null);
				plans.add(plan);
			}
			else
			{
				Object[] logMsgParams = new Object[]{queryID};
				// No steps for the query: the error is logged and an empty result is returned.
				logger.error(Messages.TeradataPlanParser_DTS0069,logMsgParams);
			}
			// Runs whether or not steps were found, but not if getQCDSteps throws.
			qcdaccess.cleanUp();
		} 
		else
		{
			Object[] logMsgParams = new Object[]{queryID};
			logger.error(Messages.TeradataPlanParser_DTS0070,logMsgParams);			
		}
		// The result is an empty array, never null, when nothing was built.
		return plans.toArray(new TreeExecutionPlanDocument[plans.size()]);
	}

	/**
	 * Stores the arguments as preferences and then parses through them. The values persist and are
	 * reused by later parsePlan(String) calls.
	 */
	public IExecutionPlanDocument[] parsePlan(int queryID, String profileName, QCDAccess qcdAccess)
	{
		// Save relevant values to preference store:
		IPreferenceStore myStore = TeradataPlanPlugin.getDefault().getPreferenceStore();
		final String toolTip = myStore.getString("PreferenceConstants.teradata.sqleditor.tooltip");
		final String prefString = "PreferenceConstants.teradata.plan.graphic.queryId." + toolTip;
		myStore.setValue(prefString, queryID);
		myStore.setValue("PreferenceConstants.teradata.plan.profile.name", profileName);
		myStore.setValue("PreferenceConstants.teradata.plan.dbname.name", qcdAccess.getQcd().getDbIdentifier().getDBname());
		myStore.setValue("PreferenceConstants.teradata.plan.parse.qcd.name", qcdAccess.getQcd().getQcdName());

		// Parse using the values just stored; the text argument is not used.
		return parsePlan("Call from Teradata View");

	}
	
	/**
	 * Consumes steps from the head of the list and recursion deepens per step. Steps numbered
	 * parentStepNum become leaf siblings. Any other step becomes a node whose number is the next
	 * parent. Numbers 1,2,2 from parent 0 give node 1, then node 2 under it, then a leaf 2 under
	 * that.
	 */
	private void treeStepsQCD(LinkedList steps, TreePlanNodeComponent parent, int parentStepNum)
	{
		String name,childname;
		String detail,childdetail;
		String tooltip,childtooltip;
		String tiptext,childtiptext;
		String kind,childkind;
		
		if (steps.isEmpty()) return;
		StepItem step = (StepItem) steps.removeFirst();
		boolean done = false;
		// Skipped when the first step belongs to another level. That step is then handled below as
		// a new subtree root.
		while (!done && step.getNumber() == parentStepNum)
		{
			childtooltip = step.getDetails().toString();
			childdetail = step.getSqlText();
			childname = step.getFullName();
			childtiptext = childtooltip;
			childkind = step.getDetails().getStepKindDescription();
			TreePlanNodeComponent planNode = new TreePlanNodeLeaf(childname,
					childtiptext,childdetail,null,childkind,false,"",true,parent);
			parent.addChild(planNode);
			if (steps.isEmpty())
			{
				done = true;
			} // if
			else
			{
				// A final check of the next step in sequence -- if the next step does not belong
				// to the same parent STEPNUM, then we will return cleanly otherwise continue the loop
				step = (StepItem) steps.peek();
				// A step with the same number is taken as one more sibling leaf.
				if ((step.getNumber() == parentStepNum)) 
					step = (StepItem) steps.removeFirst();
				else
				{
					// The next step belongs to another level: add a lead-in node
					// describing it and continue the tree below that node
					String optionalSnapshotMsg;
					String snapshotMsgDetails;
					int nextStep = step.getNumber();
					// Step 0 gets a fixed message. Any other step number is formatted into the
					// node's title and details.
					if (nextStep == 0)
					{
						optionalSnapshotMsg = Messages.TeradataPlanParser_3;
						snapshotMsgDetails = optionalSnapshotMsg;
					}
					else
					{
						Object[] logMsgParams = new Object[]{nextStep};
						optionalSnapshotMsg = MessageFormat.format(Messages.TeradataPlanParser_0,logMsgParams);
						snapshotMsgDetails = MessageFormat.format(Messages.TeradataPlanParser_1,logMsgParams);
					}
					String snapshotMsgTitle = Messages.TeradataPlanParser_2;
					TreePlanNodeComponent dummyplanNode = new TreePlanNodeComposite(optionalSnapshotMsg,
							snapshotMsgDetails,snapshotMsgDetails,null,snapshotMsgTitle,
							false,"",true,parent);
					parent.addChild(dummyplanNode);
					// The lead-in node takes the rest of the list, so this level ends here.
					treeStepsQCD(steps, dummyplanNode, parentStepNum);
					done = true;
				}
			}
		}

		// Continue if we didn't branch off automatically (these are children of the root passed in
		// and not below that level anymore)
		if (!done)
		{		
			// Get the info. out of the current element 
			detail = step.getSqlText();

			if (step.isFinalStep())
			{
				tooltip = "Final Step";
				name = step.getName();
				kind = "Final Step";
			}
			else 
			{
				tooltip = step.getDetails().toString();
				name = step.getFullName();
				kind = step.getDetails().getStepKindDescription();
			} // if

			tiptext = tooltip;
			// An empty step kind is shown as "--".
			if (kind.length() == 0)
				kind = "--";

			// If steps are empty, create a Leaf node
			TreePlanNodeComponent planNode;
			// A node is a leaf only when it is the last step in the list.
			if (!steps.isEmpty())
				planNode = new TreePlanNodeComposite(name,tiptext,detail,null,kind,false,"",true,parent);
			else 
				planNode = new TreePlanNodeLeaf(name,tiptext,detail,null,kind,false,"",true,parent);
			parent.addChild(planNode);
			treeStepsQCD(steps, planNode, step.getNumber());
		} // if
	}
}
