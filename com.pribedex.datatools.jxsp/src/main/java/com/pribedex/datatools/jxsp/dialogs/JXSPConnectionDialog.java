/*
 * Shows a resizable dialog that lists the Teradata connection profiles whose major database
 * version is at least the minimum for the current procedure type, and lets the user pick one.
 * createDialogArea builds the panel first and then fills it through updateDialogAttributes, which
 * needs the panel to exist. Pressing OK asks the parent connect page to connect under a busy
 * cursor, and the dialog stays open if that connection fails. The IJXSPPage methods for file
 * attributes, status and change marking do nothing here.
 */
package com.pribedex.datatools.jxsp.dialogs;

import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPChangeConnectionPanel;
import com.pribedex.datatools.util.ui.TeradataDialog;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to change the connection profile
 */
public final class JXSPConnectionDialog extends TeradataDialog implements IJXSPPage {

    /**
     * Width and height hints for the panel, in pixels.
     */
    private static final int MIN_WIDTH = 500;
    private static final int MIN_HIEGHT = 300;
    private JXSPAttributes attributes = null;
    
    /**
     * Kept as a field so the anonymous runnable in doOk can assign it and doOk can read it after
     * the runnable finishes.
     */
    private boolean validConnection = false;
    private JXSPChangeConnectionPanel panel;
    private IJXSPConnect parentConnect = null;
    private ProfileManager pm = null;

    /**
     * @param parentShell the parent shell, or <code>null</code> to create a
     *            top-level shell
     * @param attributes the current attributes
     * @param parentConnect the parent connect page 
     */
    public JXSPConnectionDialog(final Shell parentShell, final JXSPAttributes attributes, final IJXSPConnect parentConnect) {
        super(parentShell);
        // ORs SWT.RESIZE into the inherited style bits, so the existing bits are kept.
        setShellStyle(getShellStyle()| SWT.RESIZE);
        this.attributes = attributes;
        this.parentConnect = parentConnect;
        dialogConfig();
    }

    /**
     * Create contents of the dialog.
     * 
     * @param parent the parent
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout(1, true));

        // The panel must be created before updateDialogAttributes runs below, because that method
        // adds profiles to the panel and selects one.
        panel = new JXSPChangeConnectionPanel(container, parent.getStyle(), this);
        JXSPJavaUtil.assignHelpContext(panel, ProcedureTypeManager.getTypeHelp(attributes.getProcedureType(), "connection")); //$NON-NLS-1$

        int style = 0;
        style |= GridData.FILL_BOTH;
        GridData gridData = new GridData(style);
        gridData.horizontalSpan = 1;
        gridData.widthHint = MIN_WIDTH;
        gridData.heightHint = MIN_HIEGHT;
        panel.setLayoutData(gridData);

        updateDialogAttributes(attributes);

        getShell().setText(Messages.JXSPConnectionDialog_2);
        setTitle("Change Connection"); //$NON-NLS-1$
        return container;
    }

    /**
     * Create contents of the button bar.
     * 
     * @param parent the parent
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // The true argument makes OK the default button, so Enter triggers the connection attempt.
        Button okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        okButton.setToolTipText(Messages.JXSPConnectionDialog_0);
        Button closeButton = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
        closeButton.setToolTipText(Messages.JXSPConnectionDialog_1);
    }

    /**
     * Configure the shell.
     * 
     * @param newShell the new shell
     */
    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
    }

    @Override
    protected void buttonPressed(final int buttonId) {
        // When OK is pressed and doOk returns false, the dialog returns early and stays open;
        // every other button, and a successful OK, goes on to the normal dialog handling.
        if (buttonId == IDialogConstants.OK_ID && !doOk()) {
            return;
        }
        super.buttonPressed(buttonId);
    }
    
    private boolean doOk() {
        // BusyIndicator.showWhile runs the runnable on the calling UI thread before it returns, so
        // validConnection is already set when it is read below.
        BusyIndicator.showWhile(this.getShell().getDisplay(), new Runnable() {
            public void run() {
                // The parent page's makeConnection reads this dialog's selected profile through
                // getSelectedProfile, so the user's choice here drives the connection.
                validConnection = parentConnect.makeConnection();
            }
        });
        return validConnection;
    }
    
    @Override
    public void updateFileAttributes(final JXSPAttributes attrib) {
        // no action to take with this command
    }

    @Override
    public void updateDialogAttributes(final JXSPAttributes attrib) {
    	pm = ProfileManager.getInstance();
        // Profiles whose vendor is not Teradata or whose version is null are skipped. Only the
        // major part of the version is compared: "14.10" has its dot at index 2, becomes "14" and
        // then 14, and is listed when 14 is at least the procedure type's minimum.
        IConnectionProfile[] profiles = pm.getProfiles();
        for (int i = 0; i < profiles.length; i++) {
            String vendor = (String)profiles[i].getBaseProperties().get("org.eclipse.datatools.connectivity.db.vendor");
        	if ("Teradata".equals(vendor)){
				String version = (String)profiles[i].getBaseProperties().get("org.eclipse.datatools.connectivity.db.version");
				if (version == null)
					continue;
				int index = version.indexOf("."); 
				if (index >= 0)
					version = version.substring(0,index); //get the first part of the version number.
				// A major part that is not a number throws NumberFormatException out of this
				// method.
				int versionNumber = Integer.parseInt(version);			
				if (versionNumber>=ProcedureTypeManager.getVersionNumber(attrib.getProcedureType())
						&& vendor.equals("Teradata")){
					panel.add(profiles[i].getName());
				}
        	}
        }
        // The saved profile is selected only after the list has been filled.
        panel.setSelectedProfile(attrib.getConnectedProfile());
        panel.updateDBTable();
    }

    @Override
    public void updateStatus(final String message) {
        // no action to take with this command
    }

    @Override
    public void setChanged() {
        // no action to take with this command        
    }

    public String getSelectedProfile() {
        return panel.getSelectedProfile();
    }

    /**
     * The page's revertProfile calls this to put back a profile name.
     */
    public void setSelectedProfile(final String profileName) {
        panel.setSelectedProfile(profileName);
        panel.updateDBTable();
    }

}
