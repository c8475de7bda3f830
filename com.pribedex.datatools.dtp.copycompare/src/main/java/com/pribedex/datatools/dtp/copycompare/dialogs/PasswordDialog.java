/*
 * Shows a resizable modal dialog whose content is a PasswordPanel, and holds the password it
 * collects. The constructor builds a PasswordValidator from the name validator for the given
 * schema's database. The panel calls getPasswordValidator on each edit of the password field and
 * calls setPassword just before it closes the dialog. No button-bar buttons are created, so the
 * panel's own OK and Cancel buttons drive closing, and getPassword can be read after open returns.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;
import com.pribedex.datatools.sqldev.dialogs.user.validators.PasswordValidator;
import com.pribedex.datatools.util.ui.TeradataDialog;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class PasswordDialog extends TeradataDialog {
	
	private PasswordPanel panel = null;
	/**
	 * Set only through setPassword, which the panel calls on a confirmed OK. It stays null if the
	 * dialog is closed by Cancel or the window close box without an earlier set.
	 */
	private String password;

	// Validator to be used for validating the password string
	private PasswordValidator passwordValidator = null;
	
	/**
	 * Constructor
	 * @param parentShell
	 * @param theUser
	 */
	public PasswordDialog(final Shell parentShell, final Schema theUser) {
		super(parentShell);
		// The validator comes from the schema's database, so theUser must not be null and must
		// have a database.
		ITeradataNameValidator nameValidator = TeradataNameValidator.getNameValidator(theUser.getDatabase());
		passwordValidator = new PasswordValidator(nameValidator);
		// Adds the resize bit to the inherited shell style rather than replacing it.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}    
	
	/**
	 * Creation routine.
	 * @param parent Parent composite.
	 * @return Return area control.
	 */
	@Override
	protected Control createDialogArea(final Composite parent) {
		// The inherited area is reused, but its layout is replaced with a single equal-width
		// column that holds only the panel.
		final Composite theContents = (Composite) super.createDialogArea(parent);
		theContents.setLayout(new GridLayout(1, true));
		
		panel = new PasswordPanel(theContents, SWT.NONE, this);
		int style = 0;
		style |= GridData.FILL_BOTH;
		GridData gridData = new GridData(style);
		gridData.horizontalSpan = 1;
		panel.setLayoutData(gridData);
	
		// This one-shot listener re-lays out the parent the first time the shell is activated. It
		// removes itself first, so later activations do not repeat the layout.
		theContents.getShell().addShellListener(new ShellAdapter() {
			public void shellActivated(final ShellEvent e) {
				theContents.getShell().removeShellListener(this);
				theContents.getParent().layout();				
			}
		});      

		return theContents;
	}
    
	/**
	 * Open routine.
	 */
	@Override
	public int open() {
		return super.open();
	}	

	/**
	 * No button bar buttons; the panel provides its own.
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {

	}

	@Override
	protected void buttonPressed(final int buttonId) {
		// Only OK_ID closes the dialog; every other id is ignored.
		if (buttonId == IDialogConstants.OK_ID) {
			doClose();
		} 
	}

	/**
	 * Handle OK button click
	 */
	private void doClose() {
		close();
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText(Messages.PasswordDialog_0);
	}
	
	@Override
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
	}

	public void setChanged() {
   
	}
	
	public PasswordValidator getPasswordValidator() {
        return this.passwordValidator;
    }
	
	public void setPassword(final String password) {
	    this.password = password;
	}
	
	public String getPassword() {
	    return this.password;
	}
	
}
