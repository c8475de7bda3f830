package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.TeradataPlanParser;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;

/**
 * Model class to support processing and presenting the step by step details of a compare graphic
 * plan tile action.
 * 
 * 
 */
public final class CompareGraphicPlanModel {
	/**
	 * List of change listeners for model changes.
	 */
	private ArrayList<IModelChangeListener> listeners = new ArrayList<IModelChangeListener>();

	private ArrayList<ComparePlanWrapper> selectedPlans;
	private int numberOfPlans;
	private float[] selectedSteps;
	private ArrayList<GraphicColumn> columns;
	private String profileName;
	private QCDAccess qcdaccess;
	
	private Logger logger =
			LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");

	/**
	 * Constructor
	 * 
	 * @param parentObject
	 *            the dependent UI object
	 */
	public CompareGraphicPlanModel(Object parentObject, 
			ArrayList<ComparePlanWrapper> theSelectedPlans, String theProfileName, QCDAccess theQCDAccess) {
		
		selectedPlans = theSelectedPlans;
		numberOfPlans = selectedPlans.size();
		profileName = theProfileName;
		qcdaccess = theQCDAccess;
		
		logger.debug("Number of plans to compare = " + numberOfPlans);
		
		// One step slot per plan, all 0 until selectStepforComparison sets them.
		selectedSteps = new float[numberOfPlans];
		
		columns = new ArrayList<GraphicColumn>();
		
		for (int i = 0; i < selectedPlans.size(); i++) {
			// names may not have been entered for each plan in list, so use queryid instead when display name is blank
			final int planNum = i;
			String planName = selectedPlans.get(i).getPlanName();
			// getPlanName must not return null here. Blank names become, for example,
			// "(QueryId=42)".
			if (planName.trim().length() == 0){
				planName = "(QueryId=" + selectedPlans.get(i).getQueryId() + ")";
			}
			columns.add(new GraphicColumn(planName, "") {
				public IExecutionPlanDocument getPlanDoc() {
					// Every call parses the plan again. A null or empty result is logged and gives
					// null; otherwise only the first document is used.
					TeradataPlanParser parser = new TeradataPlanParser();
					int queryId = selectedPlans.get(planNum).getQueryId();
					IExecutionPlanDocument[] plandocs =
							parser.parsePlan(queryId, profileName, qcdaccess);
					if (plandocs == null || plandocs.length <= 0){
						Object[] args = {queryId};
						logger.error(Messages.CompareGraphicPlanModel_DTS0085, args);
						return null;
					} else {
						return plandocs[0];
					}
				}
			});
		}
		
	}

	public List<GraphicColumn> getColumns() {
		return columns;
	}

	/**
	 * Reset the model back to starting value
	 */
	public void reset() {
		// The selected steps go back to 0, then a DataChanged event is fired.
		selectedSteps = new float[numberOfPlans];
		fireModelChangeEvent(new ModelChangeEvent(this, ModelChangeEvent.Event.DataChanged));
	}

	/**
	 * Adds a listener for model changes.
	 * 
	 * @param l
	 *            Listener for model changes
	 */
	public void addModelChangeListener(IModelChangeListener l) {
		listeners.add(l);
	}

	/**
	 * Removes a listener for model changes.
	 * 
	 * @param l
	 *            Listener for model changes
	 */
	public void removeModelChangeListener(IModelChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Fires a model change
	 * 
	 * @param event
	 *            the model change event describing the event that occurred
	 */
	protected void fireModelChangeEvent(ModelChangeEvent event) {
		for (IModelChangeListener l : listeners)
			l.modelChanged(event);
	}

	public void  selectStepforComparison(float stepNumber, int planNumber){
		// Plan numbers at or past the plan count are ignored without notice.
		if (planNumber < selectedSteps.length){
			selectedSteps[planNumber] = stepNumber;
		}
	}
	
	public float[] getSelectedSteps(){
		// A copy is returned, so callers cannot alter the model's selection.
		return selectedSteps.clone();
	}
	
	
}
