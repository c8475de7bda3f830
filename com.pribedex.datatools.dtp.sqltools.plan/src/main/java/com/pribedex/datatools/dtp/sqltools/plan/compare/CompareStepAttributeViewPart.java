package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTable;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The Step Attributes view.  For use in the Teradata View 
 */
@SuppressWarnings("nls")
public final class CompareStepAttributeViewPart extends 
	AbstractTeradataViewElement implements IActionStateListener {
	/** 
	 * Action ID for the Filter Plans List action  
 	 */	
	public static final String PLANS_LIST_ACTION_ID = 
		"com.pribedex.datatools.dtp.sqltools.plan.compare.PlansListAction";   //$NON-NLS-1$
	private static final String LABEL = 
		Messages.CompareStepAttributeViewPart_0; 
	private static final String TOOLTIP = 
		Messages.CompareStepAttributeViewPart_1; 
	private TeradataStepAttributeDefinition stepAttrDefinition;
	private Control theControl;
	private ViewTabItem stepItem;
	private ITeradataViewElement.ActiveState activeState;
	private Composite parent;
	
	public CompareStepAttributeViewPart() {
		// Starts the plans-list action enabled, as setActions reports it; disableActions
		// disables it.
		setActionState(PLANS_LIST_ACTION_ID, ACTION_ENABLED);				
	}


	
	public void doAction(final String actionID, final boolean checked) {
		doActionWithHourglass(new Runnable() {
			public void run() {
				// stepItem is only set by createElement, so actions must not arrive before the
				// element is created.
				stepItem.doAction(actionID, checked);
			}
		});
	}



	/**
	 * Set object for the step attribute viewpart.
	 * 
	 * @param object
	 *            an object to be displayed by the step attribute viewpart
	 */
	private void setObject(Object object) {
		// Any other object keeps the previous definition, so the first call must pass a
		// TeradataStepAttributeDefinition for the connection check below.
		if (object instanceof TeradataStepAttributeDefinition) {
			stepAttrDefinition = (TeradataStepAttributeDefinition) object;
		}

		// close the view part if the connection is no longer active
		closeViewPartIfConnectionClosed(stepAttrDefinition.getQcdaccess()
				.getConnection());
	}

	
	
	/**
	 * Returns true only for the same profile name and the same step numbers in the same order,
	 * compared exactly as floats. On a match the held definition is swapped for the new one, but
	 * the tab item built earlier keeps the definition it was created with.
	 */
	public boolean isDisplayingObject(Object object) {
		boolean stepCompareSame = false;
		// If the given object is an equivalent definition then the current
		// object's definition should be replaced by the given definition and
		// true returned.  If not, then return false.
		if (object instanceof TeradataStepAttributeDefinition) {
			TeradataStepAttributeDefinition newPlanDef =
				(TeradataStepAttributeDefinition) object;
			// if the new step definition has the same number of selected steps
			// then compare profile name and each selected step number, if this
			// all checks out then return true and replace the current
			// step definition with the given new definition
			if (newPlanDef.getSelectedSteps().length == 
				stepAttrDefinition.getSelectedSteps().length) {
				if (newPlanDef.getProfileName().equals(
					stepAttrDefinition.getProfileName())) {
					stepCompareSame = true;
					float [] currentList = 
						stepAttrDefinition.getSelectedSteps();
					float [] newList = 
						newPlanDef.getSelectedSteps();
					for (int i = 0; i < currentList.length; i++) {
						float currentStepNum = currentList[i];
						if (currentStepNum != newList[i]) {
							stepCompareSame = false;
							break;
						}
					}
					if (stepCompareSame) {
						stepAttrDefinition = newPlanDef;
					}
				}
			}
		}
		return stepCompareSame;
	}
	
	
	/**
	 * setObject must run first, because it fills stepAttrDefinition, which the tab item captures.
	 */
	public Control createElement(Composite theParent, Object theObject) {
		parent = theParent;
		setObject(theObject);
        stepItem = getStepsItem(this, stepAttrDefinition);
        theControl = stepItem.getControl(parent);
        return theControl;
	}

	
    /**
     * Build the ViewTabItem showing the step attribute comparison table.
     * 
     * @param actionStateListener
     *      listener notified of action state changes
     * @param stepattrdef
     *      definition of the steps to compare
     */
	public static ViewTabItem getStepsItem(
		final IActionStateListener actionStateListener,
		final TeradataStepAttributeDefinition stepattrdef) 
	{
    	return new ViewTabItem(LABEL, 
    		TOOLTIP,
        	"com.pribedex.datatools.dtp.sqltools.plan", //$NON-NLS-1$
			"icons/compare.gif") { //$NON-NLS-1$
    		private CompareStepAttributeModel compareModel;
    		private SimpleTable table;
    		private ITeradataViewElement.ActiveState activeState;
    		private Composite parent;
    		/**
    		 * @see com.pribedex.datatools.dtp.teradataview.
    		 * 		ITeradataViewElement#setActiveState
    		 * 
    		 */
    		public void setActiveState(ITeradataViewElement.ActiveState activeState) {
    			this.activeState = activeState;
    		}
    		
	    	/**
	    	 * @see com.pribedex.datatools.dtp.teradataview.
	    	 * 		ITeradataViewElement#getControl
	    	 * 
	    	 */
	    	public Control getControl(Composite theParent) {
	    		parent = theParent;
	    		// Each call builds a fresh model from the captured definition. resetObject relies
	    		// on parent and compareModel set here, so it must come after this.
	    		compareModel = new CompareStepAttributeModel(
	    			parent, 
	    			stepattrdef.getSelectedSteps(),
	    			stepattrdef.getComparePlans()
	    		);
	    		table = new SimpleTable(parent, compareModel);
				compareModel.addModelChangeListener(new IModelChangeListener() {
					/**
			    	 * @see com.pribedex.datatools.dtp.teradataview.
			    	 * 		IModelChangeListener#modelChanged(ModelChangeEvent)
			    	 * 
			    	 */
					public void modelChanged(ModelChangeEvent event) {
						// If we need notified of model changes this is where 
						// to do it
					}
				});
				return table.getControl();
	    	}
	       	
	       
	    	/**
	    	 * @see com.pribedex.datatools.dtp.teradataview.
	    	 * 		ITeradataViewElement#resetObject(Object)
	    	 * 
	    	 */
	    	public void resetObject(Object theObject) {
	    		// The argument is not used; a new table is laid over the same model and parent.
	    		table = new SimpleTable(parent, compareModel);		
	    	}		 

	    	
	    	private void setActions() {
	    		// Add actions for this view here
	    		actionStateListener.actionStateChanged(
	    			this, 
 	    			PLANS_LIST_ACTION_ID,
    				ACTION_ENABLED);
	    	}
	    	
	    	private void disableActions() {
	    		actionStateListener.actionStateChanged(this, 
 	    			PLANS_LIST_ACTION_ID,
    				ACTION_DISABLED);
	    	}
	    	
	    	public void doAction(String actionID, boolean checked) {
	    		// Perform action here
	    		if (actionID.equals(PLANS_LIST_ACTION_ID)) {
	    			// Opens the execution plans list on the same QCD access; other action IDs are
	    			// ignored.
	    			TeradataViewLauncher.showInTeradataView(new TeradataExecutionPlansDefinition(
	    				stepattrdef.getQcdaccess())
	    			);
	    		}
	    	}
    	};    	
    }
	
	
	
	/**
	 * Runs a potentially lengthy process while 
	 * showing the hourglass cursor.
	 * 
	 * @param runnable an executable <code>Runnable</code>
	 */
	protected static void doActionWithHourglass(Runnable runnable) {
		// Without a workbench, a new Shell supplies a display. showWhile runs the runnable on the
		// calling thread and returns when it finishes.
		IWorkbench wb= PlatformUI.getWorkbench();
		Shell shell = null;
		if (wb != null){
			shell = wb.getActiveWorkbenchWindow().getShell();
		}else{
			shell = new Shell();
		}
		
		BusyIndicator.showWhile(shell.getDisplay(), runnable);
	}

	
	
	public String getName() {		
		return LABEL;
	}
	

	public String getTooltip() {
		return TOOLTIP;
	}

	
	
	public void setActiveState(ITeradataViewElement.ActiveState activeState) {
		this.activeState = activeState;
	}
	
	



	public void objectRefreshed(ICatalogObject catalogObject) {
	}
	
	
	
	/**
	 * Mirrors state changes reported by the tab item into this view's own action state.
	 */
	@Override
	public void actionStateChanged(
		Object source, 
		String actionID, 
		int actionState) 
	{
		setActionState(actionID, actionState);
	}



	public void connectionClosed(final IConnectionProfile profile) {
		boolean closeViewPart = false;
		// if not displaying steps for a profile then don't worry about 
		// a connection being closed
		if (profile.getName().equals(stepAttrDefinition.getProfileName())) {
			closeViewPart = true;
		}
		if (closeViewPart) {
			// closeViewPart touches widgets, so it runs on the UI thread, and syncExec blocks the
			// caller until the view is closed.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					closeViewPart(null, null);
				}
			});
		}
	}
}
