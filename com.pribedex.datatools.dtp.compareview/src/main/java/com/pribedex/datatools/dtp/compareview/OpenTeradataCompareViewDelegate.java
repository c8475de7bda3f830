package com.pribedex.datatools.dtp.compareview;

import com.pribedex.datatools.dtp.util.actions.AbstractRunWithHourglassActionDelegate;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the Teradata Schema Compare View 
 * <p>
 * When the action associated with this class is triggered (ButtonPress), a 
 * Teradata Schema Compare View is displayed in a new tab of the view area. 
 * </p>
 */
public final class OpenTeradataCompareViewDelegate extends AbstractRunWithHourglassActionDelegate {
    /**
     * Must match the id under which TeradataCompareView is registered with the workbench, or
     * showView cannot find it.
     */
    private static final String TERADATA_COMPARE_VIEW_NAME = "com.pribedex.datatools.dtp.compareview.TeradataCompareView"; //$NON-NLS-1$
    private Logger logger;

    /**
     * Construct the Action Delegate
     */
    public OpenTeradataCompareViewDelegate() {
        super();
        // Shares the compare view plug-in's logger name, so both classes log to the same category.
        this.logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.compareview"); //$NON-NLS-1$
    }

    /**
     * Do actual work external to the SWT User Interface entry point. This method needs to be overwritten and filled
     * with the work to be done.
     * 
     * @param action
     *            The action that needs to execute some actual work when the user selects it.
     */
    @Override
    protected void doRun(IAction action) {
        /*
         * Get our workbench Activate and open the view here
         */

        // Get a handle to the Workbench Window
        IWorkbench workbench = PlatformUI.getWorkbench();
        // Get a pointer to the active page
        IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
        // With a null secondary id there is only one instance: an open view is shown again rather
        // than duplicated. VIEW_VISIBLE shows it without activating it, so the current part keeps
        // focus.
        try {
            // Show the view, making it visible without activating it
            TeradataCompareView view = (TeradataCompareView) page.showView(TERADATA_COMPARE_VIEW_NAME, null,
                    IWorkbenchPage.VIEW_VISIBLE);
        } catch (PartInitException e) {
            // A failure to create the view is logged, not rethrown, so the action ends without an
            // error dialog.
            logger.error(Messages.OpenTeradataCompareViewDelegate_0, e);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
     * org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged (org.eclipse.jface.action.IAction,
     * org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }
}
