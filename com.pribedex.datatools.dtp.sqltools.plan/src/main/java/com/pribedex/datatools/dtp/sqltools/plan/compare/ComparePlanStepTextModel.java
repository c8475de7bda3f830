/*
 * Shows several query plans side by side as a table with one row per step number. The first column
 * holds the step number, and each further column holds one plan's text for that step. The
 * constructor builds the rows from each plan's step-text map and fixes the columns. Each plan
 * column reads its cell from the row's text list by plan index, so that list needs one entry per
 * plan, in the order of the selected list. Reset rebuilds the rows and notifies listeners, and
 * acting on a row hands that step to the view launcher.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableColumn;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class ComparePlanStepTextModel extends SimpleTableModel {

	/**
	 * Table rows, one wrapper per step number; reset replaces the whole list.
	 */
	private ArrayList<StepWrapper> stepsToCompare = new ArrayList<StepWrapper>();

	private ArrayList<ComparePlanWrapper> selectedPlans;

	private int numberOfPlans;

	private Object parentObject;

	private ArrayList<SimpleTableColumn> columns;

	private StepWrapper selectedStep;

	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan"); //$NON-NLS-1$

	public ComparePlanStepTextModel(Object parentObject, ArrayList<ComparePlanWrapper> theSelectedPlans) {
		this.parentObject = parentObject;
		selectedPlans = theSelectedPlans;
		stepsToCompare = buildStepList(selectedPlans);
		numberOfPlans = selectedPlans.size();

		logger.debug("Number of plans to compare = " + numberOfPlans);
		logger.debug("Number of steps to compare = " + stepsToCompare.size());

		columns = new ArrayList<SimpleTableColumn>();
		columns.add(new SimpleTableColumn(Messages.ComparePlanStepTextModel_2, Messages.ComparePlanStepTextModel_3) {
			public String getData(int row) {
				return Integer.toString(stepsToCompare.get(row).getStepnum());
			}
		});

		for (int i = 0; i < selectedPlans.size(); i++) {
			// Copied into a final local so each anonymous column keeps its own plan index.
			final int plannum = i;
			String planName = selectedPlans.get(i).getPlanName();
			// A blank or whitespace name falls back to the query id, so query 42 gets the header
			// (QueryId=42).
			if (planName.trim().length() == 0) {
				planName = "(QueryId=" + selectedPlans.get(i).getQueryId() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			columns.add(new SimpleTableColumn(planName,"") { //$NON-NLS-1$

				public String getData(int row) {
					return stepsToCompare.get(row).getStepTextList().get(plannum);
				}

				private Comparator comparator;

				public Comparator getComparator() {
					if (comparator == null) {
						comparator = new Comparator<ComparePlanWrapper>() {
							public int compare(ComparePlanWrapper arg0, ComparePlanWrapper arg1) {
								return 0;
							}
						};
					}
					return comparator;
				}
			});
		}
	}

	public void setSelection(int row) {
		// Kept so getSelectedStep can return it later; row must lie within getRowCount.
		selectedStep = stepsToCompare.get(row);
		super.setSelection(row);
	}

	public int getRowCount() {
		return stepsToCompare.size();
	}

	public void rowActedOn(int row) {
		TeradataViewLauncher.showInTeradataView(stepsToCompare.get(row), parentObject);
	}

	public List<SimpleTableColumn> getColumns() {
		return columns;
	}

	public void reset() {
		stepsToCompare = buildStepList(selectedPlans);
		fireModelChangeEvent(new ModelChangeEvent(this, ModelChangeEvent.Event.DataChanged));
	}

	public StepWrapper getSelectedStep() {
		return selectedStep;
	}

	/**
	 * Walks step numbers upward from 1 and asks each plan's map for that number. A plan without it
	 * gets an empty string, so every row keeps one entry per plan. The walk stops at the first
	 * number that no plan has, so a number after such a gap is never reached. For example, maps
	 * with keys {1,2} and {1,2,3} give rows 1, 2 and 3, and the first plan's cell in row 3 is
	 * empty.
	 */
	private ArrayList<StepWrapper> buildStepList(ArrayList<ComparePlanWrapper> selectedPlans) {

		ArrayList<StepWrapper> listPerSteps = new ArrayList<StepWrapper>();
		int currentStepNum = 1;
		boolean stillhavesteps = true;

		while (stillhavesteps) {
			boolean noStepData = true;
			StepWrapper stepwrapper = new StepWrapper(currentStepNum);
			ArrayList<String> textListPerStep = new ArrayList<String>();

			for (ComparePlanWrapper planwrapper : selectedPlans) {
				HashMap stepTextMap = planwrapper.getStepTextMap();
				String stepText = (String) stepTextMap.get(currentStepNum);
				if (stepText == null) {
					stepText = "";
				} else
					noStepData = false;
				textListPerStep.add(stepText);
			}
			stepwrapper.setStepTextList(textListPerStep);
			stillhavesteps = !noStepData;
			if (stillhavesteps)
				listPerSteps.add(stepwrapper);
			currentStepNum++;
		}

		return listPerSteps;
	}
}
