/*
 * Builds the options panel of an XSLT wizard page with SWT: a register group holding a register
 * check box, a stylesheet name field and an open-in-view check box, plus a save group whose browse
 * button picks an .xsl output file. The register and openInView flags follow the check boxes by
 * toggling on each selection event. Changes to the register box, the stylesheet text or the save
 * location call page.dialogChanged(), so the owning page re-reads this panel through its getters.
 * When registering, checkValidXSLTURI tests the stylesheet name with an XsltURIValidator built
 * from the database passed to the constructor.
 */
package com.pribedex.datatools.xsltmanager.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.util.validation.XsltURIValidator;
import com.pribedex.datatools.util.ui.MessageUtilities;
import com.pribedex.datatools.util.ui.ValidatedText;
import com.pribedex.datatools.util.validation.IValidator;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public final class RegisterXSLTWizardPanel extends Composite {

	private Button browseButton = null;
	private Button openInTeradataView = null;
	/**
	 * Starts true so it matches the check box, whose initial selection is set from this field.
	 */
	private boolean openInView = true;
	private Button registerXSLT = null;
	/**
	 * Starts true to match registerXSLT.setSelection(true); the two stay in step only because each
	 * selection event toggles it once.
	 */
	private boolean register = true;
	private Composite parent;
	private Text saveFileText;
	private Text styleSheetText;
	private String msg = null;
	private ITeradataWizardPage page = null;
	/**
	 * Null until a file is chosen and accepted; cancelling the dialog or declining an overwrite
	 * resets it to null.
	 */
	private String saveOutLocation = null;
	/**
	 * Kept as a field so checkValidXSLTURI runs the same database-backed check that is attached to
	 * the text field.
	 */
	private IValidator xsltIdValidator;

	public RegisterXSLTWizardPanel(final ITeradataWizardPage page,
			final Composite parent, final int style,
			final TeradataCatalogDatabase database) {
		super(parent, style);
		this.parent = parent;
		setLayout(new GridLayout());
		this.page = page;

		// register group
		Group registerGroup = new Group(this, SWT.NONE);
		registerGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		registerGroup.setLayout(new GridLayout());
		registerGroup.setText(Messages.RegisterXSLTWizardPanel_0);

		registerXSLT = new Button(registerGroup, SWT.CHECK);
		registerXSLT.setText(Messages.RegisterXSLTWizardPanel_16);
		registerXSLT.setToolTipText(Messages.RegisterXSLTWizardPanel_17);
		registerXSLT.setSelection(true);
		registerXSLT.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				setChangedRegister();
			}
		});

		// register composite
		Composite regComposite = new Composite(registerGroup, SWT.NONE);
		regComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		regComposite.setLayout(gridLayout);

		// stylesheet
		Label styleSheetLabel = new Label(regComposite, SWT.NONE);
		styleSheetLabel.setText(Messages.RegisterXSLTWizardPanel_1);

		styleSheetText = new Text(regComposite, SWT.BORDER);
		styleSheetText.setToolTipText(Messages.RegisterXSLTWizardPanel_2);
		GridData gdStyleSheetText = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		styleSheetText.setLayoutData(gdStyleSheetText);
		// Every keystroke re-runs the page's status check, so page completion follows the typed
		// name.
		styleSheetText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e) {
				checkModifiedText();
			}
		});
		// enable by default as checkbox for register XSLT is by default
		// selected
		styleSheetText.setEnabled(true);

		// open in Teradata view
		openInTeradataView = new Button(registerGroup, SWT.CHECK);
		openInTeradataView.setText(Messages.RegisterXSLTWizardPanel_9);
		openInTeradataView.setToolTipText(Messages.RegisterXSLTWizardPanel_10);
		openInTeradataView.setSelection(openInView);
		openInTeradataView.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				setChangedOpen();
			}
		});
		// enable by default as checkbox for register XSLT is by default
		// selected
		openInTeradataView.setEnabled(true);

		// save file group
		Group saveFileGroup = new Group(this, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		saveFileGroup.setLayout(gridLayout);
		saveFileGroup
				.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		saveFileGroup.setText(Messages.RegisterXSLTWizardPanel_3);

		Label fileLabel = new Label(saveFileGroup, SWT.NONE);
		fileLabel.setText(Messages.RegisterXSLTWizardPanel_4);
		fileLabel.setToolTipText(Messages.RegisterXSLTWizardPanel_5);

		saveFileText = new Text(saveFileGroup, SWT.BORDER);
		saveFileText.setToolTipText(Messages.RegisterXSLTWizardPanel_6);
		GridData gdSaveFileText = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		saveFileText.setLayoutData(gdSaveFileText);
		// Disabled so that the path can only be filled in through the browse dialog.
		saveFileText.setEnabled(false);

		browseButton = new Button(saveFileGroup, SWT.NONE);
		browseButton.setText(Messages.RegisterXSLTWizardPanel_7);
		browseButton.setToolTipText(Messages.RegisterXSLTWizardPanel_8);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				saveRegisterXLT();
			}
		});

		// attach a validator for xsltid
		xsltIdValidator = new XsltURIValidator(database);
		// The validator is attached after the field exists and is kept in xsltIdValidator for the
		// explicit check in checkValidXSLTURI.
		ValidatedText.attachValidator(styleSheetText, xsltIdValidator);
	}

	/**
	 * The register check box has changed state
	 */
	private void setChangedRegister() {
		// Flips the flag rather than reading registerXSLT.getSelection(); starting from true, the
		// first uncheck gives false and the next check gives true.
		if (this.register) {
			this.register = false;
		} else {
			this.register = true;
		}

		// Enable/disable XSLT text entry based on the register XSLT check box
		if (this.register) {
			styleSheetText.setEnabled(true);
			openInTeradataView.setEnabled(true);
		} else {
			styleSheetText.setEnabled(false);
			openInTeradataView.setEnabled(false);
		}

		// Update status
		page.dialogChanged();
	}

	/**
	 * The 'Open in Teradata view' check box has changed state
	 */
	private void setChangedOpen() {
		// Unlike setChangedRegister, this does not call page.dialogChanged(), so toggling it never
		// re-runs the page status check.
		if (openInView) {
			openInView = false;
		} else {
			openInView = true;
		}
	}

	/**
	 * @return boolean true if 'Open in Teradata view' is currently selected
	 */
	public boolean isOpenInView() {
		return openInView;
	}

	/**
	 * @return boolean true if 'Register XSLT' is currently selected
	 */
	public boolean isRegister() {
		return this.register;
	}

	/**
	 * Notifies the page that the stylesheet name has changed.
	 */
	private void checkModifiedText() {
		page.dialogChanged();
	}

	/**
	 * Dispose the panel.
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

	public String getMsg() {
		return msg;
	}

	private void saveRegisterXLT() {
		boolean doOverwrite = true;
		FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
		fileDialog.setText(Messages.RegisterXSLTWizardPanel_11);
		// Suggests the current stylesheet name as the file name; an empty field gives an empty
		// suggestion.
		fileDialog.setFileName(getXSLTUriName());
		String extensions[] = { "*.xsl" }; //$NON-NLS-1$
		fileDialog.setFilterExtensions(extensions);
		String returnCode = fileDialog.open();
		if (returnCode != null) {
			String newXsltName = fileDialog.getFileName();
			String newXsltPath = fileDialog.getFilterPath();
			// The stored path is rebuilt from the dialog's filter path and file name, for example
			// a folder /tmp and a name a.xsl give /tmp/a.xsl.
			String outLocation = newXsltPath + File.separatorChar + newXsltName;
			File outFile = new File(outLocation);
			// Only an existing file triggers the yes/no overwrite question; answering no is
			// handled exactly like a cancelled dialog.
			if (outFile.exists()) {
				doOverwrite = MessageUtilities
						.askYesNoQuestion(
								getShell(),
								Messages.RegisterXSLTWizardPanel_12,
								MessageFormat.format(
										Messages.RegisterXSLTWizardPanel_13,
										outLocation));
			}
			if (doOverwrite) {
				this.saveOutLocation = outLocation;
				saveFileText.setText(saveOutLocation);
			} else {
				this.saveOutLocation = null;
				saveFileText.setText(""); //$NON-NLS-1$
			}
		} else {
			this.saveOutLocation = null;
			saveFileText.setText(""); //$NON-NLS-1$
		}

		// Called on every branch, including cancel, so the page sees the cleared location as well
		// as a new one.
		page.dialogChanged();
	}

	public String getSaveOutLocation() {
		return this.saveOutLocation;
	}

	/**
	 * Runs the runnable under a busy cursor, using the active workbench window's shell, or a new
	 * Shell when getWorkbench() returns null.
	 */
	protected static void doActionWithHourglass(Runnable runnable) {
		Shell shell = null;
		IWorkbench wb = PlatformUI.getWorkbench();
		if (null != wb)
			shell = wb.getActiveWorkbenchWindow().getShell();
		else
			shell = new Shell();
		// BusyIndicator.showWhile runs the runnable on the calling thread and returns only after
		// it finishes.
		BusyIndicator.showWhile(shell.getDisplay(), runnable);
	}

	/**
	 * Disables the browse button for choosing the save location.
	 */
	public void notReadyToSave() {
		browseButton.setEnabled(false);
	}

	/**
	 * Enables the browse button for choosing the save location.
	 */
	public void readyToSave() {
		browseButton.setEnabled(true);
	}

	public void reset() {
	}

	public String getXSLTUriName() {
		return styleSheetText.getText();
	}

	/**
	 * Returns true without any check when registering is off; otherwise an empty name shows an
	 * error dialog and returns false, and a non-empty name returns false unless the validator
	 * reports IS_VALID.
	 */
	public boolean checkValidXSLTURI() {
		boolean ret = true;

		// If we are registering the transform then check the XSLT is valid
		if (this.register) {
            // Ensure an XSLT name is specified
			String xsltNameValue = getXSLTUriName();
			// Only the exact empty string counts as missing; a name of one space goes on to the
			// validator instead.
			if (xsltNameValue.equals("")) { //$NON-NLS-1$
					MessageDialog.openError(parent.getShell(),
                            Messages.RegisterXSLTWizardPanel_14,
							Messages.RegisterXSLTWizardPanel_15);
				ret = false;
			} else {
				// If we have XSLT name specified then make sure it is valid
				IValidator.ValidationStatus vs = xsltIdValidator
						.checkValidity(xsltNameValue, null);
				// Any status other than IS_VALID fails quietly here, with no dialog, unlike the
				// empty-name case.
				if (vs != IValidator.ValidationStatus.IS_VALID) {
					ret = false;
				}
			}
		}

		return ret;
	}
}
