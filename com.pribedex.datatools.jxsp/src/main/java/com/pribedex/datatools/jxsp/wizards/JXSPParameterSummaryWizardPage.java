/*
 * Wizard page that shows a routine's Java method name in a read-only field above a summary panel
 * of its parameters and their Java types. createControl builds the method-name row and an inner
 * container. setupPanel then creates the summary panel and initializes it with the database
 * definition of the connection's schema, but only when that schema is non-null. Later calls to
 * setRoutine either reinitialize the existing panel or, if setup never succeeded, try setupPanel
 * again. updateDialogAttributes pushes the method name and Java parameter names from a
 * JXSPAttributes object into the page, and setMethodName revalidates the page after each change.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPSummaryPanel;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class JXSPParameterSummaryWizardPage
extends WizardPage
implements ICreateRoutineDialog, IJXSPPage
{

    public static final String PAGE_NAME = "ParameterSummaryWizardPage";



    private Routine routine;

    private DatabaseDefinition databaseDefinition;


    private IPersistSqlCallback callback;

    private IJXSPConnect jconnect = null;

    /**
     * Tracks unsaved edits: set by setChanged and cleared by setSaved.
     */
    private boolean containsChanges = false;

    private ReservedWordChecker reservedWordChecker;

    private JXSPMethodName methodName = null;

    private ISelection selection;

    /**
     * Created by setupPanel only when the connection reports a schema; otherwise it stays null.
     */
    private JXSPSummaryPanel panel = null;
    private Composite container2 = null;
    /**
     * True once setupPanel has initialized the panel; setRoutine uses it to choose between
     * reinitializing the existing panel and attempting setup again.
     */
    private boolean setup = false;



    /**
     * The constructor.
     */
    public JXSPParameterSummaryWizardPage(
        ISelection selection,
        final IJXSPConnect jconnect,
        Routine routine)
    {
        super(
            PAGE_NAME);
        setTitle(Messages.JXSPParameterSummaryWizardPage_1);
        setDescription(Messages.JXSPParameterSummaryWizardPage_2);
        this.selection = selection;
        this.jconnect = jconnect;
        this.routine = routine;
    }



    /**
     * Creates the user interface of this page.
     *
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl( org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {

        Composite containerParent = new Composite(parent, SWT.NONE);
        // Set the help context
        JXSPJavaUtil.assignHelpContext(
            containerParent,
            ProcedureTypeManager.getTypeHelp(
                ProcedureTypeManager.getType(routine),
                "parametersummarywizard"));

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        containerParent.setLayout(layout);

        methodName = new JXSPMethodName(containerParent, SWT.NONE);
        // The layout is attached before its fields are set; this still works because the composite
        // keeps the same GridLayout object and reads numColumns and verticalSpacing when it lays
        // out.
        layout = new GridLayout();
        methodName.setLayout(layout);
        layout.numColumns = 2;
        layout.verticalSpacing = 9;
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        methodName.setLayoutData(gd);
        // Read-only here: the name is filled in through setMethodName or updateDialogAttributes.
        methodName.setMethodNameEditable(false);

        container2 = new Composite(containerParent, SWT.NONE);
        layout = new GridLayout();
        container2.setLayout(layout);
        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        gd = new GridData(GridData.FILL_BOTH);
        container2.setLayoutData(gd);
        // Must run after container2 exists, since the panel is created inside it; the resize it
        // triggers does nothing yet because setControl has not been called.
        setupPanel();

        // Sets the initial error message and completion state from whatever the method field holds
        // at this point.
        dialogChanged();
        setControl(containerParent);
    }



    private void initialize()
    {

    }



    /** Ensures that the control fields contain valid values. */
    private void dialogChanged()
    {
        // updateStatus on all error conditions.
        if (getMethodName().length() == 0)
        {
            // An empty method name marks the page incomplete and shows an error message.
            updateStatus(Messages.JXSPParameterSummaryWizardPage_4);
            return;
        }
        updateStatus(null);
    }



    /**
     * Propogates messages from this page to the wizard dialog.
     *
     * @param description
     *            description of the message
     */
    public void updateStatus(String description)
    {
        setErrorMessage(description);
        // A null description means no error, so the page becomes complete; any message makes it
        // incomplete.
        setPageComplete(description == null);
    }



    /**
     * @return The contents of the methodName field.
     */
    public String getMethodName()
    {
        return methodName.getMethodText();
    }



    /**
     * Sets the contents of the methodName field.
     *
     * @param name
     *            name to be put in the field
     */
    public void setMethodName(String name)
    {
        methodName.setMethodText(name);
        dialogChanged();
    }


    public void setRoutine(Routine newRoutine)
    {
        routine = newRoutine;
        // With a panel already set up, the database definition is looked up again for the current
        // schema and the panel is reinitialized with the new routine. Otherwise setup is attempted
        // again, which only succeeds if a schema is now available.
        if (setup)
        {
            databaseDefinition =
                DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(
                    jconnect.getSchema().getDatabase());
            panel.initialize(routine, databaseDefinition, this);
            resize();
        }
        else
        {
            setupPanel();
        }
    }



    /**
     * Changes have been made (but not yet persisted).
     */
    public void setChanged()
    {
        containsChanges = true;
    }



    /**
     * Used by the dialog to retrieve the resident name validator
     *
     * @return name validator used by this project
     */
    public ITeradataNameValidator getNameValidator()
    {
        return jconnect.getNameValidator();
    }



    /**
     * Changes have been saved.
     */
    public void setSaved()
    {
        containsChanges = false;
    }



    /**
     * Returns whether the page data input is complete; always false for this page.
     */
    public boolean isDefinitionComplete(boolean ignoreSQL)
    {
        return false;
    }



    public IPersistSqlCallback getCallback()
    {
        return callback;
    }



    public void setActiveState(boolean isActivated)
    {
        // Requires the panel, which exists only if setupPanel ran while a schema was available.
        panel.setActiveState(isActivated);
    }



    public void updateFileAttributes(JXSPAttributes attrib)
    {

    }



    public void updateDialogAttributes(JXSPAttributes attrib)
    {
        // setMethodName also revalidates, so the page's completion state follows the incoming
        // method name.
        setMethodName(attrib.getStoredProcedureMethod());
        setJavaParamNames(attrib);
    }



    public void setJavaParamNames(JXSPAttributes attrib)
    {
        String[] javaParamNames = attrib.getJavaParamNames();
        panel.setJavaParamNames(javaParamNames);
    }



    /**
     * Panel creation and initialization are both guarded by the schema check, so with no schema
     * neither happens and setup stays false.
     */
    void setupPanel()
    {
        if (jconnect.getSchema() != null)
        {
            panel = new JXSPSummaryPanel(container2, SWT.NONE, routine, 20);
            // always show java types for JXSP
            panel.setShowJavaTypes(true);
            panel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        }

        initialize();

        if (jconnect.getSchema() != null)
        {

            databaseDefinition =
                DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(
                    jconnect.getSchema().getDatabase());
            reservedWordChecker = ReservedWordChecker.getReservedWordChecker(databaseDefinition);
            panel.initialize(routine, databaseDefinition, this);
            panel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
            setup = true;
            resize();
        }

    }



    private void resize()
    {

        // There is no control to lay out before setControl has run, which is the case when this is
        // reached from createControl.
        if (getControl() == null)
        {
            return;
        }
        // Lays out the whole shell, including nested children and with sizes recomputed, so the
        // window adapts to the panel's new content; update then repaints pending areas
        // immediately.
        getControl().getShell().layout(true, true);

        getControl().getShell().update();

    }

    public void performHelp()
    {

        // The help topic depends on the procedure type of the current routine, so it is assigned
        // to the shell just before the default help handling runs.
        JXSPJavaUtil.assignHelpContext(
            this.getShell(),
            ProcedureTypeManager.getTypeHelp(
                ProcedureTypeManager.getType(routine),
                "parametersummarywizard"));

        super.performHelp();
    }
}
