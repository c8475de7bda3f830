/*
 * Builds the dialog's content: a two-column group with password and confirm fields, plus the
 * panel's own OK and Cancel buttons in place of the dialog's button bar. Each edit of the password
 * field runs the dialog's PasswordValidator and shows either its error or a success message in the
 * dialog. OK checks the confirm field with a ConfirmPasswordValidator bound to the password field.
 * Only when that check passes does OK pass the password text to the dialog and close it. Cancel
 * clears the password field and closes without storing anything. The owning dialog must be passed
 * in and must not be null, because the constructor calls back into it before building any widgets.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.sqldev.dialogs.user.validators.ConfirmPasswordValidator;
import com.pribedex.datatools.sqldev.dialogs.user.validators.PasswordValidator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * PasswordPanel
 * Panel for entering and confirming a password.
 */
public final class PasswordPanel extends Composite {
	private PasswordDialog dialog = null;
	/**
	 * Recomputed on each OK press; it starts false, so nothing is saved until a check has passed.
	 */
	private boolean passwordConfirmed = false;

	private Composite buttonHolder = null;
    private Button okButton = null;
    private Button cancelButton = null;
	private Group mainarea = null;
	private Text confirmPasswordText;
	private Text passwordText;
	/**
	 * Built with passwordText so each OK press can check the confirm field's text against the
	 * password field.
	 */
	private ConfirmPasswordValidator confirmValidator;
    
    /**
     * 
     * @param parent Parent composite.
     * @param style  Style bits.
     * @param theDialog Owning password dialog.
     */
    public PasswordPanel(final Composite parent, final int style, final PasswordDialog theDialog) {
        super(parent, style);
        // Stored first, because the setMessage call below and every listener go through the
        // dialog.
        this.dialog = theDialog;
        
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        setLayout(gridLayout);
        
        // Initial prompt; validatePassword replaces it with PasswordPanel_6 once the password
        // passes.
        dialog.setMessage(Messages.PasswordPanel_0);
        
        initialize();
        
        // Size of the Password Panel
        setSize(new Point(300, 350));
    }

    private void initialize() {
       final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        mainarea = new Group(this, SWT.NONE);
        mainarea.setLayout(gridLayout);
        
        mainarea.setText(Messages.PasswordPanel_1);
        // Left-aligned and takes extra width but not extra height; the width hint asks for about
        // 300 pixels.
        GridData gdMainGroup = new GridData(SWT.LEFT, SWT.CENTER, true, false);
        gdMainGroup.widthHint = 300;
        mainarea.setLayoutData(gdMainGroup);
        
        initializePanel();

        // The buttons are created after the fields, so their holder becomes the last row of the
        // group's two-column grid.
        createActionButtons();
        
        CopyCompareObjectUtilities.assignHelpContext(this, "copypassword"); //$NON-NLS-1$
    }
    
	private void initializePanel() {
		final GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.widthHint = 100;

		final Label passwordLabel = new Label(mainarea, SWT.NONE);
		passwordLabel.setToolTipText(Messages.PasswordPanel_2);
		passwordLabel.setText(Messages.PasswordPanel_3);
		this.passwordText = new Text(mainarea, SWT.BORDER | SWT.PASSWORD);
		this.passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Validation runs on every keystroke, so the dialog's message area tracks the current
		// text, not just the text at OK time.
		this.passwordText.addModifyListener(new ModifyListener() {
            public void modifyText(final ModifyEvent e) {
            	handlePasswordText();
            }
        });
		
        // Create and configure the confirm password label
		final Label confirmPasswordLabel = new Label(mainarea, SWT.NONE);
        confirmPasswordLabel.setToolTipText(Messages.PasswordPanel_4);
        confirmPasswordLabel.setText(Messages.PasswordPanel_5);

		this.confirmPasswordText = new Text(mainarea, SWT.BORDER | SWT.PASSWORD);
		this.confirmPasswordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Created here, before createActionButtons runs, so the OK listener always finds a
		// non-null validator.
		this.confirmValidator = new ConfirmPasswordValidator(this.passwordText);
	}

