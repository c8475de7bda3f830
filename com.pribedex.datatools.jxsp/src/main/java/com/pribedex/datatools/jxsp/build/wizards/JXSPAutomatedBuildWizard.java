/*
 * Collects build options on a single wizard page and, on Finish, uses a shared JXSPGenerateBuild
 * to generate the stored procedure SQL, the Ant build XML and the JDBC properties file, then opens
 * the build file in the Ant editor. The build object comes in through the constructor and is
 * handed to the page in addPages, so both work on the same instance. The workbench calls init
 * before addPages, which is how the page receives the selection. performFinish runs finishPage
 * inside the container's progress runnable and reports failures in error dialogs instead of
 * propagating them.
 */
package com.pribedex.datatools.jxsp.build.wizards;

import com.pribedex.datatools.jxsp.JXSPException;
import com.pribedex.datatools.jxsp.JXSPGenerateBuild;
import com.pribedex.datatools.sqldev.dialogs.TeradataDialogsPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * JXSP Automated Build Wizard
 */
@SuppressWarnings("restriction")
public final class JXSPAutomatedBuildWizard extends Wizard implements INewWizard {

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp"); //$NON-NLS-1$
    private JXSPBuildWizardPage page;
    private ISelection selection;
    private boolean complete = false;
    /**
     * Supplied by the caller and shared with the page; every generation step in finishPage and the
     * file lookups go through this one instance.
     */
    private JXSPGenerateBuild automatedBuild = null;

    /**
     * JXSPAutomatedBuildWizard Wizard
     * 
     * @param automatedBuild
     */
    public JXSPAutomatedBuildWizard(JXSPGenerateBuild automatedBuild) {
        // when the wizard is cancelled or the finish button is pressed show
        // progress monitor dialog
        setNeedsProgressMonitor(true);
        setWindowTitle(Messages.getString("JXSPAutomatedBuildWizard.0")); //$NON-NLS-1$
        this.automatedBuild = automatedBuild;
        // The icon is loaded from this plugin's bundle and shown on every page that sets no image
        // of its own.
        ImageDescriptor image = TeradataDialogsPlugin.imageDescriptorFromPlugin("com.pribedex.datatools.jxsp", //$NON-NLS-1$
                "icons/tdide.gif"); //$NON-NLS-1$
        this.setDefaultPageImageDescriptor(image);
    }

    /**
     * Add the appropriate page
     */
    public void addPages() {
        // The page must exist before performFinish, because finishPage reads the password and JDBC
        // options from it without a null check.
        page = new JXSPBuildWizardPage(selection, automatedBuild);
        addPage(page);
    }

