/*
 * Re-attaches drag support to the Data Source Explorer tree after that tree is disposed. On
 * disposal, a background thread polls every BRIEF_PAUSE ms. Each poll runs on the UI thread and
 * looks for the DSE view in the active window. Once a live tree is found, the poll adds the drag
 * listener and a fresh instance of this dispose listener, so the cycle repeats for the next tree.
 * A DSEResponse object shared between the poller and the UI runnable tells the loop when to stop:
 * after a successful re-attach, or when the workbench is closing.
 */
package com.pribedex.datatools.dtp.dse.ui;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Watches for the DSE tree to be recreated after disposal and re-attaches
 * the drag listener.
 */
public final class DSEDisposeListener implements DisposeListener
{
    /** only used for set DSE tree drag listener */
    /** pause msec 0.2 second for run thread */
    protected static final long BRIEF_PAUSE = 200;
    
    /** internal Logger */
    private Logger logger = LoggerFactory.getLogger(TeradataUIPlugin.PLUGIN_ID);
    
    /**
     * constructor
     *
     */
    public DSEDisposeListener()
    {
        super();
    }
    
    /**
     * The tree is disposed.
     * 
     * @param e
     *        The dispose event.
     */
    public void widgetDisposed(DisposeEvent e)
    {

        logger.debug("Tree Displosed, fire off thread to watch");
        
        // The wait runs on its own thread so the dispose callback returns at once, because the new
        // tree may not exist until later UI events are processed.
        Thread thread = new Thread(new Runnable() {
            public void run()
            {
                // The only state shared between this thread and the UI runnable. It is written
                // inside syncExec and read right after it returns.
                DSEResponse response = new DSEResponse();

                while (true)
                {
                    // syncExec blocks until the runnable has finished on the UI thread, so the
                    // flag checked below already reflects this round. Widgets and workbench state
                    // are only touched on that thread.
                    Display.getDefault().syncExec(new Runnable() {

                        public void run()
                        {
                            IWorkbench workbench = PlatformUI.getWorkbench();
                            // While the workbench is closing, nothing is attached and the flag
                            // is set, so polling ends.
                            if (workbench.isClosing())
                            {
                                response.setFlag(true);
                                return;
                            }
                            IWorkbenchWindow window = 
                                                   workbench.getActiveWorkbenchWindow();
                            if (window != null)
                            {
                                IWorkbenchPage page = window.getActivePage();
                                // A null page or a closed DSE view yields null here; nothing is
                                // set and the loop tries again after the pause.
                                IViewReference viewref = TeradataUIPlugin.getDefault().getDSEViewReference(page);
                                if (viewref != null)
                                {
                                    CommonNavigator dsev = 
                                         (CommonNavigator) viewref.getView(false);
                                    if (dsev != null)
                                    {
                                        CommonViewer commonViewer = 
                                                         dsev.getCommonViewer();
                                        Tree tree = commonViewer.getTree();
                                        if (tree != null)
                                        {
                                            // Appends TextTransfer to the tree's DragSource
                                            // transfers and registers a DSEDragSourceListener on
                                            // it.
                                            TeradataUIPlugin.getDefault().addDragListener(tree);
                                            
                                            // re-add dispose listener to the new tree
                                            tree.addDisposeListener(new DSEDisposeListener());
                                            
                                            // The flag is set only after both listeners are on the
                                            // new tree, so the thread never exits with the tree
                                            // left undecorated.
                                            response.setFlag(true);
                                        }
                                    }
                                }
                            }
                        }

                    });

                    // No upper bound on attempts: only a successful attach or workbench shutdown
                    // ends the loop.
                    if (response.isFlag())
                    {
                        return;
                    }

                    try
                    {
                        // With a 200 ms pause, a view reopened two seconds later is found after
                        // about ten polls.
                        Thread.sleep(BRIEF_PAUSE);
                    }
                    catch (InterruptedException e1)
                    {
                        //no op, if interrupted, will continue on
                    }
                }
            }
        });

        thread.start();

    }
}
