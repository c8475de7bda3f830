// Stand-in for DTP connectivity.ui's New Connection Profile wizard (File > New > Connection Profile).
package org.eclipse.datatools.connectivity.internal.ui.wizards;

import org.eclipse.datatools.connectivity.internal.ui.Messages;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Hosts the profile type selection page; the chosen type's own wizard supplies the remaining pages and
 * creates the profile on Finish.
 */
public class NewCPWizard extends Wizard implements INewWizard {

	public NewCPWizard() {
		setWindowTitle(Messages.NewProfile_Title);
		setForcePreviousAndNextButtons(true);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		addPage(new CPWizardSelectionPage("profileType")); //$NON-NLS-1$
	}

	@Override
	public boolean canFinish() {
		return false;
	}

	@Override
	public boolean performFinish() {
		return true;
	}
}
