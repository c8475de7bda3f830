package com.pribedex.datatools.xsltmanager.wizards;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page for picking the target XSD file. It is complete only when the panel reports no error
 * and a file name is set.
 */
public final class TargetXSDWizardPage extends WizardPage implements
		ITeradataWizardPage {

	public static final String PAGE_NAME = "TargetWizardPage";
	private TargetXSDWizardPanel panel = null;
	private String targetFileName = null;
	private String targetFilePath = null;
	private Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.xsltmanager.wizards");

	/**
	 * Constructor for TargetXSDWizardPage.
	 */
	public TargetXSDWizardPage() {
		super(PAGE_NAME);
		setTitle(Messages.TargetXSDWizardPage_0);
		setDescription(Messages.TargetXSDWizardPage_1);
	}

	@Override
	public void createControl(final Composite parent) {
		// create the panel control
		final Composite comp = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		comp.setLayout(layout);
		// Changing the layout after setLayout still takes effect, because GridLayout reads these
		// fields when it lays out.
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		final GridData gd = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(gd);

		panel = new TargetXSDWizardPanel(this, comp, comp.getStyle());
		final GridData gdPanel = new GridData(GridData.FILL_BOTH);
		panel.setLayoutData(gdPanel);

		// Must come after the panel is created, since dialogChanged reads from it. With no file
		// chosen yet, the page starts incomplete.
		initialize();

		comp.setSize(new Point(500, 600));

		setControl(comp);
		assignHelpContext(comp, "xsltwizardtarget");
	}

	/**
	 * Sets the initial page status.
	 */

	private void initialize() {
		dialogChanged();
	}

	/**
	 * Ensures that text fields are set.
	 */
	@Override
	public void dialogChanged() {

		// Get any message from the panel
		String msg = panel.getMsg();

		targetFileName = panel.getTargetFilename();
		targetFilePath = panel.getTargetPath();

		// A panel message, such as an unreadable file, takes precedence over the missing-file
		// message.
		if (msg == null) {
			// No message from the panel so check if the target file name is
			// not specified
			if ((targetFileName == null) || (targetFileName.length() == 0)) {
				msg = Messages.TargetXSDWizardPage_2;
			}
		}

		// Update the status
		updateStatus(msg);

	}

	/**
	 * Updates the status
	 * 
	 * @param message
	 *            The message to be displayed
	 */
	private void updateStatus(final String message) {
		setErrorMessage(message);
		// A null message clears the error and marks the page complete. Any message blocks it.
		setPageComplete(message == null);
	}

	public void updateStatus() {
	}

	/**
	 * Associates a help context id with a SWT widget. The given suffix will be
	 * appended to the wizards package name to form the final help context id.
	 */
	private void assignHelpContext(final Control control,
			final String contextIdSuffix) {
		// A help-system failure is logged and swallowed, so page creation still finishes.
		try {
			// For example, the suffix "xsltwizardtarget" gives
			// "com.pribedex.datatools.xsltmanager.wizards.xsltwizardtarget".
			PlatformUI.getWorkbench().getHelpSystem()
					.setHelp(control, "com.pribedex.datatools.xsltmanager.wizards." + contextIdSuffix);
		} catch (Exception e) {
			Object[] parms = { contextIdSuffix };
			logger.error(Messages.RegisterXSLTWizardPage_DTS0428, parms, e);

		}
	}

	public String getTargetFilename() {
		return targetFileName;
	}

	public String getTargetPath() {
		return targetFilePath;
	}
}
