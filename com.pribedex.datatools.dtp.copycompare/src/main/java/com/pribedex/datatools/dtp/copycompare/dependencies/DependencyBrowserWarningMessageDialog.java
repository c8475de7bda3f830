/*
 * Shows a warning that the shared dependency browser could not be used, offers only a close
 * button, and records whether the warning should appear again. The factory builds it with the
 * failure text, calls open, then reads getDisplayWarning. createDialogArea puts a fixed header
 * plus that text into the title-area message, fills a bordered scrolling text box with a fixed
 * trailer text, and adds the checkbox whose listener flips the flag.
 */
package com.pribedex.datatools.dtp.copycompare.dependencies;

import com.pribedex.datatools.dtp.copycompare.dialogs.CopyCompareObjectUtilities;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Display a warning message to the user.
 */
public final class DependencyBrowserWarningMessageDialog extends TitleAreaDialog {
	/** Display warning flag */
	private boolean displayWarning = true;
	/** Message to display */
	private String message = null;
	/** Message header */
	private static final String MESSAGE_HEADER = Messages.DependencyBrowserWarningMessageDialog_0;

	// Controls
	/** Message text control */
	private Text messageText = null;

	/** Button holder */
	private Composite buttonHolder = null;
	/** Display message checkbox */
	private Button displayMessageButton = null;

	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 * @param theMessage
	 */
	public DependencyBrowserWarningMessageDialog(Shell parentShell, String theMessage) {
		// The message is only stored here and shown once createDialogArea runs during open; RESIZE
		// is added to the default shell style so the user can resize the dialog.
		super(parentShell);
		message = theMessage;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets .Composite)
	 */
	protected Control createDialogArea(final Composite parent) {
		final Composite theContents = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		theContents.setLayout(gridLayout);
		theContents.setLayout(new GridLayout(1, true));

		// Message
		GridData gridDataVal = new GridData();
		gridDataVal.horizontalAlignment = GridData.FILL;
		gridDataVal.grabExcessHorizontalSpace = true;
		gridDataVal.grabExcessVerticalSpace = true;
		gridDataVal.verticalAlignment = GridData.CENTER;
		// The hints ask for a 400 by 200 pixel text box, though getInitialSize fixes the whole
		// dialog's height at 250.
		gridDataVal.widthHint = 400;
		gridDataVal.heightHint = 200;
		messageText = new Text(theContents, SWT.BORDER | SWT.V_SCROLL);
		messageText.setLayoutData(gridDataVal);
		String messageTrailer = Messages.DependencyBrowserWarningMessageDialog_1;
		// The box holds the fixed trailer text, not the failure message, which appears in the
		// title area.
		messageText.setText(messageTrailer);
		messageText.setToolTipText(Messages.DependencyBrowserWarningMessageDialog_2);

		// Button holder
		GridData gridDataBH = new GridData();
		gridDataBH.verticalAlignment = GridData.CENTER;
		gridDataBH.horizontalSpan = 1;
		gridDataBH.horizontalAlignment = GridData.BEGINNING;
		GridLayout gridLayouBH = new GridLayout();
		gridLayouBH.numColumns = 2;
		buttonHolder = new Composite(theContents, SWT.NONE);
		buttonHolder.setLayout(gridLayouBH);
		buttonHolder.setLayoutData(gridDataBH);

		// Displaymessage button
		GridData gridDataB = new GridData();
		gridDataB.verticalAlignment = GridData.CENTER;
		displayMessageButton = new Button(buttonHolder, SWT.CHECK);
		displayMessageButton.setText(Messages.DependencyBrowserWarningMessageDialog_3);
		displayMessageButton.setToolTipText(Messages.DependencyBrowserWarningMessageDialog_4);
		displayMessageButton.setLayoutData(gridDataB);
		displayMessageButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A ticked box means do not show again, hence the negation: ticking stores false,
				// unticking restores true.
				displayWarning = !displayMessageButton.getSelection();
			}
		});

		// Runs only on the first activation: the listener removes itself, then lays out the parent
		// again once the shell is on screen.
		theContents.getShell().addShellListener(new ShellAdapter() {
			public void shellActivated(ShellEvent e) {
				theContents.getShell().removeShellListener(this);
				Composite parent = theContents.getParent();
				parent.layout();
			}
		});

		// Add conditional text
		setMessage(MESSAGE_HEADER + message, IMessageProvider.WARNING);

		// Ties the dialog contents to the help context id ccdwarningmessage.
		CopyCompareObjectUtilities.assignHelpContext(theContents, "ccdwarningmessage"); //$NON-NLS-1$

		return theContents;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#open()
	 */
	public int open() {
		return super.open();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets .Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Only close button
		Button closeButton = createButton(parent, 7, IDialogConstants.CLOSE_LABEL, false);
		closeButton.setToolTipText(Messages.DependencyBrowserWarningMessageDialog_5);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		// Id 7 is the custom id passed to createButton above; only that id is handled, and the
		// base class button handling is never called.
		if (buttonId == 7) {
			doClose();
		}
	}

	/** Close button processing */
	private void doClose() {
		close();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#getInitialSize()
	 */
	protected Point getInitialSize() {
		// Keeps the width computed by the base class and fixes the height at 250 pixels.
		Point superSize = super.getInitialSize();
		return new Point(superSize.x, 250);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DependencyBrowserWarningMessageDialog_6);
	}

	/** Get display warning flag. */
	public boolean getDisplayWarning() {
		// Read after open returns; it holds the last checkbox change, or true if the box was never
		// touched.
		return displayWarning;
	}

	/** Set the display warning flag. */
	public void setDisplayWarning(boolean flag) {
		// Changes only the field; the checkbox is not updated to match.
		this.displayWarning = flag;
	}
}
