package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.util.SchemaCacheEventHandler;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/**
 * The catalog plug-in. It also answers the state the Data Source Explorer's Teradata actions are
 * enabled by: whether the Teradata View or the compare view is showing (those views set a system
 * property while they are open) and whether one item is selected in the Data Source Explorer.
 */
public class TeradataCatalogPlugin extends Plugin
{
	/** Set to "true" by the Teradata View while it is open. */
	private static final String TERADATA_VIEW_SHOWING = "com.pribedex.datatools.sqldev.dialogs.TeradataViewShowing"; //$NON-NLS-1$

	/** Set to "true" by the Teradata compare view while it is open. */
	private static final String TERADATA_COMPARE_VIEW_SHOWING = "com.pribedex.datatools.dtp.compareview.TeradataCompareViewShowing"; //$NON-NLS-1$

	private static final String DSE_VIEW_ID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"; //$NON-NLS-1$

	private static TeradataCatalogPlugin plugin;

	public TeradataCatalogPlugin()
	{
		plugin = this;
	}

	public static TeradataCatalogPlugin getDefault()
	{
		return plugin;
	}

	/** Registers the schema cache for the cache deletes of the profile dialogs. */
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		SchemaCacheEventHandler.getInstance().addSchemaCacheDeleteListener(new SchemaCache());
	}

	@Override
	public void stop(BundleContext context) throws Exception
	{
		plugin = null;
		super.stop(context);
	}

	public boolean isTeradataViewShowing()
	{
		return Boolean.getBoolean(TERADATA_VIEW_SHOWING);
	}

	public boolean isTeradataCompareViewShowing()
	{
		return Boolean.getBoolean(TERADATA_COMPARE_VIEW_SHOWING);
	}

	/** True when exactly one item is selected in the Data Source Explorer of the active window. */
	public boolean isOneItemSelectedInDSE()
	{
		if (!PlatformUI.isWorkbenchRunning())
		{
			return false;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		ISelection selection = window == null ? null : window.getSelectionService().getSelection(DSE_VIEW_ID);
		return selection instanceof IStructuredSelection && ((IStructuredSelection) selection).size() == 1;
	}
}
