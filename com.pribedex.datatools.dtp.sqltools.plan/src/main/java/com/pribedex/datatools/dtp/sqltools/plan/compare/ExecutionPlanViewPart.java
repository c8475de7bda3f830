/*
 * Shows the execution plans stored in one QCD for one connection profile as a checkbox table in
 * the Teradata view, and turns the user's checked plans into the enabled state of the compare,
 * delete, statistics and hide-text actions. createElement reads a
 * TeradataExecutionPlansDefinition, builds a ViewTabItem through getExecutionPlansItem and returns
 * that item's control. The item's model listener recomputes action states and reports them back to
 * this part through actionStateChanged. Actions invoked on the part are forwarded to the item
 * under a busy cursor. Marking the part REMOVED closes the QCD connection, and closing the
 * profile's connection closes the part.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBConnectionService;
import com.pribedex.datatools.dtp.sqltools.plan.DialogResponse;
import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.TeradataStatisticsDefinition;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.util.CheckboxTable;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.sqleditor.internal.SQLEditorPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public final class ExecutionPlanViewPart extends AbstractTeradataViewElement
		implements IActionStateListener {

	public static final String COMPARE_PLANS_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.ComparePlansAction";
    public static final String COMPARE_GRAPHIC_PLANS_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.CompareGraphicPlansAction";
	public static final String REFRESH_PLANS_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.RefreshPlansAction";
    public static final String HIDE_TEXT_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.HideTextAction";
    public static final String STATS_ID = "com.pribedex.datatools.dtp.sqltools.plan.statistics.StatisticsAction";
	
    /**
     * Profile name copied from the definition; it appears in the title and is matched against
     * closed profiles.
     */
    private String profileName;
	private TeradataExecutionPlansDefinition planListDefinition;
	private Control theControl;
	private ViewTabItem planItem;
    private ITeradataViewElement.ActiveState activeState;
    private Composite parent;
	
	/**
	 * Column index sent in the ColumnChanged event so that the table redraws only the query text
	 * column after it is shown or hidden.
	 */
	private static final int QUERY_TEXT_COLUMN = 3;

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");

	/**
	 * Starting states match an empty selection: compare, delete and statistics need checked plans,
	 * while hide text can be used at once.
	 */
	public ExecutionPlanViewPart() {
		setActionState(COMPARE_PLANS_ACTION_ID, ACTION_DISABLED);
        setActionState(COMPARE_GRAPHIC_PLANS_ACTION_ID, ACTION_DISABLED);
		setActionState("com.pribedex.datatools.dtp.sqltools.plan.compare.DeletePlansAction", ACTION_DISABLED);
		setActionState(HIDE_TEXT_ID, ACTION_ENABLED);
		setActionState(STATS_ID, ACTION_DISABLED);
	}
	
	
    /**
     * planItem is assigned only in createElement, so this must not run before the element has been
     * created.
     */
    public void doAction(final String actionID, final boolean checked){
		
		doActionWithHourglass(new Runnable() {
			public void run() {
				planItem.doAction(actionID, checked);
			}
		});
    }

	/**
	 * Objects of any other type are ignored, which leaves planListDefinition and profileName
	 * unchanged.
	 */
	private void setObject(Object object) {
		if (object instanceof TeradataExecutionPlansDefinition) {
			planListDefinition = (TeradataExecutionPlansDefinition)object;
			if(planListDefinition != null) {
				profileName = planListDefinition.getProfileName();
			}
			closeViewPartIfConnectionClosed(planListDefinition.getQcdaccess().getConnection());
		}
	}

	/**
	 * 
	 * @return true if the object has the same profile and QCD as the one displayed, and false otherwise.
	 */
	public boolean isDisplayingObject(Object object) {
		// Plans match when both the profile name and the QCD name are equal. On a match the stored
		// definition is replaced as a side effect. planListDefinition must already be set by
		// createElement.
		boolean rval = false;
		if (object instanceof TeradataExecutionPlansDefinition) {
			TeradataExecutionPlansDefinition newPlanDef = (TeradataExecutionPlansDefinition)object;
			if (newPlanDef.getProfileName().equals(planListDefinition.getProfileName())
					&&
				newPlanDef.getQcdaccess().getQcd().getQcdName()
				.equals(planListDefinition.getQcdaccess().getQcd().getQcdName())

			) {
				planListDefinition = newPlanDef;	// Keep the newer definition and its QCDAccess object
				rval = true;
			}
		}
		return rval;
	}
	
    @Override
	public Control createElement(Composite theParent, Object theObject) {
		
		parent = theParent;
		
		setObject(theObject);

		// Passing this part as the listener routes the item's action state changes into
		// setActionState through actionStateChanged.
		planItem = getExecutionPlansItem(this, planListDefinition, profileName);

		theControl = planItem.getControl(parent);
		
		return theControl;
	}
	
	
	/**
	 * Create the execution plan view item
	 */
	public static ViewTabItem getExecutionPlansItem(
			final IActionStateListener actionStateListener,
			final TeradataExecutionPlansDefinition plandef,
			final String profName) {
		
		// The anonymous item captures the listener, the definition and the profile name; the title
		// has the form message + " (P1)" for a profile named P1.
		ViewTabItem theViewItem = new ViewTabItem(Messages.ExecutionPlanViewPart_0 + " (" + profName + ")", //$NON-NLS-1$ //$NON-NLS-2$
				Messages.ExecutionPlanViewPart_1, "com.pribedex.datatools.dtp.sqltools.plan",
				"icons/explain.gif") { //$NON-NLS-1$

			private PlanListModel planListModel;
            CheckboxTable table;
			private ITeradataViewElement.ActiveState activeState;
			private boolean isDirty = false;
			
			// Query ids of the checked plans. The reference is taken from the model in getControl,
			// and setActions and doAction read it without asking the model again.
			private ArrayList<Integer> plansSelected;
            
            public void setActiveState(ITeradataViewElement.ActiveState activeState) {
                this.activeState = activeState;
            }
            
			@Override
			public Control getControl(Composite parent) {
				// Each call builds a new model and table. The listener runs setActions before
				// passing the event to the table, so action states follow every check change.
				planListModel = new PlanListModel(parent, plandef.getQcdaccess());
                plansSelected = planListModel.getPlansSelected();
                table = new CheckboxTable(parent, planListModel);
                //Keep track of any selections made in the view
                planListModel.addModelChangeListener(new IModelChangeListener(){
					public void modelChanged(ModelChangeEvent event) {
						setActions();
                        table.modelChanged(event);
					}
                });
                return table.getControl();
			}
			
            
			
			@Override
			public void resetObject(Object theObject) {
				isDirty = true;
			}
			
			// Comparing needs two or more checked plans.
			// Deleting needs one or more. Statistics need exactly one checked plan that has
			// statistics. Hide text is always enabled.
			final void setActions() {
                // Example: with two plans checked, both compare actions and delete are enabled and
                // statistics is disabled; with one checked plan, compare is disabled and delete is
                // enabled.
                if (plansSelected.size()>1) {
                	actionStateListener.actionStateChanged(this, COMPARE_PLANS_ACTION_ID, ACTION_ENABLED);
                    actionStateListener.actionStateChanged(this, COMPARE_GRAPHIC_PLANS_ACTION_ID, ACTION_ENABLED);
                } else {
                	actionStateListener.actionStateChanged(this, COMPARE_PLANS_ACTION_ID, ACTION_DISABLED);
                    actionStateListener.actionStateChanged(this, COMPARE_GRAPHIC_PLANS_ACTION_ID, ACTION_DISABLED);
                }
                
                if (plansSelected.size()>0) {
                	actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.plan.compare.DeletePlansAction", ACTION_ENABLED);
                } else {
                	actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.plan.compare.DeletePlansAction", ACTION_DISABLED);
                }

                // The size check comes first, so get(0) runs only when exactly one query id is
                // present.
                if (plansSelected.size()==1 && planListModel.containsStatistics(plansSelected.get(0))) {
                	actionStateListener.actionStateChanged(this, STATS_ID, ACTION_ENABLED);
                } else {
                	actionStateListener.actionStateChanged(this, STATS_ID, ACTION_DISABLED);
                }

                actionStateListener.actionStateChanged(this, HIDE_TEXT_ID, ACTION_ENABLED);
			}
			
			// Unlike setActions, this also disables hide text, so every action is turned off.
			private void disableActions() {
				actionStateListener.actionStateChanged(this, COMPARE_PLANS_ACTION_ID, ACTION_DISABLED);
				actionStateListener.actionStateChanged(this, COMPARE_GRAPHIC_PLANS_ACTION_ID, ACTION_DISABLED);
				actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.plan.compare.DeletePlansAction", ACTION_DISABLED);
				actionStateListener.actionStateChanged(this, HIDE_TEXT_ID, ACTION_DISABLED);
				actionStateListener.actionStateChanged(this, STATS_ID, ACTION_DISABLED);
			}
			
			@Override
			public void doAction(String actionID, boolean checked) {
				
				if(actionID.equals(COMPARE_PLANS_ACTION_ID)
						||
					actionID.equals(COMPARE_GRAPHIC_PLANS_ACTION_ID)
				) {
					// One wrapper is built for each checked query id, in list order, with its plan
					// name from the model and the shared QCD access.
					final ArrayList<ComparePlanWrapper> comparePlans = new ArrayList<ComparePlanWrapper>();
					for (Integer queryInt : plansSelected){
						int queryId = queryInt.intValue();
						ComparePlanWrapper wrapper = new ComparePlanWrapper(queryId, planListModel.getPlanName(queryId), plandef.getQcdaccess());
						comparePlans.add(wrapper);						
					}
					// The text compare and the graphic compare open different view definitions;
					// both pass plandef as the second argument to the launcher.
					if (actionID.equals(COMPARE_PLANS_ACTION_ID)) {
						TeradataViewLauncher.showInTeradataView(new TeradataComparePlansDefinition(
								comparePlans, plandef.getQcdaccess(), profName), plandef);
					} else {
						TeradataViewLauncher.showInTeradataView(new TeradataCompareGraphicPlansDefinition(
								comparePlans, plandef.getQcdaccess(), profName, plandef), plandef);						
					}
				} else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.plan.compare.DeletePlansAction")) {
					if (plansSelected.size()>0) {
						final DialogResponse response = new DialogResponse();
						// syncExec runs the question dialog on the UI thread and blocks until it
						// is answered; the DialogResponse holder carries the answer out of the
						// Runnable.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								final Shell shell = SQLEditorPlugin.getActiveWorkbenchShell();
								String msg = Messages.ExecutionPlanViewPart_2;
								boolean rval = MessageDialog.openQuestion(shell, 
										Messages.ExecutionPlanViewPart_3, msg);
								response.setResponseYes(rval);
							}});
						if (response.isResponseYes()) {
							for (Integer queryId : plansSelected) {
								DeletePlanAction.doDeleteAction(queryId, plandef.getQcdaccess());
							}
						} else {
							// Answering No returns before the reset, so the list and the checks
							// stay as they were.
							return;
						}
		                // The reset after the deletes lets the table pick up the plans that were
		                // removed from the QCD.
		                planListModel.reset();
					}
				} else if (actionID.equals(REFRESH_PLANS_ACTION_ID)) {			
	                planListModel.reset();
				} else if (actionID.equals(HIDE_TEXT_ID)) {
	                // A checked hide-text action means the query text is hidden, so the value
	                // passed is the inverse of checked.
	                if (checked) {
	                	planListModel.setShowQueryText(false);
	                } else {
	                	planListModel.setShowQueryText(true);
	                }
	                table.modelChanged(new ModelChangeEvent(this,ModelChangeEvent.Event.ColumnChanged,0,QUERY_TEXT_COLUMN));
				} else if (actionID.equals(STATS_ID)) {
					// The statistics action is enabled only when exactly one plan is checked and
					// has statistics, so the first id is the one the user chose.
					TeradataViewLauncher.showInTeradataView(
							new TeradataStatisticsDefinition(plansSelected.get(0), plandef.getQcdaccess()), plandef);
				}
			}
		};
		return theViewItem;
	}

	/**
	 * The busy cursor is shown on the display of the active workbench window's shell. A new Shell
	 * is used only when getWorkbench returns null.
	 */
	protected static void doActionWithHourglass(Runnable aRunnable) {
		Shell shell = null;
		IWorkbench wb = PlatformUI.getWorkbench();
		if(wb != null){
			shell = wb.getActiveWorkbenchWindow().getShell();
		} else{
			shell = new Shell();
		}

		BusyIndicator.showWhile(shell.getDisplay(), aRunnable);
	}

	@Override
	public String getName() {
		// The title uses the same format as the item built in getExecutionPlansItem.
		return Messages.ExecutionPlanViewPart_0 + " (" + profileName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public String getTooltip() {
		return Messages.ExecutionPlanViewPart_1;
	}

	public void setActiveState(ITeradataViewElement.ActiveState activeState) {
		this.activeState = activeState;
		// On REMOVED the QCD connection is closed through the connection service for the QCD's
		// database identifier, using the profile name and database name.
		if(this.activeState==ITeradataViewElement.ActiveState.REMOVED) {
			QCDAccess qcdaccess = planListDefinition.getQcdaccess();
			TeradataDBConnectionService connectService = (TeradataDBConnectionService)
					SQLToolsFacade.getConnectionService(qcdaccess.getQcd().getDbIdentifier());			
			connectService.closeConnection(qcdaccess.getConnection(), profileName,
					qcdaccess.getQcd().getDbIdentifier().getDBname());
		}
	}

	@Override
	public void objectRefreshed(ICatalogObject catalogObject) {
		// Nothing to do!
	}

	@Override
	public void actionStateChanged(Object source, String actionID,
			int actionState) {
		// Action states reported by the item are stored as this part's own states.
		setActionState(actionID, actionState);
	}	
	
	
	/**
	 * Close this view part if the closed connection belongs to its profile.
	 * @param profile the connection profile that was closed
	 */
	
    public void connectionClosed(IConnectionProfile profile)
    {
		boolean closeViewPart = false;

		// Only a profile whose name equals this part's profile triggers the close; the close then
		// runs synchronously on the UI thread.
		if(profile.getName().equals(profileName)) {
			closeViewPart = true;
		}
		
		if(closeViewPart) {
	        PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {

	            public void run()
	            {
					closeViewPart(null, null);
	            }
	        });	    
		}
	}   
}
