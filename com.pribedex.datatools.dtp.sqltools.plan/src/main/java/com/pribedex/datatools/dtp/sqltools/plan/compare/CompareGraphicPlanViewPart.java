package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * CompareGraphicPlanViewPart UI manages and provides the graphic plan
 * comparison within a Teradata View.
 * 
 */
public final class CompareGraphicPlanViewPart extends
		AbstractTeradataViewElement implements IActionStateListener 
	{

	/**
	 * action to show plans selected for comparison list
	 */
	public static final String PLANS_LIST_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.PlansListAction"; //$NON-NLS-1$


	/**
	 * action to reset the comparison
	 */
	public static final String COMPARE_RESET_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.ResetCompareAction"; //$NON-NLS-1$

	/**
	 * action to show the attributes of the selected steps
	 */
	public static final String COMPARE_STEP_ATTR_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.CompareStepAttrAction"; //$NON-NLS-1$

	/**
	 * Name for action in UI presentation
	 */
	private static final String LABEL = Messages.CompareGraphicPlanViewPart_0;

	/**
	 * Tooltip for action in UI presentation
	 */
	private static final String TOOLTIP = Messages.CompareGraphicPlanViewPart_1;

	private TeradataCompareGraphicPlansDefinition compareDefinition;

	private Control theControl;
	private ViewTabItem graphItem;
	private ITeradataViewElement.ActiveState activeState;
	private Composite parent;

	/**
	 * Default constructor.
	 */
	public CompareGraphicPlanViewPart() {
		super();
		// Both actions start enabled, the same state setActions reports on every model change;
		// disableActions disables them.
		setActionState(PLANS_LIST_ACTION_ID, ACTION_ENABLED);
		setActionState(COMPARE_RESET_ID, ACTION_ENABLED);
	}
	
	public void doAction(final String actionID, final boolean checked) {

		Runnable runnable = new Runnable() {
			public void run() {

				// graphItem exists only after createElement, so actions must not arrive before the
				// element is created.
				graphItem.doAction(actionID, checked);

			}
		};

		doActionWithHourglass(runnable);

	}
	
	/**
	 * Sets the raw object the UI represents
	 * 
	 * 
	 * @param object
	 *            The object
	 */
	private void setObject(Object object) {		
		if (object instanceof TeradataCompareGraphicPlansDefinition) {
			compareDefinition = (TeradataCompareGraphicPlansDefinition) object;
		}
		// compareDefinition keeps its previous value when the object is another type. Its QCD
		// connection is then passed to closeViewPartIfConnectionClosed.
		closeViewPartIfConnectionClosed(compareDefinition.getQcdaccess().getConnection());
	}

	/**
	 * @return True if the object is being displayed
	 */
	public boolean isDisplayingObject(Object object) {
		boolean plansListSame = false;
		if (object instanceof TeradataCompareGraphicPlansDefinition) {
			TeradataCompareGraphicPlansDefinition newPlanDef = 
					(TeradataCompareGraphicPlansDefinition) object;
			// Plans must match in count, profile and position, so the same plans in another order
			// count as different. Names are compared only when the current name is non-null. On a
			// match the new definition replaces the current one for later actions.
			if (newPlanDef.getComparePlans().size() == compareDefinition.getComparePlans().size()
				&& newPlanDef.getProfileName().equals(compareDefinition.getProfileName())){
				plansListSame = true;
				ComparePlanWrapper newPlan;
				ArrayList<ComparePlanWrapper> currentList = compareDefinition.getComparePlans();
				ArrayList<ComparePlanWrapper> newList = newPlanDef.getComparePlans();
				int i = 0;
				for (ComparePlanWrapper currPlan : currentList){
					newPlan = newList.get(i);
					if ((currPlan.getPlanName() != null && !currPlan.getPlanName().equals(newPlan.getPlanName())) ||
							currPlan.getQueryId() != newPlan.getQueryId()) {
						plansListSame = false;
						break;
					}
					i++;
				}
				if (plansListSame) {
					compareDefinition = newPlanDef;
				}
			} 
				
		}
		return plansListSame;
	}

	/**
	 * Creates the UI presentation
	 * 
	 * @param theParent
	 *            parent view widget
	 * @param theObject
	 *            the data object
	 * @return control of displayed object
	 */
	public Control createElement(Composite theParent, Object theObject) {
		this.parent = theParent;
		setObject(theObject);
		// setObject must run first so compareDefinition is set before the tab item is built from
		// it.
		graphItem = getExecutionPlansItem(this, compareDefinition);
		theControl = graphItem.getControl(parent);
	
		return theControl;
	}

	/**
	 * Return a plan comparison view tab item
	 * 
	 * @param actionStateListener
	 *            listener for validating action state
	 * @param comparedef
	 *            definition containing the plans to compare
	 * @return the view tab item
	 */
	public static ViewTabItem getExecutionPlansItem(
			final IActionStateListener actionStateListener,
			final TeradataCompareGraphicPlansDefinition comparedef) {

		return new ViewTabItem(LABEL, TOOLTIP,
				"com.pribedex.datatools.dtp.sqltools.plan", //$NON-NLS-1$
				"icons/compare.gif") {//$NON-NLS-1$

			private CompareGraphicPlanModel compareModel;

			private GraphicTable table;
			private ITeradataViewElement.ActiveState activeState;
			private Composite parent;

			public void setActiveState(ITeradataViewElement.ActiveState activeState) {
				this.activeState = activeState;
			}

			@Override
			public Control getControl(Composite theParent) {
				// Parameter is recorded so that it can be captured in the
				// 'resetObject()' call for control recreation:
				this.parent = theParent;
				// Each getControl builds a fresh model, so step selections made through an earlier
				// control are lost.
				compareModel = new CompareGraphicPlanModel(this.parent, comparedef.getComparePlans(), 
						comparedef.getProfileName(), comparedef.getQcdaccess());
				table = new GraphicTable(this.parent, compareModel);
			
				// Any model change, including reset, enables both actions again.
				compareModel.addModelChangeListener(new IModelChangeListener() {
					public void modelChanged(ModelChangeEvent event) {
						setActions();
					}
				});
				
				return table.getControl();
			}

			public void resetObject(Object theObject) {
				// The existing model is reused, so its selected steps and listeners survive
				// recreation of the table.
				table = new GraphicTable(this.parent, compareModel);
			}

			/**
			 * Set enabled state on actions
			 */
			final void setActions() {
				actionStateListener.actionStateChanged(this,
						PLANS_LIST_ACTION_ID,ACTION_ENABLED);
				actionStateListener.actionStateChanged(this,
						COMPARE_RESET_ID,ACTION_ENABLED);
			}

			/**
			 * Disable action state
			 */
			private void disableActions() {
				actionStateListener.actionStateChanged(this,
						PLANS_LIST_ACTION_ID,
						ACTION_DISABLED);
				actionStateListener.actionStateChanged(this,
						COMPARE_RESET_ID,
						ACTION_DISABLED);
			}
			

			@Override
			public void doAction(String actionID, boolean checked) {
				if (actionID.equals(PLANS_LIST_ACTION_ID)) {
					
					TeradataViewLauncher.showInTeradataView(new TeradataExecutionPlansDefinition(comparedef.getQcdaccess()));
				} else if (actionID.equals(COMPARE_RESET_ID)) {
						compareModel.reset();
				} 
				else if (actionID.equals(COMPARE_STEP_ATTR_ID)) {
					List<GraphicColumn> columns = compareModel.getColumns();
					String[] names = new String[columns.size()];
					for (int i = 0; i < names.length; i++) {
						names[i] = columns.get(i).getHeading();
					}
					// The definition is appended to its own parent list before the step attributes
					// are shown, so that view receives the chain. It is appended only once.
					List parentList = comparedef.getParentList();
					if (!parentList.contains(comparedef)) {
						parentList.add(comparedef);
					}
									
					TeradataViewLauncher.showInTeradataView(new TeradataStepAttributeDefinition(comparedef.getComparePlans(), 
							compareModel.getSelectedSteps(),
							comparedef.getProfileName(), comparedef.getQcdaccess()), 
							parentList);
					return;
				}
			}
		};
	}

	/**
	 * Run the action with an hour glass cursor.
	 * 
	 * @param runnable
	 *            the operation to run in hourglass display
	 */
	protected static void doActionWithHourglass(final Runnable runnable) {
		Shell shell = null;
		IWorkbench wb = PlatformUI.getWorkbench();
		// Without a workbench a new Shell is created only to supply a Display for the busy cursor.
		if (wb != null) {
			shell = wb.getActiveWorkbenchWindow().getShell();
		} else {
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
		// Ignored
	}
	
	/**
	 * Sets the enabled state on the given action ID.
	 * 
	 * @param actionID
	 *            action ID
	 * @param actionState
	 *            action state
	 */
	public void actionStateChanged(Object source, String actionID,
			int actionState) {
		setActionState(actionID, actionState);
	}
	
	 /** The connection was closed externally. If it matches the profile of
	 * the compared plans, close this view part.
	 * @param profile the connection profile which closed.
	 */
	public void connectionClosed(final IConnectionProfile profile)
	{
		boolean closeViewPart = false;
		
		// close this view part when its connection profile has been closed
		if (profile.getName().equals(compareDefinition.getProfileName())){
			closeViewPart = true;
		}

		if (closeViewPart){
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					closeViewPart(null, null);
				}
			});
		}
	}

}
