// Stand-in for DTP connectivity.ui NewConnectionProfileWizard: base of a profile type's new-profile wizard.
package org.eclipse.datatools.connectivity.ui.wizards;

import java.util.Properties;

import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Subclasses add their pages in addCustomPages and give the profile's base properties in getProfileProperties;
 * Finish creates the profile of the provider (profile type) the wizard was opened for, under the name the
 * profile type selection page supplied.
 */
public abstract class NewConnectionProfileWizard extends Wizard implements INewWizard {

	private String providerId;
	private String profileName;
	private String profileDescription = ""; //$NON-NLS-1$

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public abstract void addCustomPages();

	public abstract Properties getProfileProperties();

	@Override
	public void addPages() {
		addCustomPages();
	}

	public String getProviderId() {
		return providerId;
	}

	/** @param id the connectionProfile id the profile is created for */
	public void setProviderId(String id) {
		providerId = id;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String name) {
		profileName = name;
	}

	public void setProfileDescription(String description) {
		profileDescription = description == null ? "" : description; //$NON-NLS-1$
	}

	@Override
	public boolean performFinish() {
		try {
			ProfileManager.getInstance().createProfile(getProfileName(), profileDescription, providerId,
					getProfileProperties());
			return true;
		} catch (ConnectionProfileException e) {
			if (getContainer().getCurrentPage() instanceof WizardPage) {
				((WizardPage) getContainer().getCurrentPage()).setErrorMessage(e.getMessage());
			}
			return false;
		}
	}
}
