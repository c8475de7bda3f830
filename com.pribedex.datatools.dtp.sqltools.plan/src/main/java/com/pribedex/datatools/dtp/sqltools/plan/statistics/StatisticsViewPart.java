/*
 * Shows the statistics of one query as a tab in the Teradata view. createElement takes the
 * statistics definition. It then builds a ViewTabItem, which creates the StatisticModel and
 * TreeTable when its control is requested. The item reports plans-list action state back through
 * actionStateChanged. doAction runs under a busy cursor and forwards to the item, which opens the
 * execution plans list. The view closes itself when the connection profile of its definition
 * closes.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import com.pribedex.datatools.dtp.sqltools.plan.compare.TeradataExecutionPlansDefinition;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public final class StatisticsViewPart extends AbstractTeradataViewElement implements IActionStateListener
{
	private static final String LABEL = Messages.StatisticsViewPart_0;
	private static final String TOOLTIP = Messages.StatisticsViewPart_1;
	/**
	 * The view part and its tab item both use this id to enable the action and to send it.
	 */
	public static final String PLANS_LIST_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.compare.PlansListAction";
	private TeradataStatisticsDefinition statsDefinition;
	private Control theControl;
	private ViewTabItem statItem;
	private ITeradataViewElement.ActiveState activeState;
	private Composite parent;

	public StatisticsViewPart()
	{
		// The plans-list action starts enabled. The tab item enables or disables it through
		// actionStateChanged.
		setActionState(PLANS_LIST_ACTION_ID, ACTION_ENABLED);
	}
	
	@Override
	public void doAction(final String actionID, final boolean checked)
	{
		 // statItem is set only in createElement, so this call assumes the element has already
		 // been created.
		 doActionWithHourglass(new Runnable()
		 {
			 public void run()
			 {
				 statItem.doAction(actionID, checked);
			 }
		 });
	}

	private void setObject(Object object)
	{
		// Any other object keeps the previous definition. The first call must therefore pass a
		// definition, since the next line dereferences it.
		if (object instanceof TeradataStatisticsDefinition)
		{
			this.statsDefinition = (TeradataStatisticsDefinition) object;
		}
		closeViewPartIfConnectionClosed(statsDefinition.getQcdaccess().getConnection());
	}

	@Override
	public boolean isDisplayingObject(Object object) {
		boolean statsSame = false;
		if (object instanceof TeradataStatisticsDefinition)
		{
			TeradataStatisticsDefinition newPlanDef = (TeradataStatisticsDefinition) object;
			// A match needs the same query id and profile name. For example, query 42 on profile A
			// matches another query 42 on A, but not on B. On a match, the view adopts the newer
			// definition instance.
			if (newPlanDef.getQueryId() == statsDefinition.getQueryId() && newPlanDef.getProfileName().equals(statsDefinition.getProfileName()))
			{
				statsSame = true;
				this.statsDefinition = newPlanDef;
			}
		}
		return statsSame;
	}
	
	@Override
	public Control createElement(Composite theParent, Object theObject) 
	{   
		this.parent = theParent;
		setObject(theObject);		
        // This view part becomes the item's action-state listener, so the item's enable and
        // disable calls reach setActionState.
        statItem = getStatsItem(this,statsDefinition);
        this.theControl = statItem.getControl(parent);
		return theControl;
	}
	
	/**
	 * Creates the statistics tab item for the given statistics definition,
	 * so it can be reused in other places.
	 */
	public static ViewTabItem getStatsItem(final IActionStateListener actionStateListener,
			final TeradataStatisticsDefinition statsdef) {

		// For query 17 the label is the localized prefix followed by 17, the same text getName
		// returns.
		String label = LABEL + statsdef.getQueryId();
		return new ViewTabItem(label, TOOLTIP, "com.pribedex.datatools.dtp.sqltools.plan", null)
		{
			private StatisticModel statsModel;
			private TreeTable table;
			private ITeradataViewElement.ActiveState activeState;
			private Composite parent;

			public void setActiveState(ITeradataViewElement.ActiveState activeState)
			{
				this.activeState = activeState;
			}

			@Override
			public Control getControl(Composite theParent) {
				this.parent=theParent;
				// Each call builds a new model, which fetches the statistics again, and a new
				// table bound to the given parent.
				statsModel = new StatisticModel(parent,statsdef);
				table = new TreeTable(parent, statsModel);
				statsModel.addModelChangeListener(new IModelChangeListener()
				{
					public void modelChanged(ModelChangeEvent event)
					{
					}
				});
				return table.getControl();
			}
			
			public void resetObject(Object theObject)
			{
				// Rebuilds the table from the existing model without fetching again. It needs
				// getControl to have run first so that parent and statsModel are set.
				table = new TreeTable(parent, statsModel);
			}

			private void setActions()
			{
                actionStateListener.actionStateChanged(this, PLANS_LIST_ACTION_ID, ACTION_ENABLED);
			}

			private void disableActions()
			{
                actionStateListener.actionStateChanged(this, PLANS_LIST_ACTION_ID, ACTION_DISABLED);
			}
			
			@Override
			public void doAction(String actionID, boolean checked)
			{
				// Only the plans-list id does anything. Other action ids are ignored.
				if (actionID.equals(PLANS_LIST_ACTION_ID))
				{
					// Show the execution plans list
					TeradataViewLauncher.showInTeradataView(new TeradataExecutionPlansDefinition(statsdef.getQcdaccess()));
				}
			}
		};
	}
	
	protected static void doActionWithHourglass(Runnable runnable)
	{
		// Without a workbench, a new shell supplies the display
		Shell shell = null;
		// BusyIndicator runs the runnable synchronously on that shell's display and shows a busy
		// cursor while it runs.
		IWorkbench wb = PlatformUI.getWorkbench();
		if (wb != null)
		{
			shell = wb.getActiveWorkbenchWindow().getShell();
		}
		else
		{
			shell = new Shell();
		}
		BusyIndicator.showWhile(shell.getDisplay(), runnable);
	}

	@Override
	public String getName() {
		return LABEL + statsDefinition.getQueryId();
	}

	@Override
	public String getTooltip() {
		return TOOLTIP;
	}

	@Override
	public void setActiveState(ITeradataViewElement.ActiveState activeState)
	{
		this.activeState = activeState;
	}

	public void objectRefreshed(ICatalogObject catalogObject)
	{
	}
	
	@Override
	public void actionStateChanged(Object source, String actionID, int actionState)
	{
		setActionState(actionID, actionState);
	}

	@Override
	public void connectionClosed(IConnectionProfile profile)
	{
		boolean closeViewPart = false;
		if (profile.getName().equals(statsDefinition.getProfileName()))
		{
			closeViewPart = true;
		}
		
		if (closeViewPart)
		{
			// syncExec runs the close on the UI thread and blocks the caller until it finishes.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
			{
				@Override
				public void run()
				{
					closeViewPart(null, null);
				}
			});
		}
	}
}