    /**
     * Perform the finish
     */
    public boolean performFinish() {
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                try {
                    // This warning only informs the user; generation still goes ahead after the
                    // dialog closes.
                    if (automatedBuild.notSupportedJarList())
                        MessageDialog.openWarning(getShell(), Messages.getString("JXSPAutomatedBuildWizard.4"), //$NON-NLS-1$
                                Messages.getString("JXSPAutomatedBuildWizard.7")); //$NON-NLS-1$
                    JXSPGenerateBuild genBuild = getAutomatedBuild();
                    // The result is stored in the field rather than a local because the anonymous
                    // runnable cannot assign the enclosing method's locals; performFinish reads it
                    // after run returns.
                    complete = finishPage(monitor, genBuild);
                    // The Ant editor opens only when every generation step succeeded and the user
                    // did not back out of a confirmation dialog.
                    if (complete)
                        launchAntEditor(genBuild.getBuildXMLFile());
                } catch (Exception e) {
                    logger.debug(e.getMessage(), e);
                    // Wrapping makes the container's run rethrow the failure, where the
                    // InvocationTargetException handler below unwraps it and shows it.
                    throw new InvocationTargetException(e);
                } finally {
                    monitor.done();
                }
            }
        };
        try {
            // fork=false runs the operation on the UI thread, which is what lets finishPage and
            // the runnable open dialogs directly; cancelable=false hides the cancel button.
            getContainer().run(false, false, op);
        } catch (InterruptedException e) {
            logger.debug(e.getMessage(), e);
            return false;
        } catch (InvocationTargetException e) {
            logger.debug(e.getMessage(), e);
            // The wrapped exception's own message is shown, not the wrapper's.
            Throwable realException = e.getTargetException();
            MessageDialog.openError(getShell(), Messages.getString("JXSPAutomatedBuildWizard.1"), //$NON-NLS-1$
                    realException.getMessage());
            return false;
        }
        // Returning false keeps the wizard open, for example when the user declined a confirmation
        // or a JXSPException was reported.
        return complete;
    }

    /**
     * @param message
     * @throws CoreException
     */
    @SuppressWarnings({ "unused" })
    private void throwCoreException(String message) throws CoreException {
        IStatus status = new Status(IStatus.ERROR, "JSXP", 0, message, null); //$NON-NLS-1$
        throw new CoreException(status);
    }

    /**
     * {@inheritDoc}
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        // Stored for addPages, which passes it to the page.
        this.selection = selection;
    }

    /**
     * Finish the page
     * 
     * @param monitor
     * @param genBuild
     * @return true if the build files were generated
     * @throws InterruptedException
     * @throws CoreException
     */
    boolean finishPage(IProgressMonitor monitor, JXSPGenerateBuild genBuild) throws InterruptedException, CoreException {
        boolean finished = false;
        // When the password will be saved, the JDBC properties are not being edited and the build
        // has no logon mechanism, the user must confirm; only the first button (result 0)
        // continues, any other result abandons the finish.
        if (page.savePassword() == true && page.editJDCProp() == false && !genBuild.hasLogMech()) {
            MessageDialog dialog = new MessageDialog(null, Messages.getString("JXSPAutomatedBuildWizard.13"), null, //$NON-NLS-1$
                    Messages.getString("JXSPAutomatedBuildWizard.14"), MessageDialog.QUESTION, new String[] { //$NON-NLS-1$
                            Messages.getString("JXSPAutomatedBuildWizard.11"), Messages.getString("JXSPAutomatedBuildWizard.12") }, 0); //$NON-NLS-1$ //$NON-NLS-2$
            int result = dialog.open();
            if (result != 0)
                return false;
        } else if (page.savePassword() == false && page.editJDCProp() == false && !genBuild.hasLogMech()) {
            MessageDialog dialog = new MessageDialog(null, Messages.getString("JXSPAutomatedBuildWizard.9"), null, //$NON-NLS-1$
                    Messages.getString("JXSPAutomatedBuildWizard.10"), MessageDialog.QUESTION, new String[] { //$NON-NLS-1$
                            Messages.getString("JXSPAutomatedBuildWizard.11"), Messages.getString("JXSPAutomatedBuildWizard.12") }, 0); //$NON-NLS-1$ //$NON-NLS-2$
            int result = dialog.open();
            if (result != 0)
                return false;
        }
        try {
            // These steps run in this fixed order; if any throws JXSPException the rest are
            // skipped, the error dialog is shown and finished stays false.
            genBuild.dropProcedureSQL();
            genBuild.removeAdditionalJarsSQL();
            genBuild.installAdditionalJarsSQL();
            genBuild.installJarSQL();
            genBuild.alterPathSQL();
            genBuild.createProcedureSQL();
            genBuild.buildXML();
            if (page.editJDCProp()) {
                // When the user asked to edit the properties, an existing file is kept as is so
                // earlier edits survive; it is generated only if missing.
                if (!genBuild.getJDBCPropertyFile().exists())
                    genBuild.jdbcProp(page.savePassword());
                editJDBCPropertiesFile();
            } else {
                // Without the edit option the properties file is always regenerated from the
                // current save-password choice.
                genBuild.jdbcProp(page.savePassword());
            }
            finished = true;
        } catch (JXSPException e) {
            logger.debug(e.getMessage(), e);
            MessageDialog dialog = new MessageDialog(null, Messages.getString("JXSPAutomatedBuildWizard.2"), null, //$NON-NLS-1$
                    e.getMessage(), MessageDialog.ERROR, new String[] { Messages.getString("JXSPAutomatedBuildWizard.3") }, 0); //$NON-NLS-1$
            dialog.open();
        }
        return finished;
    }

    /**
     * @return automated build object
     */
    public JXSPGenerateBuild getAutomatedBuild() {
        return automatedBuild;
    }

    /**
     * Launches the Ant editor for the build XML file
     * 
     * @param file
     */
    private void launchAntEditor(IFile file) {
        // Uses the active window's page, so this runs on the UI thread as arranged by run(false,
        // ...) above.
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            page.openEditor(EditorUtility.getEditorInput(file), "org.eclipse.ant.ui.internal.editor.AntEditor"); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            MessageDialog.openError(getShell(), Messages.getString("JXSPAutomatedBuildWizard.5"), e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Brings up the jdbc properties editor on the jdbc properties file.
     */
    private void editJDBCPropertiesFile() {
        try {
            // Failures are reported here but do not change the finished flag, so the build still
            // counts as complete.
            launchPropertyEditor(automatedBuild.getJDBCPropertyFile());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            MessageDialog.openError(getShell(), Messages.getString("JXSPAutomatedBuildWizard.6"), e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Launches the Properties editor for the java properties file being created
     * for the database
     * 
     * @param file
     *            jdbc file to process
     */
    private void launchPropertyEditor(IFile file) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {
            // The last argument activates the new editor so it gets focus.
            page.openEditor(EditorUtility.getEditorInput(file), "org.eclipse.jdt.ui.PropertiesFileEditor", true); //$NON-NLS-1$
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            MessageDialog.openError(getShell(), Messages.getString("JXSPAutomatedBuildWizard.8"), e.getMessage()); //$NON-NLS-1$
        }
    }

}
