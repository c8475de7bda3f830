package com.pribedex.datatools.teradataproject.wizards;

import com.pribedex.datatools.teradataproject.panels.TeradataProjectDefaultPanel;
import com.pribedex.datatools.teradataproject.services.TeradataPrjPropService;
import com.pribedex.datatools.teradataproject.services.TeradataPrjProps;
import com.pribedex.datatools.teradataproject.utils.TeradataProjectUtil;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Teradata Project Main Configuration Wizard Page
 */
public final class TeradataProjectDefaultWizardPage extends WizardPage implements IJavaBeanPage, UpdateSourceProperties {
    public static final String PAGE_NAME = "TeradataProjectDefaultWizardPage"; //$NON-NLS-1$

    private IJavaProject jproject = null;
    
    /**
     * Panel representing the essential properties of a Teradata Project
     */
    private TeradataProjectDefaultPanel panel = null;

    /**
     * Helper class - to read/write the Teradata Project Properties file
     */
    private TeradataPrjPropService propService = null;
    /**
     * Warning from the last updateStatus call. It stays null until a property service has been
     * supplied through update.
     */
    private  String warning = null;

    /**
     * Create a new pure Teradata Project - Wizard page
     */
    public TeradataProjectDefaultWizardPage() {
        // PAGE_NAME is the name the wizard uses to identify this page.
        super(PAGE_NAME);
    }

    /**
     * @param parent
     */
    public void createControl(Composite parent) {
        String title = Messages.getString("TeradataProjectDefaultWizardPage.0"); //$NON-NLS-1$
        String description = Messages.getString("TeradataProjectDefaultWizardPage.1"); //$NON-NLS-1$
        this.setTitle(title);
        this.setDescription(description);

        // Add all controls:
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 1;

        GridData gd = new GridData(GridData.FILL_BOTH);
        container.setLayoutData(gd);

        // Wizard controls:

        // Teradata Project Properties control
        panel = new TeradataProjectDefaultPanel(container, container.getStyle(), this);
        GridData gdPanel = new GridData(GridData.FILL_BOTH);
        panel.setLayoutData(gdPanel);

        // Must run after the panel is created, because dialogChanged calls into the panel. The
        // first call sets the initial error message and page completion.
        initialize();
        dialogChanged();

        TeradataProjectUtil.assignHelpContext(container, "teradatawizard"); //$NON-NLS-1$
        // WizardPage requires setControl to be given the top-level control of the page.
        setControl(container);
    }

    /**
     * Perform any initialization logic here
     */
    private void initialize() {
        // Nothing to do for now!!
    }

    /**
     * Copies the page values into the project properties (if any) and
     * validates the source folders.
     */

    public void dialogChanged() {
        // Before update() supplies a service, the page values are only validated, not copied into
        // project properties.
        if (propService != null)
            updatePropService(propService.getProjectProperties());

        // Null means the source folders are valid. updateStatus treats null as "no error".
        String errorMessage = panel.validateSourceFolder();
        
        
        updateStatus(errorMessage);
    }
       
    /**
     * updates the status line and the ok button
     * 
     * @param message
     *            the error message, or <code>null</code> no error occured
     */
    private void updateStatus(String message) {
    
       // Reset on every call. With no property service, no warning is set here.
       warning = null;
       if (propService != null)
       {
    	   warning = propService.getProjectStatus(jproject);
           setMessage(warning, IMessageProvider.WARNING);
       }
       
       setErrorMessage(message);
       // Only an error blocks completion. A warning alone still lets the user finish.
       setPageComplete(message == null);
    }

    /**
     * Gets the src folder containing the java files
     * 
     * @return the directory
     */
    public String getSrcJava() {
        return panel.getSrcJava();
    }

    /**
     * Gets the src folder containing config features
     * 
     * @return the config directory
     */
    public String getSrcConfig() {
        return panel.getSrcConfig();
    }

    /**
     * Gets the src folder containing non-java resources
     * 
     * @return the resource directory
     */
    public String getSrcResource() {
        return panel.getSrcResource();
    }

    /**
     * Gets the src folder containing SQL files
     * 
     * @return the SQL directory
     */
    public String getSrcSQL() {
        return panel.getSrcSQL();
    }

    /**
     * Gets the test folder containing test configuration - properties, etc..
     * 
     * @return the test directory
     */
    public String getTestConfig() {
        return panel.getTestConfig();
    }

    /**
     * Gets the test folder containing java test class
     * 
     * @return the test directory
     */
    public String getTestJava() {
        return panel.getTestJava();
    }

    // ---------------------------
    // UpdateSourceProperties interface implementation
    // ---------------------------
    /**
     * Updates this wizard page with the essential Teradata Project
     * Properties.
     * 
     * @param propService
     *            The Teradata Project Properties Service object
     * @param jproject 
     */
    public void update(TeradataPrjPropService propService, IJavaProject jproject) {
        // Kept for later dialogChanged calls, which copy the page values into this service's
        // properties and read the project status.
        this.propService = propService;
        this.jproject = jproject;

        panel.update(propService);

    }

    /**
     * Warning from the most recent status update, or null.
     */
    public String getWarning() {
		return warning;
	}

	/**
     * Updates the given TeradataPrjProps with the values
     * from this wizard page
     * 
     * @param tdProp
     */
    public void updatePropService(TeradataPrjProps tdProp) {
        // Update it with the fields from the wizard
        tdProp.setSrcConfig(getSrcConfig());
        // Overwrites all six folder settings of tdProp in place with the panel's current values.
        // tdProp must not be null.
        tdProp.setSrcJava(getSrcJava());
        tdProp.setTestConfig(getTestConfig());
        tdProp.setSrcResource(getSrcResource());
        tdProp.setTestJava(getTestJava());
        tdProp.setSrcSQL(getSrcSQL());
        
    }

}
