/*
 * A resizable title-area dialog that hosts an EnterNewJDBCPropertyPanel and shows no button-bar
 * buttons of its own, so the panel's OK and Cancel close it. The panel is built in
 * createDialogArea, and getProperty forwards to it, so getProperty is meaningful only after the
 * dialog has been opened.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class EnterNewJDBCPropertyDialog extends TitleAreaDialog
{
	/**
	 * Null until createDialogArea runs, so getProperty must not be called before the dialog is
	 * opened.
	 */
	private EnterNewJDBCPropertyPanel panel;

	public EnterNewJDBCPropertyDialog(Shell parentShell) {
		super(parentShell);
		// Allow resize
		this.setShellStyle(getShellStyle() | SWT.RESIZE);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite theContents = (Composite) super.createDialogArea(parent);
		
		// Set the layout on the contents
		GridLayout gl_contents = new GridLayout( 1, true);
		theContents.setLayout(gl_contents);
		
		
		// Add the panel for entering the new property
		int style = GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL;
		// The panel receives this dialog so it can set the message and error text and close the
		// dialog.
		panel = new EnterNewJDBCPropertyPanel(theContents, SWT.NULL, this);
		// Specify panel layout
		GridData data = new GridData( style );
		data.horizontalSpan = 1;
		panel.setLayoutData( data );
		
		// Force a layout once the shell is first activated
		theContents.getShell().addShellListener(new ShellAdapter() {
			public void shellActivated(ShellEvent e) {
				theContents.getShell().removeShellListener(this);
				theContents.getParent().layout();
			}
		});
		return theContents;
	}
	
    /*
     * Overridden to suppress the creation of buttons in the button
     * bar
     */
    @Override
	protected void createButtonsForButtonBar(Composite parent) {}

    @Override
	protected void buttonPressed(int buttonId) {
        // Any button id other than OK is ignored here.
        if (buttonId == IDialogConstants.OK_ID) {
            doClose();
		}
	}
	
	private void doClose() {
		close();	
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.EnterNewJDBCPropertyDialog_0);
	}

	public String getProperty() {
		return panel.getProperty();
	}
}
