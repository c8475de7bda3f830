package com.pribedex.datatools.xsltmanager.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.text.MessageFormat;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * This class used as wizard container to host the register panel of the
 * generated xslt.
 */
public final class RegisterXSLTWizardPage extends WizardPage implements
	ITeradataWizardPage {
    public static final String PAGE_NAME = "RegisterXSLTWizardPage"; //$NON-NLS-1$

    // the xslt register GUI operate panel.
    private RegisterXSLTWizardPanel panel = null;

    // The connected database.
    private TeradataCatalogDatabase database;

    // XSLT uri name
    private String xlstUriName = null;

    // Logging facility
    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager.wizards"); //$NON-NLS-1$

    /**
     * Constructs the xslt register wizard page.
     * 
     * @param theDatabase
     *            the database.
     */
    public RegisterXSLTWizardPage(TeradataCatalogDatabase theDatabase) {
	super(PAGE_NAME);
	setTitle(Messages.RegisterXSLTWizardPage_0);
	setDescription(Messages.RegisterXSLTWizardPage_1);
	this.database = theDatabase;
    }

    @Override
    public void createControl(Composite parent) {
	Composite comp = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	comp.setLayout(layout);
	layout.numColumns = 1;
	layout.verticalSpacing = 9;

	GridData gd = new GridData(GridData.FILL_BOTH);
	comp.setLayoutData(gd);

	// Create the gui container panel.
	panel = new RegisterXSLTWizardPanel(this, comp, comp.getStyle(),
		this.database);

	GridData gdPanel = new GridData(GridData.FILL_BOTH);
	panel.setLayoutData(gdPanel);

	comp.setSize(new Point(500, 600));
	setControl(comp);
	// Set help context for this page.
	assignHelpContext(comp, "xsltwizardregister"); //$NON-NLS-1$
    }

    public void dialogChanged() {

	// The panel's own message is the starting error, but the register branches below may overwrite
	// it.
	String msg = null;
	if (panel.getMsg() != null) {
	    msg = panel.getMsg();
	}

	// xlst uri name
	if (panel.isRegister()) {
	    xlstUriName = panel.getXSLTUriName();
	    // A null or empty URI name clears the info message, shows an error and leaves the page
	    // incomplete.
	    if ((xlstUriName == null) || (xlstUriName.length() <= 0)) {
		setMessage(null);
		msg = Messages.RegisterXSLTWizardPage_3;
		this.setErrorMessage(Messages.RegisterXSLTWizardPage_3);
	    } else {
		// A URI that fails checkValidXSLTURI is reported as an error through updateStatus below.
		if (!panel.checkValidXSLTURI()) {
		    msg = Messages.RegisterXSLTWizardPage_2;
		} else {
		    // MessageFormat fills {0} of RegisterXSLTWizardPage_4 with the URI name.
		    Object[] objs = new Object[1];
		    objs[0] = xlstUriName;
		    this.setMessage(MessageFormat.format(
			    Messages.RegisterXSLTWizardPage_4, objs));
		}
	    }

	    updateStatus(msg);
	} else {
	    String savelocation = panel.getSaveOutLocation();
	    // With no save location, no error is shown, but the page stays incomplete behind the
	    // prompt description.
	    if ((savelocation == null) || (savelocation.length() <= 0)) {
		this.setErrorMessage(null);
		setMessage(Messages.RegisterXSLTWizardPage_1);
		setPageComplete(false);
	    } else {
		setMessage(Messages.RegisterXSLTWizardPage_5);
		// Once a location is given, only the panel message decides completeness.
		updateStatus(msg);
	    }
	}
    }

    /**
     * Check if the generated xslt uri in database catalog.
     * 
     * @return the check result.
     */
    public boolean checkvalidXSLTURI() {
	return panel.checkValidXSLTURI();
    }

    /**
     * Returns the value cached by the last dialogChanged in register mode; it is not refreshed in
     * save mode.
     */
    public String getXsltUriName() {
	return xlstUriName;
    }

    public boolean isOpenInView() {
	return panel.isOpenInView();
    }

    public boolean isRegister() {
	return panel.isRegister();
    }

    public String getSaveOutLocation() {
	return panel.getSaveOutLocation();
    }

    /**
     * Update page status.
     * 
     * @param message
     *            the status message.
     */
    private void updateStatus(String message) {
	setErrorMessage(message);
	setPageComplete(message == null);
    }

    public void updateStatus() {
    }

    /**
     * Reset the panel.
     */
    public void reset() {
	// Requires createControl to have run, because the panel is created there.
	panel.reset();
    }

    /**
     * Assigns the wizard page help context id to the control.
     * 
     * @param control
     *            the control.
     * @param contextIdSuffix
     *            the suffix of the help context id.
     */
    private void assignHelpContext(Control control, String contextIdSuffix) {
	try {
	    // The full id is the prefix plus the suffix, for example
	    // "com.pribedex.datatools.xsltmanager.wizards.xsltwizardregister".
	    PlatformUI.getWorkbench().getHelpSystem()
		    .setHelp(control, "com.pribedex.datatools.xsltmanager.wizards." //$NON-NLS-1$
			    + contextIdSuffix);
	} catch (Exception e) {
	    // A failure to attach help is only logged; the page is still created.
	    Object[] args = { contextIdSuffix };
	    logger.error(Messages.RegisterXSLTWizardPage_DTS0428, args, e);
	}
    }
}
