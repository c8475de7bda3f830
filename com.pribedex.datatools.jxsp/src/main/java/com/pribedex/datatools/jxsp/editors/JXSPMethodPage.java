/*
 * Builds the parameter-editing page of a JXSP routine editor by hosting a JXSPEditParameterPanel
 * for the given routine. The constructor stores the routine, connection, parent editor and
 * attributes, then builds the controls; the panel is bound to a database definition only once the
 * connection reports a schema, either at creation or later through setRoutine. The setupFlag field
 * keeps that binding to at most one run per page. Dirty and saved notifications pass straight to
 * the parent editor, and the name validator depends on the JUDF type held in the shared
 * JXSPAttributes.
 */
package com.pribedex.datatools.jxsp.editors;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JUDFTableParameterNameValidator;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPEditParameterPanel;
import com.pribedex.datatools.sqldev.dialogs.CreateRoutineDialog;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Editor for the JXSP page
 * 
 * @apiviz.skip
 */
@SuppressWarnings("deprecation")
public final class JXSPMethodPage extends Composite implements IJXSPPage, ICreateRoutineDialog
{
    private ISelection selection;
    /**
     * Becomes true once setupMethodPanel has run, so setRoutine does not bind the panel a second
     * time.
     */
    private boolean setupFlag = false;
    private Composite parentComposite = null;
    /**
     * Created in createControl, so every later method assumes it is non-null.
     */
    private JXSPEditParameterPanel panel = null;
    private ProfileManager pm = null;
    private org.eclipse.datatools.modelbase.sql.routines.Routine routine;
    private CreateRoutineDialog.RoutineType routineType;
    /**
     * Stays null until setupMethodPanel runs, which requires the connection to have a schema.
     */
    private DatabaseDefinition databaseDefinition;
    private IJXSPConnect jconnect = null;
    private IPersistSqlCallback callback;
    private boolean containsChanges = false;
    private ITeradataNameValidator nameValidator;
    private ReservedWordChecker reservedWordChecker;
    /**
     * Receives setChanged and setSaved calls, because this page keeps no dirty state of its own.
     */
    private ICreateRoutineDialog parentEditor = null;
    private JUDFTableParameterNameValidator judfNameParmeterValidator = null;
    /**
     * Its JUDF type decides which validator getNameValidator returns.
     */
    private JXSPAttributes attrib = null;
    
    /**
     * Constructor
     * 
     * @param parent
     * @param style
     */
    public JXSPMethodPage(Composite parent, org.eclipse.datatools.modelbase.sql.routines.Routine routine, 
            IJXSPConnect jconnect, ICreateRoutineDialog parentEditor, JXSPAttributes attrib, int style)
    {
        super(parent, style);

        this.jconnect=jconnect;
        this.routine = routine;
        this.parentEditor = parentEditor;
        this.attrib = attrib;
        // Runs last because createControl reads routine and jconnect, which must already be
        // assigned.
        initialize();
    }


    private void initialize() {
        createParentComposite();
        this.setSize(new Point(500, 300));
        this.setLayout(new GridLayout());
        pm = ProfileManager.getInstance();
    }

    private void createParentComposite() {
        // Fills and grabs spare space in both directions, so the page stretches to its cell when
        // the parent uses a GridLayout.
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = GridData.FILL;

        this.setLayoutData(gridData);
        createControl(this);
    }
    /* Creates the page's controls.
     */

    public void createControl(Composite parent)
    {
        // composite that parents the method panel
        Composite containerParent = new Composite(parent, SWT.NONE);

        GridLayout layout = new GridLayout();
        containerParent.setLayout(layout);
        // Set after setLayout and still applied, since GridLayout reads its fields only when the
        // layout is computed.
        layout.numColumns = 1;
        layout.verticalSpacing = 9;

        GridData gdParent = new GridData(GridData.FILL_BOTH);
        containerParent.setLayoutData(gdParent);

        // The help context comes from the routine's procedure type, looked up under the
        // "EditPanelWizard" key.
        panel = new JXSPEditParameterPanel(containerParent, SWT.NONE, routine,
                ProcedureTypeManager.getTypeHelp(
                        ProcedureTypeManager.getType(routine), "EditPanelWizard"));

        panel.useUDTTypes(false);
        panel.listbuttonsOff();

        // Setup the method panel only if the schema is not null
        if (jconnect.getSchema() != null) {
            // With no schema the panel stays uninitialized until setRoutine is called once a
            // schema exists.
            setupMethodPanel();
        }
    }

    /**
     * Sets the dirty flag
     */

    @Override
    public void setChanged() {
        parentEditor.setChanged();
    }

    @Override
    public void updateStatus(String message) {
    }

    @Override
    public void updateFileAttributes(JXSPAttributes attrib) {
        // Delegates to JXSPSQLUtil with the page's routine and database definition; the definition
        // is still null if the panel was never set up.
        JXSPSQLUtil.updateParamAttributes (attrib, routine, databaseDefinition, true);
    }

    @Override
    public void updateDialogAttributes(JXSPAttributes attrib) {
    }

    @Override
    public ITeradataNameValidator getNameValidator()
    {
        // For the "Table" JUDF type, a JUDFTableParameterNameValidator wrapping the connection's
        // validator is built once and reused; every other type gets the connection's validator
        // directly. getJUDFType must not return null here.
        if (attrib.getJUDFType().equals("Table"))
        {
            if (this.judfNameParmeterValidator == null)
                this.judfNameParmeterValidator = new JUDFTableParameterNameValidator(jconnect.getNameValidator(), attrib);
            return this.judfNameParmeterValidator;
        }
        else
            return jconnect.getNameValidator();
    }
    @Override
    public void setSaved()
    {
        parentEditor.setSaved();
    }


    @Override
    public boolean isDefinitionComplete(boolean displayMessage)
    {
        // This page never blocks completion, so it returns true whatever displayMessage is.
        return true;
    }


    @Override
    public IPersistSqlCallback getCallback()
    {
        return callback;
    }


    public void setRoutine(Routine routine)
    {
        this.routine = routine;
        // Setup needs a schema and a routine and runs only if neither createControl nor an earlier
        // call already did it.
        if (jconnect.getSchema() != null && this.routine != null && !setupFlag)
            setupMethodPanel();

        // Reset runs even when setup was skipped, so the panel always reflects the newly passed
        // routine.
        panel.reset(this.routine);
        panel.enableParameterName(false); // Don't allow parameter rename
    }

    /**
     * Checks if a schema is needed
     * @return
     */
    public boolean needSchema()
    {
        // True exactly when the connection has no schema, the same case in which the panel was
        // left unbound.
        if (jconnect.getSchema() == null)
            return true;
        else
            return false;
    }

    private void setupMethodPanel()
    {
        // The definition comes from the schema's database, so callers must first check that
        // getSchema is non-null.
        databaseDefinition =DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
        reservedWordChecker=ReservedWordChecker.getReservedWordChecker(databaseDefinition);
        panel.initialize(routine,databaseDefinition, this);

        GridData gd = new GridData(GridData.FILL_BOTH);
        panel.setLayoutData(gd);
        setupFlag = true;
    }

    public void setSkipModeList(boolean skipModeList)
    {
        panel.setSkipModeList(skipModeList);
    }
}
