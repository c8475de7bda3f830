// Stand-in for DTP connectivity.ui ConnectionProfileDetailsPage: wizard page with the profile type's fields and Test Connection.
package org.eclipse.datatools.connectivity.ui.wizards;

import org.eclipse.datatools.connectivity.internal.ui.ConnectionTester;
import org.eclipse.datatools.connectivity.internal.ui.Messages;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Subclasses build their fields in createCustomControl; below them sits the Test Connection button, which
 * pings with the properties of the NewConnectionProfileWizard the page belongs to.
 */
public abstract class ConnectionProfileDetailsPage extends WizardPage {

	protected Button btnPing;

	public ConnectionProfileDetailsPage(String pageName) {
		super(pageName);
	}

	public abstract void createCustomControl(Composite parent);

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		Composite custom = new Composite(container, SWT.NONE);
		custom.setLayout(new GridLayout(1, false));
		custom.setLayoutData(new GridData(GridData.FILL_BOTH));
		createCustomControl(custom);
		btnPing = new Button(container, SWT.PUSH);
		btnPing.setText(Messages.TestConnection_Button);
		btnPing.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		btnPing.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				testConnection();
			}
		});
		setControl(container);
	}

	protected void testConnection() {
		NewConnectionProfileWizard wizard = (NewConnectionProfileWizard) getWizard();
		ConnectionTester.test(getShell(), wizard.getProviderId(), wizard.getProfileProperties());
	}
}
