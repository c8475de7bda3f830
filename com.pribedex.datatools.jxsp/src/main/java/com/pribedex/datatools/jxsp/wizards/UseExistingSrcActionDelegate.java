/*
 * Opens the new-procedure wizard for a Java compilation unit chosen in a workbench view, through a
 * popup menu action. The workbench calls selectionChanged to store the latest selection, and run
 * later reads it and starts a JXSPNewWizard seeded with that unit's workspace path.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Action delegate used when creating the wizard. This will be the entry
 * point for user.
 */

public final class UseExistingSrcActionDelegate implements
        IObjectActionDelegate 
{
    private TeradataCatalogSchema schema = null;
    private Database database = null;
    private IConnectionProfile connectionProfile = null;
    private ISelection curSelection;
    private Logger      logger           = LoggerFactory.getLogger("com.pribedex.datatools.dtp.catalog"); //$NON-NLS-1$

    public UseExistingSrcActionDelegate()
    {
        super();
    }

    /**
     * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run(IAction action)
    {
    	
        // Only a structured selection whose first element is a compilation unit opens the wizard;
        // any other selection does nothing, and further elements are ignored.
        if(curSelection instanceof IStructuredSelection)
        {
            IStructuredSelection structSel = (IStructuredSelection)curSelection;
            Object obj = structSel.getFirstElement();
            if(obj instanceof ICompilationUnit)
            {
                ICompilationUnit cu = (ICompilationUnit) obj;
                // The wizard receives the unit's workspace-relative path as text, such as
                // /proj/src/Foo.java.
                JXSPNewWizard wizard = new JXSPNewWizard(cu.getPath().toString());
                Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        		WizardDialog dialog = new WizardDialog(shell, wizard);
        		// create builds the dialog's controls and pages first; open then shows the modal
        		// dialog and blocks until it closes.
        		dialog.create();
        		dialog.open();
            }
       }	
    }
    
    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Only stored here; run reads it when the action fires.
        curSelection = selection;
    }
  
}
