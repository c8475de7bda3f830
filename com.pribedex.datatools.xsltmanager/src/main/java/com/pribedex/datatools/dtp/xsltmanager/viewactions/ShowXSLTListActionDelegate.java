package com.pribedex.datatools.dtp.xsltmanager.viewactions;

import com.pribedex.datatools.dtp.util.actions.AbstractRunWithHourglassActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The Show XSLT List action on a database of the Data Source Explorer. It hands the selection to
 * the XSLT view actions, which decide whether the action is enabled and show the list.
 */
public final class ShowXSLTListActionDelegate extends AbstractRunWithHourglassActionDelegate
{
	private final XSLTViewActions viewActions = new XSLTViewActions();

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	@SuppressWarnings("unchecked")
	public void selectionChanged(IAction action, ISelection selection)
	{
		viewActions.setSelection(selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).toList() : null);
		action.setEnabled(viewActions.getActionState(XSLTViewActions.SHOW_XSLT_LIST_ACTION) == XSLTViewActions.ACTION_ENABLED);
	}

	protected void doRun(IAction action)
	{
		viewActions.doAction(XSLTViewActions.SHOW_XSLT_LIST_ACTION, true);
	}
}
