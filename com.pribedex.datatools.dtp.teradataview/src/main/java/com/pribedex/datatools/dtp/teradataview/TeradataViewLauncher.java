/*
 * Static entry points that let other plug-ins reach the Teradata View. Each call finds the view on
 * the active workbench page, creating it if needed, and forwards the object, connection profile or
 * action to it. The show variants make the view visible and return its result, while
 * listenToConnection and handleAction only create it. A PartInitException is logged, and for the
 * show variants it yields false.
 */
package com.pribedex.datatools.dtp.teradataview;

import com.pribedex.datatools.dtp.teradataview.view.TeradataView;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Provides ability for external plugins to send views of objects to the Teradata View
 */
public final class TeradataViewLauncher
{
    /**
     * This part ID is passed to showView and must match the ID the view is registered under.
     */
    private static final String TERADATA_VIEW_NAME = "com.pribedex.datatools.dtp.teradataview.views.TeradataView";

	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.teradataview");
	
	private TeradataViewLauncher()
	{
	}
	
	public static boolean showInTeradataView(Object object)
	{
		return showInTeradataView(object, null);
	}
	
	public static boolean showInTeradataView(ViewObject viewObject)
	{
		// Unpacks the redirector's result into the object and its detail object, with a null
		// dontHijackView.
		return showInTeradataView(viewObject.getObject(), null, viewObject.getDetailObject());
	}

	public static boolean showInTeradataView(Object object, Object dontHijackView)
	{
		return showInTeradataView(object, dontHijackView, null);
	}
	
	public static boolean showInTeradataView(Object object, Object dontHijackView, Object detailObject)
	{
    	IWorkbench workbench = PlatformUI.getWorkbench();        
        // This expects an active workbench window, which the workbench reports only when called on
        // the UI thread.
        IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
        try
        {
        	// VIEW_VISIBLE opens or reveals the view without giving it focus. The cast assumes the
        	// part registered under this ID is a TeradataView.
        	TeradataView teradataView = (TeradataView)page.showView(TERADATA_VIEW_NAME, null, IWorkbenchPage.VIEW_VISIBLE);
        	return teradataView.show(object, dontHijackView, detailObject);
        }
        catch (PartInitException e)
        {
            logger.error(Messages.TeradataViewLauncher_DTS0119, e);
        }
        // This is reached only after a PartInitException, so false here means the view could not
        // be opened.
        return false;
	}
	
	public static void listenToConnection(IConnectionProfile connProfile)
	{
    	IWorkbench workbench = PlatformUI.getWorkbench();        
        IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
        try
        {
        	// VIEW_CREATE creates the view if needed without making it visible, so the connection
        	// can be registered before the user ever opens the view.
        	TeradataView teradataView = (TeradataView)page.showView(TERADATA_VIEW_NAME, null, IWorkbenchPage.VIEW_CREATE);
        	teradataView.listenToConnection(connProfile);
        }
        catch (PartInitException e)
        {
            logger.error(Messages.TeradataViewLauncher_DTS0119, e);
        }
	}
	
	/* 
	 *  fetch the view (creating an instance if not already created, without activating it)
	 *  and send the action and object off to the view for processing
	 */
	public static void handleAction(String actionName, Object object) {
    	IWorkbench workbench = PlatformUI.getWorkbench();        
        IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
        try
        {
        	TeradataView teradataView = (TeradataView)page.showView(TERADATA_VIEW_NAME, null, IWorkbenchPage.VIEW_CREATE);
        	teradataView.handleAction(actionName, object);
        }
        catch (PartInitException e)
        {
            logger.error(Messages.TeradataViewLauncher_DTS0119, e);
        }
	}
	
}
