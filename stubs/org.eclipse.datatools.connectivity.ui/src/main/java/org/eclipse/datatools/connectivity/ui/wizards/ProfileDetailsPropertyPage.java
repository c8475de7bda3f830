// Stand-in for DTP connectivity.ui ProfileDetailsPropertyPage: property page editing a connection profile's base properties.
package org.eclipse.datatools.connectivity.ui.wizards;

import java.util.Properties;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.internal.ui.ConnectionTester;
import org.eclipse.datatools.connectivity.internal.ui.Messages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Subclasses build their fields in createCustomContents and return the edited base properties from
 * collectProperties; OK stores them in the profile, Test Connection pings with them.
 */
public abstract class ProfileDetailsPropertyPage extends PropertyPage {

	protected Button btnPing;

	protected abstract void createCustomContents(Composite parent);

	protected abstract Properties collectProperties();

	public IConnectionProfile getConnectionProfile() {
		return Adapters.adapt(getElement(), IConnectionProfile.class);
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		container.setLayout(layout);
		Composite custom = new Composite(container, SWT.NONE);
		custom.setLayout(new GridLayout(1, false));
		custom.setLayoutData(new GridData(GridData.FILL_BOTH));
		createCustomContents(custom);
		btnPing = new Button(container, SWT.PUSH);
		btnPing.setText(Messages.TestConnection_Button);
		btnPing.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		btnPing.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ConnectionTester.test(getShell(), getConnectionProfile().getProviderId(), collectProperties());
			}
		});
		return container;
	}

	@Override
	public boolean performOk() {
		if (getControl() != null) {
			getConnectionProfile().setBaseProperties(collectProperties());
		}
		return true;
	}
}
