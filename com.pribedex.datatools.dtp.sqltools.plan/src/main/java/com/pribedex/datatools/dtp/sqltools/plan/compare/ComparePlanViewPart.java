/*
 * Hosts a plan comparison as a view element. createElement stores the comparison definition and
 * builds a tab item whose control is a split table over a step-text model. The tab item carries
 * out two actions: opening the plan list for the same QCD access, and resetting the comparison. It
 * reports their enabled state through the listener interface, which this part turns into its own
 * action state. Actions run under a busy cursor, and the part closes itself when the connection
 * profile its definition names is closed.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.SashFormTable;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;

import java.util.ArrayList;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public final class ComparePlanViewPart extends AbstractTeradataViewElement implements IActionStateListener {

	public static final String PLANS_LIST_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.PlansListAction";

	public static final String COMPARE_RESET_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.ResetCompareAction";

	private static final String LABEL = Messages.ComparePlanViewPart_0;

	private static final String TOOLTIP = Messages.ComparePlanViewPart_1;

	private TeradataComparePlansDefinition compareDefinition;

	private Control theControl;

	private ViewTabItem stepItem;

	private ITeradataViewElement.ActiveState activeState;

	private Composite parent;

	public ComparePlanViewPart() {
		// Both actions start enabled; the tab item enables them again whenever its model
		// changes.
		setActionState(PLANS_LIST_ACTION_ID, ACTION_ENABLED);
		setActionState(COMPARE_RESET_ID, ACTION_ENABLED);
	}

	/**
	 * stepItem is set only in createElement, so actions can only run after the element has been
	 * created.
	 */
	public void doAction(final String actionID, final boolean checked) {
		doActionWithHourglass(new Runnable() {
			public void run() {
				stepItem.doAction(actionID, checked);
			}
		});
	}

	/**
	 * An object of another type leaves the held definition in place, and the connection check then
	 * uses that held definition.
	 */
	private void setObject(Object object) {
		if (object instanceof TeradataComparePlansDefinition) {
			this.compareDefinition = (TeradataComparePlansDefinition) object;
		}
		closeViewPartIfConnectionClosed(this.compareDefinition.getQcdaccess().getConnection());
	}

	/**
	 * Two definitions match when they share the profile name and hold the same plans in the same
	 * order, compared pairwise by name and query id. For example, (A,1),(B,2) matches (A,1),(B,2)
	 * but not (B,2),(A,1). On a match the newer definition is kept, so later actions use it.
	 */
	public boolean isDisplayingObject(Object object) {
		boolean plansListSame = false;
		if (object instanceof TeradataComparePlansDefinition) {
			TeradataComparePlansDefinition newPlanDef = (TeradataComparePlansDefinition) object;
			if (newPlanDef.getComparePlans().size() == compareDefinition.getComparePlans().size()
					&& newPlanDef.getProfileName().equals(compareDefinition.getProfileName())) {
				plansListSame = true;
				ArrayList<ComparePlanWrapper> currentList = compareDefinition.getComparePlans();
				ArrayList<ComparePlanWrapper> newList = newPlanDef.getComparePlans();
				int i = 0;
				for (ComparePlanWrapper currPlan : currentList) {
					ComparePlanWrapper newPlan = newList.get(i);
					if (!currPlan.getPlanName().equals(newPlan.getPlanName())
							|| currPlan.getQueryId() != newPlan.getQueryId()) {
						plansListSame = false;
						break;
					}
					i++;
				}
				if (plansListSame)
					compareDefinition = newPlanDef; // replace old definition with the new one
					
			}
		}
		return plansListSame;
	}

	public Control createElement(Composite theParent, Object theObject) {
		parent = theParent;
		setObject(theObject);

		stepItem = getExecutionPlansItem(this, compareDefinition);
		theControl = stepItem.getControl(parent);
		return theControl;
	}

	/**
	 * The model and table are built in getControl, not here. Every model change, a reset included,
	 * re-enables both actions through the given listener.
	 */
	public static ViewTabItem getExecutionPlansItem(final IActionStateListener actionStateListener,
			final TeradataComparePlansDefinition comparedef) {
		return new ViewTabItem(LABEL, TOOLTIP, "com.pribedex.datatools.dtp.sqltools.plan", "icons/compare.gif") { //$NON-NLS-1$ //$NON-NLS-2$
			private ComparePlanStepTextModel compareModel;

			private SashFormTable table;

			private ITeradataViewElement.ActiveState activeState;

			private Composite parent;

			public void setActiveState(ITeradataViewElement.ActiveState activeState) {
				this.activeState = activeState;
			}

			public Control getControl(Composite theParent) {
				parent = theParent;

				compareModel = new ComparePlanStepTextModel(parent, comparedef.getComparePlans());
				table = new SashFormTable(parent, compareModel);
				compareModel.addModelChangeListener(new IModelChangeListener() {
					public void modelChanged(ModelChangeEvent event) {
						setActions();
					}
				});

				return table.getControl();
			}

			public void resetObject(Object theObject) {
				table = new SashFormTable(parent, compareModel);
			}

			final void setActions() {
				actionStateListener.actionStateChanged(this, PLANS_LIST_ACTION_ID, ACTION_ENABLED);
				actionStateListener.actionStateChanged(this, COMPARE_RESET_ID, ACTION_ENABLED);
			}

			private void disableActions() {
			}

			public void doAction(String actionID, boolean checked) {
				if (actionID.equals(PLANS_LIST_ACTION_ID)) {
					// Opens the list of plans over the same QCD access that this comparison uses.
					TeradataViewLauncher.showInTeradataView(new TeradataExecutionPlansDefinition(comparedef.getQcdaccess()));
				} else if (actionID.equals(COMPARE_RESET_ID)) {
					// Rebuilds the rows from the plans' stored step maps; the DataChanged event
					// this fires re-enables both actions.
					compareModel.reset();
				}
			}
		};
	}

	/**
	 * BusyIndicator runs the runnable on the calling thread and shows a busy cursor on the shell's
	 * display until it returns.
	 */
	protected static void doActionWithHourglass(Runnable runnable) {
		Shell shell = null;
		IWorkbench wb = PlatformUI.getWorkbench();
		if (wb != null) {
			shell = wb.getActiveWorkbenchWindow().getShell();
		} else {
			// not ideal, but ensures we have a shell to show hourglass on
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
	 * The tab item calls this, and it forwards the state so that this part's action states follow
	 * the tab item's.
	 */
	public void actionStateChanged(Object source, String actionID, int actionState) {
		setActionState(actionID, actionState);
	}

	/**
	 * Only the profile name is compared. On a match, syncExec runs the close on the UI thread and
	 * waits for it before this method returns.
	 */
	public void connectionClosed(IConnectionProfile profile) {
		boolean closeViewPart = false;
		if (profile.getName().equals(compareDefinition.getProfileName())) {
			closeViewPart = true;
		}
		if (closeViewPart) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					closeViewPart(null, null);
				}
			});
		}
	}

}
