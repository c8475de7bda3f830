package com.pribedex.datatools.jxsp.build.wizards;

import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPException;
import com.pribedex.datatools.jxsp.JXSPGenerateBuild;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPBuildPanel;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Single page of the build wizard. Its options live in JXSPBuildPanel, and the wizard reads them
 * back through this page.
 */
public final class JXSPBuildWizardPage extends WizardPage implements IJXSPPage {

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");

    public static final String PAGE_ID = "JXSPBuildWizardPage"; //$NON-NLS-1$
    private boolean containsChanges = false;
    private ISelection selection;
    private JXSPBuildPanel panel = null;
    private JXSPGenerateBuild automatedBuild = null;
    @SuppressWarnings("unused")
    private JXSPAttributes attrib = null;
    private String lastProcName = ""; //$NON-NLS-1$

    /**
     * Default Constructor for the JXSP Build Page
     * 
     * @param selection
     * @param automatedBuild
     */
    public JXSPBuildWizardPage(ISelection selection, JXSPGenerateBuild automatedBuild) {
        super(PAGE_ID);
        setTitle(Messages.getString("JXPBuildWizardPage.1")); //$NON-NLS-1$
        setDescription(Messages.getString("JXPBuildWizardPage.2") + ProcedureTypeManager.getProcedureTypeTitle(automatedBuild.getProcedureType())); //$NON-NLS-1$
        this.selection = selection;
        this.automatedBuild = automatedBuild;
    }

    /**
     * Create the actual SWT components
     */
    public void createControl(Composite parent) {
        // create the container
        Composite container = new Composite(parent, SWT.NULL);
        // The help context always uses the "jxsp" prefix, whatever the procedure type, giving
        // "jxspautomatedBuildWizard".
        JXSPJavaUtil.assignHelpContext(container, ProcedureTypeManager.getTypeHelp("JXSP", "automatedBuildWizard")); //$NON-NLS-1$ //$NON-NLS-2$

        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        // Setting numColumns after setLayout still takes effect, because GridLayout reads its
        // fields at layout time.
        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        GridData gd = new GridData(GridData.FILL_BOTH);
        container.setLayoutData(gd);

        panel = new JXSPBuildPanel(container, container.getStyle(), this, automatedBuild);
        gd = new GridData(GridData.FILL_BOTH);
        panel.setLayoutData(gd);
        initialize();
        dialogChanged();

        setControl(container);
        // Make the page aware of which overwrite files
        // will be overwritten so it can remove the ability
        // to edit if the file does not exist.
        try {
            panel.setJDBCPropEnabled(automatedBuild.getJDBCPropertyFile().exists());
            panel.setoverwriteXMLEnabled(automatedBuild.getBuildXMLFile().exists());
            panel.setoverwriteSQLEnabled(automatedBuild.sqlFileExists());
        } catch (JXSPException e) {
            logger.error("DTS0686: Error accessing JDBC Properties file: " + e.getMessage(), e);
        }
        // Saving the password is offered only when no logon mechanism is configured.
        panel.setJDBCSavePasswordEnabled(!automatedBuild.hasLogMech());
    }

    /**
     * Nothing to initialize
     */
    private void initialize() {
    }

    /**
     * Nothing to do here
     */
    private void dialogChanged() {
    }

    /**
     * Display messages if jdbc not editable or saved special messages
     */
    @Override
    public void updateStatus(String message) {
        // A null message means the page is valid and complete. The warning uses the same condition
        // as the confirmation dialog in the wizard's finishPage.
        setErrorMessage(message);
        if (message == null && !getSavePassword() && !editJDCProp() && !automatedBuild.hasLogMech())
            setMessage(Messages.getString("JXSPBuildWizardPage.1"), WizardPage.WARNING); //$NON-NLS-1$
        else
            setMessage(null, WizardPage.WARNING);
        setPageComplete(message == null);
    }

    /**
     * Flag changes the page
     */
    @Override
    public void setChanged() {
        containsChanges = true;
    }

    /**
     * Reset flag to false
     */
    public void setSaved() {
        containsChanges = false;
    }

    /**
     * Return true if the JXSP definition has been completed
     * 
     * @param displayMessage
     *            boolean to determine whether to display a dialog with error
     *            messages or not
     * 
     * @return always false
     */
    public boolean isDefinitionComplete(boolean displayMessage) {
        return false;
    }

    /**
     * Update the file attributes
     * 
     * @param attrib
     */
    @Override
    public void updateFileAttributes(JXSPAttributes attrib) {
        this.attrib = attrib;
    }

    /**
     * Update the dialog attributes
     * 
     * @param attrib
     */
    @Override
    public void updateDialogAttributes(JXSPAttributes attrib) {

    }

    /**
     * Nothing to reset
     */
    public void reset() {
    }

    /**
     * @return true if user has flagged to edit jdbc properties, false if not.
     */
    public boolean editJDCProp() {
        // panel exists only after createControl; before that this reports false.
        if (panel == null)
            return false;
        return panel.editJDCProp();
    }

    /**
     * @return true if user has flagged to save the password, false if not.
     */
    public boolean getSavePassword() {
        // Same guard as editJDCProp. savePassword() below has no such guard and needs
        // createControl to have run.
        if (panel == null)
            return false;
        return panel.getSavePassword();
    }

    /**
     * @return Returns the savePassword.
     */
    public boolean savePassword() {
        return panel.savePassword();
    }

}
