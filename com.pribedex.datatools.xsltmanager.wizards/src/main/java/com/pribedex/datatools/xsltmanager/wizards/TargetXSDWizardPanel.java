package com.pribedex.datatools.xsltmanager.wizards;

import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user choose a readable .xsd file. The chosen name, folder and any error message are
 * exposed for the owning page to read.
 */
public final class TargetXSDWizardPanel extends Composite {

	private FileDialog fileDialog = null;
	private Text targetText;
	private String targetFilename = null;
	private String targetFilePath = null;
	private ITeradataWizardPage page = null;
	private String msg = null;

	/**
	 * Create a panel for choosing the target schema file in the XSLT wizard.
	 * This is used by the target XSD wizard page
	 */
	public TargetXSDWizardPanel(final ITeradataWizardPage page,
			final Composite parent, final int style) {
		super(parent, style);
		setLayout(new GridLayout());

		Composite comp = new Composite(this, SWT.NONE);
		GridData gdComposite = new GridData(
				SWT.FILL,
				SWT.CENTER, true, false);
		comp.setLayoutData(gdComposite);

		this.page = page;
		// Schema details In File / Directory Fields
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		comp.setLayout(gridLayout);

		Label targetSchemaLabel = new Label(comp, SWT.NONE);
		targetSchemaLabel.setText(Messages.TargetXSDWizardPanel_0);
		targetSchemaLabel.setToolTipText(Messages.TargetXSDWizardPanel_1);

		// Read-only, so the target name can only come from handleBrowse.
		targetText = new Text(comp, SWT.BORDER | SWT.READ_ONLY);
		targetText.setLayoutData(new GridData(
				SWT.FILL,
				SWT.CENTER, true, false));
		targetText.setToolTipText(Messages.TargetXSDWizardPanel_2);

		Button browseButton = new Button(comp, SWT.NONE);
		browseButton.setText(Messages.TargetXSDWizardPanel_3);
		browseButton.setToolTipText(Messages.TargetXSDWizardPanel_4);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				handleBrowse();
			}
		});
	}

	/*
	 * Action performed when browse button is pressed.
	 */
	public void handleBrowse() {
		// Cleared first so that a stale unreadable-file message is not reported again. On cancel
		// the method returns before notifying the page, and the page keeps its last status.
		msg = null;
		// Created once and then reused for every browse.
		if (fileDialog == null) {
			this.fileDialog = new FileDialog(getShell(), SWT.OPEN);
			this.fileDialog.setFilterExtensions(new String[] { "*.xsd" });
		}
		// Get name from dialog
		boolean canRead = true;
		String fullFileName = fileDialog.open();
		// Dialog was cancelled, keep the current selection
		if (fullFileName == null) {
			return;
		}
		String filePath = fileDialog.getFilterPath();
		FileInputStream rstream = null;

		// Check that it can be read
		try {
			// Readability probe: the file is only opened and closed. Any exception, including one
			// thrown by close(), counts as unreadable.
			rstream = new FileInputStream(new File(fullFileName));
			rstream.close();
		} catch (Exception e) {
			canRead = false;
		}

		// If we can read from it then accept filename otherwise ignore
		if (canRead) {
			this.targetText.setText(fullFileName);
			targetFilename = fullFileName;
			targetFilePath = filePath;
		} else {
			// An unreadable choice also discards the previous valid selection, so the page sees no
			// file name plus the error message.
			this.targetText.setText("");
			targetFilename = null;
			targetFilePath = null;
			msg = MessageFormat.format(Messages.TargetXSDWizardPanel_5,
					fullFileName);
		}

		// The page pulls the message, file name and path through the getters, so these fields must
		// be set before this call.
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

	public String getTargetFilename() {
		return targetFilename;
	}

	public String getTargetPath() {
		return targetFilePath;
	}

}
