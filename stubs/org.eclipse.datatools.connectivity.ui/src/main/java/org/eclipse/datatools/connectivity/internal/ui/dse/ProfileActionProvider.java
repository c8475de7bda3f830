// Stand-in for DTP connectivity.ui's Data Source Explorer actions: new profile, connect, disconnect, properties.
package org.eclipse.datatools.connectivity.internal.ui.dse;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.internal.ui.Messages;
import org.eclipse.datatools.connectivity.internal.ui.wizards.NewCPWizard;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;
import org.eclipse.ui.navigator.ICommonViewerWorkbenchSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ProfileActionProvider extends CommonActionProvider {

	private static final String NEW_PROFILE_ID = "org.eclipse.datatools.connectivity.ui.dse.newProfile"; //$NON-NLS-1$

	private Action newProfile;
	private PropertyDialogAction properties;
	private Shell shell;

	@Override
	public void init(ICommonActionExtensionSite site) {
		shell = site.getViewSite().getShell();
		newProfile = new Action(Messages.NewProfile_Action) {
			public void run() {
				new WizardDialog(shell, new NewCPWizard()).open();
			}
		};
		newProfile.setId(NEW_PROFILE_ID);
		newProfile.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.eclipse.datatools.connectivity.ui", "icons/profile.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		if (site.getViewSite() instanceof ICommonViewerWorkbenchSite) {
			properties = new PropertyDialogAction(((ICommonViewerWorkbenchSite) site.getViewSite()).getSite(),
					site.getStructuredViewer());
			properties.setText(Messages.Properties_Action);
		}
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		menu.appendToGroup(ICommonMenuConstants.GROUP_NEW, newProfile);
		final IConnectionProfile profile = selectedProfile();
		if (profile == null) {
			return;
		}
		boolean connected = profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE;
		Action connect = new Action(Messages.Connect_Action) {
			public void run() {
				profile.connect(new JobChangeAdapter() {
					public void done(IJobChangeEvent event) {
						showError(profile, event.getResult());
					}
				});
			}
		};
		connect.setEnabled(!connected);
		Action disconnect = new Action(Messages.Disconnect_Action) {
			public void run() {
				profile.disconnect(null);
			}
		};
		disconnect.setEnabled(connected);
		// Profiles get only Connect and Disconnect here, next to New and Properties, while DTP's
		// Data Source Explorer also offers actions such as Delete and Rename on a profile.
		menu.appendToGroup(ICommonMenuConstants.GROUP_OPEN, connect);
		menu.appendToGroup(ICommonMenuConstants.GROUP_OPEN, disconnect);
		if (properties != null) {
			properties.selectionChanged((IStructuredSelection) getContext().getSelection());
			menu.appendToGroup(ICommonMenuConstants.GROUP_PROPERTIES, properties);
		}
	}

	@Override
	public void fillActionBars(IActionBars bars) {
		if (bars.getToolBarManager().find(NEW_PROFILE_ID) == null) {
			bars.getToolBarManager().add(newProfile);
		}
	}

	private IConnectionProfile selectedProfile() {
		IStructuredSelection s = (IStructuredSelection) getContext().getSelection();
		return s.size() == 1 && s.getFirstElement() instanceof IConnectionProfile
				? (IConnectionProfile) s.getFirstElement() : null;
	}

	private void showError(final IConnectionProfile profile, final IStatus status) {
		if (status != null && status.getSeverity() == IStatus.ERROR && !shell.isDisposed()) {
			shell.getDisplay().asyncExec(() -> ErrorDialog.openError(shell, Messages.Connect_Action,
					NLS.bind(Messages.Connect_Failed, profile.getName()), status));
		}
	}
}
