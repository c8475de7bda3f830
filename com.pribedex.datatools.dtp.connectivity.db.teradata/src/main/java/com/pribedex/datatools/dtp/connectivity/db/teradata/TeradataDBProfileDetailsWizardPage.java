/*
 * A wizard page for a connection profile that passes control creation and every profile getter on
 * to one CommonConnectionUI built around this page. The page counts as complete only when it shows
 * no error message and the shared UI reports valid input; setErrorMessage and setPageComplete both
 * recompute this. When its controls are built, Test Connection is disabled if the input is
 * invalid, focus goes to the server name, and the profile name is copied from a preceding
 * CPWizardSelectionPage.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import java.util.List;

import org.eclipse.datatools.connectivity.internal.ui.wizards.CPWizardSelectionPage;
import org.eclipse.datatools.connectivity.ui.wizards.ConnectionProfileDetailsPage;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Page to capture profile details
 * 
 * 
 */
public class TeradataDBProfileDetailsWizardPage extends ConnectionProfileDetailsPage implements
		ICommonUI {

	// Common connectivity user interface logic
	private CommonConnectionUI			ui;
	
	
	/**
	 * Constructor for TeradataDBProfileDetailsWizardPage.
	 * 
	 * @param pageName
	 */
	public TeradataDBProfileDetailsWizardPage(String pageName) {
		super(pageName);
		setTitle(Messages.TeradataDBProfileDetailsWizardPage_0);
		setDescription(Messages.TeradataDBProfileDetailsWizardPage_1);
		
		ui = new CommonConnectionUI(this, true);
		
		// Must come after ui is assigned, because setDriverCategory passes the value on to ui.
		this.setDriverCategory("com.pribedex.datatools.dtp.connectivity.db.teradata.driverCategory");
	}

	final public void createCustomControl(Composite parent) {
			ui.createCustomControl(parent);
	}

	final public String getDriverURL() {
		return ui.getDriverURL();
	}

	final public String getDriverDatabaseName() {
		return ui.getDriverDatabaseName();
	}

	final public String getVendor() {
		return ui.getVendor();
	}

	final public String getVersion() {
		return ui.getVersion();
	}

	final public String getDriverClass() {
		return ui.getDriverClass();
	}

	final public String getDBUID() {
		return ui.getDBUID();
	}

	final public String getDBPWD() {
		return ui.getDBPWD();
	}
		
	final public boolean getSaveDBPWD() {
		return ui.getSaveDBPWD();
	}
	
	final public String getDBConnProps() {
		// The profile's connection properties always include the advanced logon settings.
		boolean includeAdvancedLogon = true;
		return ui.getDBConnProps(includeAdvancedLogon);
	}

	final public String getDatabaseName() {
		return ui.getDatabaseName();
	}

	final public String getURL() {
		return ui.getURL();
	}
	
	final public String getDriverID() {
		return ui.getDriverID();
	}

	final public String getAuthMechanism() {
		// Gives the enum constant's name so the mechanism is stored as a plain string.
		return ui.getAuthMechanism().name();
	}
	
	final public String getSchemaCacheList() {
		return ui.getSchemaCacheList();
	}
	
	final public SchemaCacheDialog.SchemaCacheOption getSchemaCacheOption() {
		return ui.getSchemaCacheOption();
	}
	
	final public List getSummaryData() {
		return ui.getSummaryData();
	}

	private boolean isValid() {
		// Any error message makes the page invalid before the shared UI's own checks run.
		if (this.getErrorMessage() != null){
			return false;
		}
		return ui.isValid();
	}

	@Override
	final public void setErrorMessage(String newMessage) {
		// Completeness is recomputed whenever the message changes, so clearing the error can make
		// the page complete again.
		super.setErrorMessage(newMessage);
		setPageComplete(isValid());
	}

	final public String getDriverCategory() {
		return ui.getDriverCategory();
	}

	final public void setDriverCategory(String driverCategory) {
		ui.setDriverCategory(driverCategory);
	}

	@Override
	final public void setPageComplete() {
		setPageComplete(isValid());
	}

	@Override
	final public void enableTestConnection(boolean enable) {
		// btnPing can be null before the parent page has created its controls, so the call is
		// skipped until then.
		if (btnPing != null) {
			btnPing.setEnabled(enable);
		}
	}
	
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);

		// Test Connection starts disabled when the starting input is invalid.
		if (!isValid()){
			enableTestConnection(false); //disable 'Test Connection' button
		}
		
		ui.setServerNameFocus();

		
		// take over the profile name from the selection page
		IWizardPage page = this.getPreviousPage();
		// The name is taken over only when the page before this one is the profile selection page.
		if(page instanceof CPWizardSelectionPage){
			ui.setProfileName(((CPWizardSelectionPage)page).getProfileName());
		}
		
		Activator.assignHelpContext(getControl(), "connection"); //$NON-NLS-1$

	}
	
	
	@Override
	public boolean isPageComplete() {
		// Evaluated on each call instead of using the stored completion flag.
		return isValid();
	}
}
