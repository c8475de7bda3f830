/*
 * Hosts a SQL preview panel for a Java UDF inside a wizard. createControl builds nested
 * single-column containers around a JXSPSqlPreviewPanel, and setupPanel binds that panel to the
 * routine model and to the database definition of the connection's schema. showTheSQL copies
 * attributes collected elsewhere in the wizard into the routine and asks the panel to render the
 * statement. The setup flag records whether the panel has been bound, so setRoutine either rebinds
 * or does first-time setup. Methods that touch the panel need createControl to have run first,
 * because the panel is null until then.
 */
package com.pribedex.datatools.jxsp.judf.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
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
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page that previews the SQL for a Java UDF.
 *         
 */
public final class JUDFSQLPreviewWizardPage extends WizardPage implements ICreateRoutineDialog,IJXSPPage
{
    /**
     * Same text as the page name passed to the superclass constructor, so callers can look this
     * page up by it.
     */
    public static final String PAGE_NAME = "SQLPreviewWizardPage";
    /**
     * UDF model shown by the panel; setRoutine replaces it and showTheSQL overwrites its
     * attributes.
     */
    private TeradataCatalogUserDefinedFunction routine;

    /**
     * Looked up from the schema's database each time the panel is bound, so it follows the schema
     * current at that call.
     */
    private DatabaseDefinition databaseDefinition;

    /**
     * Supplies the schema and the name validator; it is dereferenced without null checks, so it
     * must be non-null.
     */
    private IJXSPConnect jconnect = null;

    private IPersistSqlCallback callback;

    private ReservedWordChecker reservedWordChecker;

    private Composite container2 = null;

    /**
     * Becomes true once setupPanel has bound the panel, and decides whether setRoutine rebinds or
     * runs first-time setup.
     */
    private boolean setup = false;

    /**
     * Null until createControl runs.
     */
    private JXSPSqlPreviewPanel panel = null;
    
    /**
     * Constructor for JUDFSQLPreviewWizardPage.
     * 
     * @param selection - selected item.
     * @param jconnect - connection information
     * @param routine - the UDF model
     */
    public JUDFSQLPreviewWizardPage(ISelection selection, IJXSPConnect jconnect, final TeradataCatalogUserDefinedFunction routine)
    {
        super("SQLPreviewWizardPage");
        // Texts come from the package bundle; a missing key shows as the key wrapped in
        // exclamation marks rather than failing.
        setTitle(Messages.getString("JUDFSQLPreviewWizardPage.0"));
        setDescription(Messages.getString("JUDFSQLPreviewWizardPage.1"));
        this.jconnect = jconnect;
        this.routine = routine;
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent)
    {
        Composite containerParent = new Composite(parent, SWT.NULL);
        // The same JUDF sqlwizard help context is attached to the outer container, the inner
        // container, the panel and the shell in performHelp.
        JXSPJavaUtil.assignHelpContext(containerParent, ProcedureTypeManager.getTypeHelp("JUDF", "sqlwizard"));

        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.verticalSpacing = 9;

        containerParent.setLayout(layout);

        Composite container2 = new Composite(containerParent, SWT.NULL);
        JXSPJavaUtil.assignHelpContext(container2, ProcedureTypeManager.getTypeHelp("JUDF", "sqlwizard"));
        layout = new GridLayout();

        container2.setLayout(layout);

        // Setting columns after setLayout still takes effect because the container keeps this same
        // layout instance and reads it when laying out.
        layout.numColumns = 1;
        layout.verticalSpacing = 9;

        GridData gd = new GridData(GridData.FILL_BOTH);
        container2.setLayoutData(gd);
        
        panel = new JXSPSqlPreviewPanel(container2,SWT.NONE, true, ProcedureTypeManager.getTypeHelp("JUDF", "sqlwizard"));
        layout = new GridLayout();
        panel.setLayout(layout);

        layout.numColumns = 1;
        layout.verticalSpacing = 9;

        gd = new GridData(GridData.FILL_BOTH);
        panel.setLayoutData(gd);
        
        // Order matters: setupPanel needs the panel created above, dialogChanged then marks the
        // page complete, and setControl registers the outer container as the page's control.
        initialize();

        setupPanel();

        dialogChanged();
        setControl(containerParent);
    }