	private void handlePasswordText() {
		final String newText = this.passwordText.getText();
		validatePassword(newText);
	}
	
	/**
	 * Does nothing when the dialog has no validator. An error status sets the error message. A
	 * passing status clears the error and shows the success message.
	 */
	private void validatePassword(final String newpassword) {
		final PasswordValidator passwordValidator = this.dialog.getPasswordValidator();
		if (passwordValidator != null) {
			IStatus status = passwordValidator.validate(newpassword);
			// The check compares by identity with Status.OK_STATUS. Any other status instance
			// counts as an error, even one with OK severity.
			if (status != Status.OK_STATUS) {
				this.dialog.setErrorMessage(status.getMessage());
			} else {
				this.dialog.setErrorMessage(null);
				this.dialog.setMessage(Messages.PasswordPanel_6);
			}
		}
	}

	private void createActionButtons() {			
    	final GridData buttonHolderData = new GridData();
	   	buttonHolderData.verticalAlignment = GridData.CENTER;
    	// Spans both grid columns, so the button row sits centered below the label and field
    	// pairs.
    	buttonHolderData.horizontalSpan = 2;
	   	buttonHolderData.horizontalAlignment = GridData.CENTER;
	   	
	   	final GridLayout buttonHolderLayout = new GridLayout();
	   	buttonHolderLayout.numColumns = 2;
	   	buttonHolderLayout.marginWidth = 5;
	   	// Equal column widths make OK and Cancel the same width.
	   	buttonHolderLayout.makeColumnsEqualWidth = true;
	   	
	   	buttonHolder = new Composite(mainarea, SWT.NONE);
	   	buttonHolder.setLayout(buttonHolderLayout);
	   	buttonHolder.setLayoutData(buttonHolderData);
	   
	   	final GridData okButtonData = new GridData();
	   	okButtonData.horizontalAlignment = GridData.FILL;
	   	okButtonData.verticalAlignment = GridData.CENTER;
	   	
	   	okButton = new Button(buttonHolder, SWT.NONE);
	   	okButton.setText(Messages.PasswordPanel_7);
	   	okButton.setToolTipText(Messages.PasswordPanel_8);
	   	okButton.setLayoutData(okButtonData);
	   	okButton.addSelectionListener(new SelectionAdapter() {
	   		public void widgetSelected(final SelectionEvent e) {
				// Validate that the passwords match
				final String newText = confirmPasswordText.getText();
				if (confirmValidator != null) {
					IStatus status = confirmValidator.validate(newText);
					// Same identity check as in validatePassword. On a mismatch the dialog stays
					// open with PasswordPanel_9 shown and passwordConfirmed reset to false.
					if (status != Status.OK_STATUS) {
						dialog.setErrorMessage(Messages.PasswordPanel_9);
						passwordConfirmed = false;
					} else {
						passwordConfirmed = true;
					}
				}
				
				// Save password if confirmedPassword is good
				if (passwordConfirmed) {
					// Save password
					String password = passwordText.getText();
					dialog.setPassword(password);
					// setPassword runs before close, so the value is already in place when open
					// returns to the caller.
					dialog.close();
				}
			}
		});
		
		final GridData cancelButtonData = new GridData();
	   	cancelButtonData.horizontalAlignment = GridData.FILL;
	   	cancelButtonData.verticalAlignment = GridData.CENTER;
	   	
	   	cancelButton = new Button(buttonHolder, SWT.NONE);
	   	cancelButton.setText(Messages.PasswordPanel_10);
	   	cancelButton.setToolTipText(Messages.PasswordPanel_11);
	   	cancelButton.setLayoutData(cancelButtonData);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Clear the password text
				passwordText.setText(""); //$NON-NLS-1$

				// Close the dialog.
				dialog.close();
			}
		});
	}
}
