/*
 * Builds the SQL preview page of a JXSP routine editor on top of a JXSPSqlPreviewPanel. The page
 * keeps its own dirty flag plus a definition-complete flag, an error text and a header text. Other
 * components read these through isDefinitionComplete, getErrorMessage and getHeader. showTheSQL
 * copies the JXSPAttributes onto the routine and regenerates the preview, then applies one rule
 * that rejects result sets on a database version below 13. The panel is bound to a database
 * definition only when the connection has a schema, either at creation or in setRoutine.
 */
package com.pribedex.datatools.jxsp.editors;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.IJarValidator;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPSqlPreviewPanel;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.MessageDialog;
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
public final class JXSPSQLPreviewPage extends Composite implements IJXSPPage, ICreateRoutineDialog, IJarValidator
{
    private JXSPSqlPreviewPanel panel = null;
    private ProfileManager pm = null;
    private org.eclipse.datatools.modelbase.sql.routines.Routine routine;
    /**
     * Dialog title and header text, paired with errorString; both are null when no error is set.
     */
    private String headerString = null;
    private String errorString = null;
    private DatabaseDefinition databaseDefinition;
    private IJXSPConnect jconnect = null;
    private IPersistSqlCallback callback;
    /**
     * Set by setChanged and cleared by setSaved.
     */
    private boolean containsChanges = false;
    private ReservedWordChecker reservedWordChecker;
    /**
     * Starts false and becomes true only through setDefinitionComplete; showTheSQL sets it true
     * only when clearing its own version error.
     */
    private boolean defintionComplete = false;
    
    /**
     * Constructor
     * 
     * @param parent
     * @param style
     */
    public JXSPSQLPreviewPage(Composite parent, org.eclipse.datatools.modelbase.sql.routines.Routine routine, 
            IJXSPConnect jconnect, IPersistSqlCallback callback, int style)
    {
        super(parent, style);
        this.routine = routine;
        this.callback = callback;
        this.jconnect = jconnect;
        // Runs after the fields are set because createControl needs jconnect.
        initialize();
    }

    private void initialize() {
        createParentComposite();
        this.setSize(new Point(500, 300));
        this.setLayout(new GridLayout());
        pm = ProfileManager.getInstance();
    }

    private void createParentComposite() 
    {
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
        // The panel sits directly on this page with the page's own style, and its help context
        // comes from the "JXSP", "sql" lookup.
        panel = new JXSPSqlPreviewPanel(parent,  jconnect, this, parent.getStyle(),
                ProcedureTypeManager.getTypeHelp("JXSP", "sql"));

        GridData gd = new GridData(GridData.FILL_BOTH);
        panel.setLayoutData(gd);
        
        // Setup the SQL panel if the schema is not null
        if (jconnect.getSchema() != null) {
            // Without a schema the panel stays unbound until setRoutine finds one.
            setupSQLPreviewPanel();
        }
    }

    /**
     * Sets the dirty flag
     */

    @Override
    public void setChanged() {
        containsChanges = true;
    }

    @Override
    public void updateStatus(String message) {
    }

    @Override
    public void updateFileAttributes (JXSPAttributes attrib) { }

    @Override
    public void updateDialogAttributes(JXSPAttributes attrib) { }

    @Override
    public ITeradataNameValidator getNameValidator()
    {
        return jconnect.getNameValidator();
    }

    @Override
    public void setSaved()
    {
        containsChanges = false;
    }


    @Override
    public boolean isDefinitionComplete(boolean displayMessage)
    {
        // The modal dialog appears only when a message is requested and an error is set; its
        // single button, index 0, is the default. The stored flag is returned either way.
        if (displayMessage && errorString != null) {
            MessageDialog dialog = new MessageDialog(null, headerString, null, errorString, MessageDialog.ERROR, 
                    new String[] {Messages.JXSPSQLPreviewPage_0}, 0);
            dialog.open();
        }
        
        return defintionComplete;
    }


    public void setError(String errorString)
    {
        this.errorString = errorString;
    }
    
    public void setHeader(String headerString)
    {
        this.headerString = headerString;
    }
    
    public void setDefinitionComplete(boolean defintionComplete)
    {
        this.defintionComplete = defintionComplete;
    }

    @Override
    public IPersistSqlCallback getCallback()
    {
        return callback;
    }
    
    
    public void showTheSQL(JXSPAttributes attrib) {
        // The schema is passed to the panel before the SQL is regenerated. The routine must be a
        // Procedure, or the cast below fails.
        this.setSelectedSchema(jconnect.getSchema());
        panel.setActiveState(true);
        routine.setExternalName(attrib.getExternalName());        
        routine.setLanguage(attrib.getLanguage());        
        routine.setParameterStyle(attrib.getParameterStyle());      
        routine.setSqlDataAccess(attrib.getDataAccess());   
        routine.setName(attrib.getSQLProcedureName());      
        ((Procedure)routine).setMaxResultSets(attrib.getResultParameterCount());
        panel.setAttribute (attrib);
        // The attributes are already copied onto the routine and the panel at this point, so the
        // preview reflects them.
        panel.showTheSQL();
        
        String errorMessage = Messages.JXSPSQLPreviewPage_1; 
        // For example, version 12 with 2 result parameters marks the definition incomplete with
        // this page's error, while version 13 or a count of 0 takes the else branch.
        if (jconnect.getDBSVersion() < 13 && attrib.getResultParameterCount() > 0)
        {
            setDefinitionComplete(false);
            setError(errorMessage);
            setHeader(Messages.JXSPSQLPreviewPage_2);
        }
        else
        {
            // Only this page's own version error is cleared; any other error text set through
            // setError is left in place.
            if (errorString != null && errorString.equals(errorMessage))
            {
                setDefinitionComplete(true);
                setError(null);
                setHeader(null);
            }
        }
    }


    public void setRoutine(Routine routine)
    {
        this.routine = routine;
        // Binding through setupSQLPreviewPanel needs both the routine's schema and the
        // connection's schema.
        if (routine.getSchema() != null && jconnect.getSchema() != null) {
            this.setupSQLPreviewPanel();
        }
        if (jconnect.getSchema() != null) {
            // Whenever the connection has a schema, the definition is fetched again and the panel
            // re-initialized, whether or not the block above ran.
            databaseDefinition =DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
            panel.initialize(this.routine, databaseDefinition, this);
        }
    }
    
    void setupSQLPreviewPanel()
    {
        // Package-private; callers must have checked that the connection's schema is non-null.
        databaseDefinition =DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
        reservedWordChecker=ReservedWordChecker.getReservedWordChecker(databaseDefinition);
        panel.initialize(routine,databaseDefinition, this);
    }


    public void setSelectedSchema(Schema selectedSchema)
    {
        panel.setSelectedSchema(selectedSchema);
    }

    @Override
    public String getErrorMessage()
    {
        // An error is hidden while the header equals JXSPMultiPageEditor_29: with header X equal
        // to that text and error E, this returns null but getHeader still returns X.
        if (errorString != null && headerString != null && headerString.equals(Messages.JXSPMultiPageEditor_29))
            return null;
        else
            return errorString;
    }


    @Override
    public String getHeader()
    {
        return headerString;
    }
}
