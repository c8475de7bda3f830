/*
 * Wizard page that previews the SQL for a routine through a JXSPSqlPreviewPanel. createControl
 * builds nested containers and the panel. setupPanel then initializes the panel with the database
 * definition of the connection's schema when one is available. showTheSQL copies the external
 * name, language, parameter style, data access, name and result-set count from a JXSPAttributes
 * object onto the routine, then asks the panel to display the SQL. The page has no inputs to
 * validate, so dialogChanged only clears the status and isDefinitionComplete reports true.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPSqlPreviewPanel;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class JXSPSQLPreviewWizardPage
extends WizardPage
implements ICreateRoutineDialog, IJXSPPage
{

    public static final String PAGE_NAME = "SQLPreviewWizardPage";



    private Routine routine;

    private DatabaseDefinition databaseDefinition;

    private IJXSPConnect jconnect = null;

    private IPersistSqlCallback callback;

    private ReservedWordChecker reservedWordChecker;

    private Composite container2 = null;
    /**
     * True once the panel has been initialized against a schema's database definition; setRoutine
     * uses it to choose between reinitializing the panel and first-time setup.
     */
    private boolean setup = false;
    private JXSPSqlPreviewPanel panel = null;



    /**
     * Constructor for JXSPSQLPreviewWizardPage.
     */
    public JXSPSQLPreviewWizardPage(
        ISelection selection,
        final IJXSPConnect jconnect,
        Routine routine)
    {
        super(
            PAGE_NAME);
        setTitle(Messages.JXSPSQLPreviewWizardPage_1);
        setDescription(Messages.JXSPSQLPreviewWizardPage_2);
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
            ProcedureTypeManager.getTypeHelp("JXSP", "sqlwizard"));
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 9;

        containerParent.setLayout(layout);

        Composite container2 = new Composite(containerParent, SWT.NONE);
        // Set the help context
        JXSPJavaUtil.assignHelpContext(
            container2,
            ProcedureTypeManager.getTypeHelp("JXSP", "sqlwizard"));
        layout = new GridLayout();
        container2.setLayout(layout);
        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        GridData gd = new GridData(GridData.FILL_BOTH);
        container2.setLayoutData(gd);

        // The panel is created unconditionally here, unlike its initialization in setupPanel,
        // which waits for a schema.
        panel =
            new JXSPSqlPreviewPanel(
                container2,
                SWT.NONE,
                true,
                ProcedureTypeManager.getTypeHelp("JXSP", "sqlwizard"));

        layout = new GridLayout();
        // As with container2, the layout's fields are set after it is attached; the panel keeps
        // the same GridLayout object, so the values still apply when it lays out.
        panel.setLayout(layout);
        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        gd = new GridData(GridData.FILL_BOTH);
        panel.setLayoutData(gd);

        initialize();
        // Initializes the panel only if the connection has a schema; otherwise setup stays false
        // until setRoutine tries again.
        setupPanel();

        // With no fields to check, this just clears any error and marks the page complete.
        dialogChanged();
        setControl(containerParent);
    }



    private void initialize()
    {
    }



    /** Clears the status; this page has no fields to validate. */

    private void dialogChanged()
    {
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
        setPageComplete(description == null);
    }



    public void setRoutine(Routine newRoutine)
    {
        routine = newRoutine;

        // Without a schema the new routine is stored, but the panel is left as it was.
        if (jconnect.getSchema() != null)
        {
            if (setup)
            {
                databaseDefinition =
                    DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(
                        jconnect.getSchema().getDatabase());
                panel.initialize(routine, databaseDefinition, this);
            }
            else
            {
                setupPanel();
            }
        }
    }



    /**
     * Changes have been made (but not yet persisted).
     */

    public void setChanged()
    {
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
    }



    /**
     * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#isDefinitionComplete(boolean)
     */

    public boolean isDefinitionComplete(boolean ignoreSQL)
    {
        return true;
    }



    public IPersistSqlCallback getCallback()
    {
        return callback;
    }



    public void setActiveState(boolean isActivated)
    {
        panel.setActiveState(isActivated);
        // A fixed size of 560 by 362 pixels is applied each time the page is activated or
        // deactivated.
        panel.setSize(new Point(560, 362));
    }



    public void updateFileAttributes(JXSPAttributes attrib)
    {

    }



    public void updateDialogAttributes(JXSPAttributes attrib)
    {
    }



    public void showTheSQL(JXSPAttributes attrib)
    {
        // The attribute values are written into the routine itself before the panel is asked to
        // show the SQL. The cast for the result-set count requires the routine to be a Procedure;
        // any other Routine subtype throws ClassCastException.
        routine.setExternalName(attrib.getExternalName());
        routine.setLanguage(attrib.getLanguage());
        routine.setParameterStyle(attrib.getParameterStyle());
        routine.setSqlDataAccess(attrib.getDataAccess());
        routine.setName(attrib.getSQLProcedureName());
        ((Procedure)routine).setMaxResultSets(attrib.getResultParameterCount());
        panel.setActiveState(true);
        panel.showTheSQL();
    }



    void setupPanel()
    {
        // Without a schema there is no database definition to look up, so the panel stays
        // uninitialized and setup remains false.
        if (jconnect.getSchema() != null)
        {
            databaseDefinition =
                DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(
                    jconnect.getSchema().getDatabase());
            reservedWordChecker = ReservedWordChecker.getReservedWordChecker(databaseDefinition);
            panel.initialize(routine, databaseDefinition, this);
            setup = true;
        }
    }



    public void performHelp()
    {
        // Unlike the parameter summary page, the help topic uses the fixed JXSP type rather than
        // the routine's procedure type.
        JXSPJavaUtil.assignHelpContext(
            this.getShell(),
            ProcedureTypeManager.getTypeHelp("JXSP", "sqlwizard"));
        super.performHelp();

    }
}
