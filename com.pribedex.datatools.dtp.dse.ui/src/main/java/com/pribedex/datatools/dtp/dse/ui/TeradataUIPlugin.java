package com.pribedex.datatools.dtp.dse.ui;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator for the teradata DSE IU plugin.
 */
public final class TeradataUIPlugin extends AbstractUIPlugin
{

    /** The plug-in ID */
    public static final String PLUGIN_ID = "com.pribedex.datatools.dtp.dse.ui"; //$NON-NLS-1$

    /** DSE */
    public static final String DSE = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"; //$NON-NLS-1$
    
    /** Internal logger instance */
    private Logger logger = LoggerFactory.getLogger(PLUGIN_ID);

    /**
     * Shared instance set by the constructor. It is null until the platform creates the activator.
     */
    private static TeradataUIPlugin plugin;

    /**
     * The constructor.
     */
    public TeradataUIPlugin()
    {
        super();
        // Only one activator instance is expected. The check runs only when assertions are
        // enabled.
        assert (plugin == null);
        plugin = this;
    }

    /**
     * This method is called upon plug-in activation
     * 
     * @param context
     * @throws Exception
     */
    public void start(BundleContext context) throws Exception
    {
        super.start(context);

        // Drag support is attached only if the DSE view already exists on the active page when the
        // plug-in starts.
        addDSEDragSource();

    }

    /**
     * This method is called when the plug-in is stopped
     * 
     * @param context
     * @throws Exception
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception
    {
        super.stop(context);
    }

    /**
     * Returns the shared instance for the plugin.
     * 
     * @return an instance of TeradataUIPlugin
     */
    public static TeradataUIPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Add drag support for DSE.
     */
    private void addDSEDragSource()
    {
        IWorkbench workbench = PlatformUI.getWorkbench();
        // Null when no window is active or the call is not on the UI thread. In that case nothing
        // is attached and nothing is logged.
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        if (window != null)
        {
            IWorkbenchPage page = window.getActivePage();
            IViewReference viewref = getDSEViewReference(page);
            if (viewref != null)
            {
                // getView(false) does not create the view part. A view that was not instantiated
                // yet yields null and logs DTS0808.
                final CommonNavigator dsev = (CommonNavigator) viewref.getView(false);
                if (dsev != null)
                {
                    // Tree access is deferred to the UI thread, because start is not guaranteed to
                    // run there.
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run()
                        {
                            logger.debug("Run asyncExec - add DSE Drag source."); //$NON-NLS-1$
                            CommonViewer commonViewer = dsev.getCommonViewer();
                            Tree tree = commonViewer.getTree();
                            if (tree != null)
                            {
                                // The dispose listener lets a recreated tree receive drag support
                                // again.
                                addDragListener(tree);
                                
                                // add dispose listener to re-attach drag support
                                tree.addDisposeListener(new DSEDisposeListener());
                            }
                            else
                            {
                                logger.error(Messages.TeradataUIPlugin_DTS0807);
                            }
                        }
                    });
                }
                else
                {
                    logger.error(Messages.TeradataUIPlugin_DTS0808);
                }
            }
            else
            {
                logger.error(Messages.TeradataUIPlugin_DTS0809);
            }
        }
    }

    /**
     * @param tree
     */
    public void addDragListener(Tree tree)
    {
        //add listener
        DragSourceListener dragListener = new DSEDragSourceListener();
        // SWT stores a control's DragSource under the "DragSource" data key. A tree without one
        // makes drag null, and the next line then throws NullPointerException.
        DragSource drag = (DragSource) tree
                .getData("DragSource"); //$NON-NLS-1$
        logger.debug("Add Drag Listener"); //$NON-NLS-1$
        Transfer[] transfers = drag.getTransfer();
        
        //Create new Transfer Array
        Transfer[] newtransfers = new Transfer[transfers.length + 1];
        // Existing transfers are kept and TextTransfer is appended. For example,
        // [LocalSelectionTransfer] becomes [LocalSelectionTransfer, TextTransfer], so text drop
        // targets receive the names built in dragSetData.
        System.arraycopy(transfers, 0, newtransfers, 0, transfers.length);
        // Each call appends one more entry, so calling this twice on the same tree lists
        // TextTransfer twice.
        newtransfers[transfers.length] = TextTransfer.getInstance();
        
        //Set new Transfer Array to drag
        drag.setTransfer(newtransfers);
        drag.addDragListener(dragListener);
    }

    /**
     * Returns reference to the DSE view.
     * 
     * @param page
     * @return the reference or null if cannot find
     */
    public IViewReference getDSEViewReference(IWorkbenchPage page)
    {
        if (page != null)
        {
            IViewReference[] views = page.getViewReferences();
            for (int i = 0; i < views.length; i++)
            {
                IViewReference viewref = views[i];
                // Matches the DTP navigator view id and returns the first match. A null page or no
                // match returns null.
                if (viewref.getId().equals(DSE))
                {
                    return viewref;
                }
            }

            return null;
        }
        else
        {
            return null;
        }
    }
}
