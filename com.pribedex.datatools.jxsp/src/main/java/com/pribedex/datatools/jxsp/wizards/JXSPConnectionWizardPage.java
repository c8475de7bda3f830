/*
 * Wizard page that ties the procedure wizard to a database connection and schema, and acts as the
 * IJXSPConnect that other pages ask for the schema, connection, name validator, jar validator and
 * database version. createControl builds a JXSPConnectionPanel and looks up the connection profile
 * that owns the preselected schema's database. It then either fills the panel's schema list or
 * validates the page at once. After that the panel holds the selection: getSchema reads it again
 * on each call and caches the result in selectedSchema. changeConnection opens a
 * JXSPConnectionDialog that receives this page, and makeConnection later passes that dialog's
 * profile to the panel; when a new connection appears, it copies the profile and schema into the
 * shared attributes and revalidates.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataJDBCConnection;
import com.pribedex.datatools.dtp.dialogs.NotCalledFromUIThreadException;
import com.pribedex.datatools.dtp.dialogs.TeradataSQLExceptionDialog;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJarValidator;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.dialogs.JXSPConnectionDialog;
import com.pribedex.datatools.jxsp.panels.JXSPConnectionPanel;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Page to set the connection for the JXSP wizard
 * 
 */
public final class JXSPConnectionWizardPage extends WizardPage implements IJXSPPage, IJXSPConnect
{
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");
    
    public static final String PAGE_NAME = "JXSPConnectionWizardPage";
    
    /**
     * Predefined data types of the schema's database, loaded by getJavaName on first use and kept
     * from then on, even if the selected schema changes later.
     */
    private ArrayList<PredefinedDataTypeDefinition> typeDefList=null;
    
    private static final int RESET_ID = 99;
    
    
    /**
     * Dialog from the latest changeConnection call; makeConnection reads its selected profile, so
     * changeConnection must have run first, and revertProfile skips the update while this is still
     * null.
     */
    private JXSPConnectionDialog dialog=null;
    private JXSPAttributes attributes = null;
    private ProfileManager pm = null;

    private boolean containsChanges = false;

    /**
     * Seeded from the constructor, then replaced by the panel's selection each time getSchema runs
     * once the panel exists.
     */
    private Schema selectedSchema;
    private Routine routine = null;
    private Text fileText;
    private JXSPFileName fileName = null;

    private ISelection selection;

    private JXSPConnectionPanel panel = null;
    /**
     * Profile that owns the initial schema's database, found in createControl;
     * updateDialogAttributes uses it as the default when no profile is selected.
     */
    private String profileName = null;
    private JXSPJarValidator jarValidator = null;
    /**
     * Profile selected in the panel just before the connection dialog opened, exposed through
     * getRevertProfile.
     */
    private String revertProfile = null;
    private String procedureType = null;
    
