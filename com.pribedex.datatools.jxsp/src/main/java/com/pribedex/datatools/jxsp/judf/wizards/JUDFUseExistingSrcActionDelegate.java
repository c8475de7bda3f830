/*
 * Opens the JUDF new wizard for a Java compilation unit chosen in a viewer. The workbench reports
 * each selection through selectionChanged, which caches it. run later reads that cached selection,
 * takes its first element and, only when that element is an ICompilationUnit, passes its path as a
 * string to JUDFNewWizard, shown in a WizardDialog.
 */
package com.pribedex.datatools.jxsp.judf.wizards;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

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
 * Action Delegate to invoke the JUDF New Wizard operation from package explorer view
 *  
 */
public final class JUDFUseExistingSrcActionDelegate implements IObjectActionDelegate
{
	// Current Selection
	private ISelection curSelection;
	
	// Logger
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.catalog"); 

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		// Do Nothing
	}

	/**
	 * @see IObjectActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		// A null selection also fails the instanceof test, so run does nothing until a structured
		// selection has arrived.
		if ( (curSelection instanceof IStructuredSelection) == false )
		{
			return;
		}
		
		IStructuredSelection structSel = (IStructuredSelection)this.curSelection;
		// Only the first element counts; any further selected elements are ignored.
		Object obj = structSel.getFirstElement();
		
		if ( obj instanceof ICompilationUnit )
		{
			ICompilationUnit cu = (ICompilationUnit)obj;
			JUDFNewWizard wizard = new JUDFNewWizard(cu.getPath().toString());
			
			// The dialog is parented on the active workbench window's shell.
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			WizardDialog dialog = new WizardDialog(shell, wizard);
			// create builds the dialog's controls before open displays it.
			dialog.create();
            dialog.open();
		}
	}

	/**
	 * @see IObjectActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Cached so that run, which gets no selection argument, can act on the latest one.
		curSelection = selection;
	}
}