    private void initialize()
    {
    }

    /**
     * Clears the error message and marks the page complete.
     */
    private void dialogChanged()
    {
        updateStatus(null);
    }

    /**
     * Update the status of buttons and error messages.
     */
    @Override
    public void updateStatus(String message)
    {
        setErrorMessage(message);
        // A null message clears the error and completes the page; any non-null message is shown
        // and blocks completion.
        setPageComplete(message == null);
    }

    /**
     * Set the TeradataCatalogUserDefinedFunction that is the model.
     */
    public void setRoutine(TeradataCatalogUserDefinedFunction newRoutine)
    {
        routine = newRoutine;
        // Without a schema the new routine is stored but the panel keeps its earlier binding, if
        // any.
        if (jconnect.getSchema() != null)
        {
            if (setup)
            {
                // The definition is fetched again so the rebind uses the database of the schema as
                // it is at this call.
                databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(this.jconnect
                        .getSchema().getDatabase());
                panel.initialize(routine, databaseDefinition, this);
            }
            else
            {
                // First-time path; setupPanel sets the setup flag so later calls take the rebind
                // branch.
                setupPanel();
            }
        }
    }

    @Override
    public void setChanged()
    {
        
    }

    @Override
    public ITeradataNameValidator getNameValidator()
    {
        return jconnect.getNameValidator();
    }

    @Override
    public void setSaved()
    {
    }

    @Override
    public boolean isDefinitionComplete(boolean displayMessage)
    {
        // Always true, whatever displayMessage is, so this check never holds up creating the
        // routine.
        return true;
    }

    @Override
    public IPersistSqlCallback getCallback()
    {
        return callback;
    }
    
    public void setActiveState(boolean isActivated)
    { 
        panel.setActiveState(isActivated); 
        
        // The panel is resized to a fixed size each time the active state changes.
        Point localPoint = new Point(560, 362);
        
        panel.setSize(localPoint);
    }
    
    @Override
    public void updateFileAttributes(JXSPAttributes attrib)
    {

    }

    @Override
    public void updateDialogAttributes(JXSPAttributes attrib)
    {
        
    }
    
    public void showTheSQL(JXSPAttributes attrib)
    {
        // The external function name feeds both the external name and the external file reference.
        routine.setExternalName(attrib.getExternalFunctionName());
        routine.setExternalFileReference(attrib.getExternalFunctionName());
        routine.setLanguage(attrib.getLanguage());
        routine.setParameterStyle(attrib.getParameterStyle());
        routine.setSqlDataAccess(attrib.getDataAccess());
        routine.setName(attrib.getSQLProcedureName());
        routine.setSpecificName(attrib.getStoredProcedureMethod());
        // Null-call is true only when the clause is exactly "CallOnInput"; the clause must be
        // non-null because equals is called on it.
        routine.setNullCall(attrib.getNullCallClause().equals("CallOnInput"));
        
        // Aggregate storage is set only for aggregate UDFs; for other types the routine keeps
        // whatever aggregate size it already had.
        if (attrib.getJUDFType().equals("Aggregate"))
        {
            routine.setAggregateSize(attrib.getFormattedAggregateStorage());
        }
        
        // Every UDF previewed here is marked deterministic.
        routine.setDeterministic(true);
        // The panel is activated before it is asked to render the SQL.
        panel.setActiveState(true);
        panel.showTheSQL();
    }
 
    void setupPanel()
    {
        // With no schema no definition can be looked up, so the panel stays unbound and setup
        // stays false, letting a later setRoutine retry.
        if (jconnect.getSchema() != null)
        {
            databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema()
                    .getDatabase());
            reservedWordChecker = ReservedWordChecker.getReservedWordChecker(databaseDefinition);
            panel.initialize(routine, databaseDefinition, this);
            setup = true;
        }
    }
        
    @Override
    public void performHelp()
    {
        // The help context is assigned to the shell just before the superclass shows help, so the
        // help system opens the wizard's topic.
        JXSPJavaUtil.assignHelpContext(this.getShell(), ProcedureTypeManager.getTypeHelp("JUDF", "sqlwizard"));
        super.performHelp();
    }

}