    public JXSPConnectionWizardPage(ISelection selection, Schema schema, Routine routine, JXSPAttributes attributes, String procedureType)
    {
        super(PAGE_NAME);
        this.procedureType = procedureType;
        setTitle(Messages.JXSPConnectionWizardPage_1);
        setDescription(Messages.JXSPConnectionWizardPage_2 + " " +ProcedureTypeManager.getProcedureTypeTitle(procedureType));
        this.selection = selection;
        this.selectedSchema = schema;
        this.routine = routine;
        this.attributes = attributes;
        // The panel does not exist yet, so getSchema returns the schema passed in; without one,
        // the jar validator is created later by dialogChanged or getJarValidator.
        if(getSchema() != null)
        {
            jarValidator = new JXSPJarValidator((TeradataCatalogSchema)getSchema());
        }
        
    }
    
    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NONE);
        // The help context is chosen by procedure type, and performHelp reapplies the same one to
        // the shell.
        JXSPJavaUtil.assignHelpContext(container, ProcedureTypeManager.getTypeHelp(procedureType,"connectionwizard"));
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        GridData gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL);
        container.setLayoutData(gd);

       
        //add the jconnection panel
        
        
        panel = new JXSPConnectionPanel(container,container.getStyle(),this,this);
        initialize();
        setControl(container);
        pm = ProfileManager.getInstance();
        ConnectionInfo connInfo = null;
        
        // The profile name is found only when the registry returns a ConnectionInfoImpl; otherwise
        // profileName stays null and updateDialogAttributes has no default to apply.
        if(selectedSchema != null && selectedSchema.getDatabase() != null)
        {
            connInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(selectedSchema.getDatabase());
            if(connInfo instanceof ConnectionInfoImpl)
            {
                IConnectionProfile connectionProfile = ((ConnectionInfoImpl) connInfo).getConnectionProfile();
                profileName = connectionProfile.getName();
            }
        }
        // With a schema, the panel lists every schema of that database and preselects this one.
        // Without one, or without its database, the page is validated at once, and the status
        // then depends on whatever schema the panel reports.
        if(selectedSchema != null && selectedSchema.getDatabase() != null)
        {
            panel.initializedSchemaNameList(selectedSchema.getDatabase().getSchemas(),selectedSchema);
        }
        else
        {
            dialogChanged();
        }
    }

    private void initialize()
    {
       
    }

    /**
     * Shows the given error message and marks the page complete when there is none.
     */
    public void updateStatus(String message)
    {
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    
    public void setChanged()
    {
        containsChanges = true;
    }

    public void setSaved()
    {
        containsChanges = false;
    }

    /**
     * Always reports the definition as incomplete, whatever displayMessage is.
     */
    public boolean isDefinitionComplete(boolean displayMessage)
    {
        return false;
    }

    /**
     * Copies the panel's profile and schema name into the attributes and moves the routine to the
     * panel's schema; the routine is dereferenced without a check, so it must be set.
     */
    public void updateFileAttributes(JXSPAttributes attrib) 
    {
        attrib.setConnectedProfile(panel.getSelectedProfile());
        attrib.setSchema(panel.getSelectedSchemaName());
        // The routine's schema is cleared first and then set to the panel's schema, which may
        // itself be null.
        routine.setSchema(null);
        routine.setSchema(panel.getSchema());
     }

    /**
     * Callback from wizard when pages are brought forward. In this case check if the profile is not set and if so set default.
     */
    public void updateDialogAttributes(JXSPAttributes attrib)
    {
        
        // An empty profile name counts as unset, the same as null.
        if(panel.getSelectedProfile() == null || panel.getSelectedProfile().length() == 0)
        {
            panel.setSelectedProfile(profileName);
            panel.updateDBTable();
        }
    }

    /**
     * Keeps the current profile so it can be restored, then opens the connection dialog; any
     * exception here is logged and shown in a TeradataSQLExceptionDialog, linked to the current
     * schema's database when there is one.
     */
    public void changeConnection()
    {
        try
        {
            revertProfile = panel.getSelectedProfile();
            dialog = new JXSPConnectionDialog(getShell(),attributes,this);
            dialog.open();
        }
        catch (Exception e)
        {
            try
            {
                logger.debug(e.getMessage(), e);
                TeradataSQLExceptionDialog dialog = new TeradataSQLExceptionDialog(e.getMessage());
    
                if(selectedSchema != null)
                {
                    dialog.setDatabase(selectedSchema.getDatabase());
                }
                dialog.open();
            }
            catch (NotCalledFromUIThreadException e2)
            {
                // If the error dialog cannot be shown because the call is not on the UI thread,
                // the failure is only logged.
                logger.debug(e2.getMessage(), e2);
            }

            
        }
    }
    /**
     * Delegates to the panel, so createControl must have run.
     */
    public TeradataJDBCConnection getTeradataJDBCConnection()
    {
        return panel.getTeradataJDBCConnection();
    }
    /**
     * Before createControl the panel is null and the cached schema is returned unchanged;
     * afterwards each call adopts the panel's schema, even null, and refreshes it only when it is
     * a different object from the cached one.
     */
    public Schema getSchema()
    {
        if(panel != null)
        {
            Schema newSchema = panel.getSchema();
            if(newSchema != null && newSchema != selectedSchema)
            {
                //A different schema is now selected in the panel, so refresh it
                ((TeradataCatalogSchema)newSchema).refresh();
            }
            
            selectedSchema = newSchema;
        }
        return selectedSchema;
    }

    /**
     * @see com.pribedex.datatools.jxsp.IJXSPConnect#makeConnection()
     * Updates the panel with the profile chosen in the connection dialog and
     * returns true if this resulted in a new connection.
     */
    public boolean makeConnection()
    {
        // The old connection is kept so that a change can be detected by identity after the panel
        // update.
        TeradataJDBCConnection oldTcon = this.getTeradataJDBCConnection();
        String schemaString = null;
        if(getSchema() != null)
        {
            // The current schema name is lowercased before it is passed to updatePanel with the
            // dialog's profile.
            schemaString = this.getSchema().getName().toLowerCase();
        }
        panel.updatePanel(dialog.getSelectedProfile(), schemaString);
        // A new connection is non-null and a different object from the old one; getting the same
        // connection object back returns false but still revalidates the page.
        if(this.getTeradataJDBCConnection() != null && this.getTeradataJDBCConnection() != oldTcon)
        {
            updateFileAttributes(attributes);

            dialogChanged();
            
            return true;
        }
        dialogChanged();
        return false;
    }
  
    public void updateSchema()
    {
        updateFileAttributes(attributes);
    }


    public void revertProfile(String profileName)
    {
        if(dialog != null)
        {
            dialog.setSelectedProfile(profileName);
        }
    }

    public ITeradataNameValidator getNameValidator()
    {
        // Needs a schema, because the validator is looked up from the schema's database.
        return TeradataNameValidator.getNameValidator(getSchema().getDatabase());
    }

    /**
     * Sets the routine.
     */
    public void setRoutine(Routine routine)
    {
        this.routine = routine;
    }
    
    /**
     * Builds a new jar validator each time a schema is present, so the validator follows schema
     * changes made in the panel.
     */
    public void dialogChanged()
    {
        if(getSchema() == null)
        {
            updateStatus("Please Connect to a database");
        }
        else
        {
            jarValidator = new JXSPJarValidator((TeradataCatalogSchema)getSchema());
            updateStatus(null);
        }
    }


    /**
     * Creates the validator only if neither the constructor nor dialogChanged has done so.
     */
    public JXSPJarValidator getJarValidator()
    {
        if(jarValidator == null)
        {
            jarValidator = new JXSPJarValidator((TeradataCatalogSchema)getSchema());
        }
        return jarValidator;
    }


    public String getRevertProfile()
    {
        return revertProfile;
    }


    /**
     * Returns the major version, which is the digits before the first dot of the database version
     * string: for "14.10" the substring is "14" and the result is 14. Returns 0 when there is no
     * schema.
     */
    public int getDBSVersion()
    {
        if(getSchema()== null)
        {
            return 0;
        }
        String version = getSchema().getDatabase().getVersion();
        int index = version.indexOf(".");
        version = version.substring(0, index);
        return Integer.parseInt(version);
    }
    
    /**
     * Returns the whole version string, or an empty string when there is no schema.
     */
    public String getDBSFullVersion()
    {
        if(getSchema()== null)
        {
            return "";
        }
        return getSchema().getDatabase().getVersion();
    }
    
    /**
     * @see com.pribedex.datatools.jxsp.IJXSPConnect#getRoutine()
     */
    public Routine getRoutine()
    {
        return routine;
    }
    
    /**
     * Copies the predefined types from the database definition registered for the current schema's
     * database; a schema must be present.
     */
    private void initializeTypeList() 
    {
        DatabaseDefinition databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(this.getSchema().getDatabase());
        typeDefList = new ArrayList<PredefinedDataTypeDefinition>();
        Iterator predefTypes = databaseDefinition.getPredefinedDataTypes();
        while(predefTypes.hasNext())
        {
            Object obj = predefTypes.next();
            PredefinedDataTypeDefinition type = (PredefinedDataTypeDefinition)obj;
            typeDefList.add(type);
        }
    }
    
    /**
     * 
     *@see com.pribedex.datatools.jxsp.IJXSPPage#getJavaName(java.lang.String)
     */
    public String getJavaName(String name) 
    {
        // A type can have several names; the first type in definition order with a name exactly
        // equal to the argument supplies its Java class name, and a name that matches no type
        // falls through to java.lang.String.
        if(typeDefList == null)
        {
            this.initializeTypeList();
        }
        
        Object[] types = typeDefList.toArray();
        for(int i=0; i < types.length; i++)
        {
            PredefinedDataTypeDefinition type = (PredefinedDataTypeDefinition)types[i];
            EList names = type.getName();
            for(int index=0; index < names.size(); index++)
            {
                if(names.get(index).equals(name))
                {
                    return type.getJavaClassName();
                }
            }
        }
        return "java.lang.String";
    }
    
    /**
     * Called when the user clicks the help button on this page.
     * We override this so that the help context matches the
     * procedure type.
     */
    public void performHelp() 
    {
        JXSPJavaUtil.assignHelpContext(getShell(), ProcedureTypeManager.getTypeHelp(procedureType,"connectionwizard"));
        super.performHelp();
    }
}
