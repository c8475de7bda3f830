/*
 * Provides the editor page that holds the connection panel and acts as the IJXSPConnect for both
 * that panel and the change-connection dialog. The page tracks the active schema, a jar validator
 * built from that schema, and a list of predefined data types built on first need, which
 * getJavaName uses to map SQL type names to Java class names. changeConnection opens the dialog,
 * and the dialog's OK calls makeConnection. makeConnection moves the selected profile into the
 * panel, and when a different connection object appears it rebuilds the validator, writes the
 * profile and schema into the attributes and the routine, and reloads the types. setRoutine must
 * be called before updateFileAttributes runs.
 */
package com.pribedex.datatools.jxsp.editors;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataJDBCConnection;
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
import java.util.List;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Class that contains the form necessary for JXSP connection
 *
 */
public final class JXSPConnectionPage extends Composite implements IJXSPPage, IJXSPConnect {

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp"); //$NON-NLS-1$
    private JXSPConnectionPanel panel  = null;
    private ProfileManager pm = null;
    private JXSPAttributes attributes = null;
    /**
     * Stays null until changeConnection runs; makeConnection reads its selection and revertProfile
     * writes it.
     */
    private JXSPConnectionDialog dialog = null;
    private Routine routine = null;
    
    /**
     * Stays null until initializeTypeList fills it from the database definition of the current
     * schema.
     */
    private ArrayList<PredefinedDataTypeDefinition> typeDefList = null;

    private IAttribEditor editor = null;
    /**
     * Created the first time getSchema finds a schema, and replaced whenever makeConnection gets a
     * new connection.
     */
    private JXSPJarValidator jarValidator = null;

    /**
     * @param parent parent Composite in which this Composite will reside.
     * @param style style
     * @param attributes set of attributes currently loaded 
     * @param editor page's editor this the editor that the page is embedded in
     */
    public JXSPConnectionPage(final Composite parent, final int style, final JXSPAttributes attributes, final IAttribEditor editor) {
        super(parent, style);
        this.editor = editor;
		JXSPJavaUtil.assignHelpContext(this, ProcedureTypeManager.getTypeHelp(attributes.getProcedureType(), "connection")); //$NON-NLS-1$
	    // The panel is built here with this page as its callback, while this.attributes is still
	    // null; attributes is assigned on the next line.
	    initialize();
        this.attributes = attributes;
    }

    /**
    *
    * This method initializes this
    *
    */
    private void initialize() {
        this.createParentComposite();
        // The 500 by 300 size matches the hints used in the connection dialog.
        this.setSize(new Point(500, 300));
        this.setLayout(new GridLayout());
        
        pm = ProfileManager.getInstance();
    }

    /**
     * Create the parent composite
     */
    private void createParentComposite() {
        // Create the parent composite
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = GridData.FILL;

        this.setLayoutData(gridData);

        // Create the controls on this pane
        this.createControl(this);
    }

    /**
     * This method initializes composite
     *
     */
    public void createControl(final Composite parent) {

        Composite containerParent = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        containerParent.setLayout(layout);

        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        GridData gdParent = new GridData(GridData.FILL_BOTH);
        containerParent.setLayoutData(gdParent);

        // Create options panel
        panel = new JXSPConnectionPanel(containerParent, containerParent.getStyle(), this, this);
    }

    /**
     * {@inheritDoc}
     */
    public void updateStatus(final String message) {
        // no action to take for this method
    }

    public void setRoutine(Routine routine){
        this.routine = routine;
    }
    
    /**
     * {@inheritDoc}
     */
    public void updateFileAttributes(final JXSPAttributes attrib) {
        // Copies the panel's profile and schema name into the attributes and also sets the
        // routine's schema, so routine must already be non-null. Then it marks the editor dirty.
        attrib.setConnectedProfile(panel.getSelectedProfile());
        attrib.setSchema(panel.getSelectedSchemaName());
        routine.setSchema(panel.getSchema());
        this.setChanged();
    }

    /**
     * {@inheritDoc}
     */
    public void updateDialogAttributes(final JXSPAttributes attrib) {
        panel.updatePanel(attrib.getConnectedProfile(), attrib.getSchema());
    }

    /**
     * Returns the TeradataJDBCConnection object
     * @return the TeradataJDBCConnection object
     */
    public TeradataJDBCConnection getTeradataJDBCConnection() {
        return panel.getTeradataJDBCConnection();
    }
    
    /** 
     * {@inheritDoc}
     */
    public org.eclipse.datatools.modelbase.sql.schema.Schema getSchema(){
        // Builds the validator and type list only once, on the first call where a schema exists.
        // Because jarValidator is set first, the getSchema call inside initializeTypeList does not
        // come back into this branch.
        if(jarValidator == null && this.panel.getSchema()!=null){
            jarValidator = new JXSPJarValidator((TeradataCatalogSchema)this.panel.getSchema());
            initializeTypeList();
        }
        return panel.getSchema();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setChanged() {
        editor.setChanged();
    }

    public void changeConnection() {
        dialog = new JXSPConnectionDialog(this.getShell(), attributes, this);
        dialog.open();
    }

    /**
     * @return True if a valid connection dialog, false otherwise
     */
    public boolean makeConnection() {
        // The old connection is kept so that a change can be detected below by reference.
        TeradataJDBCConnection oldTcon = getTeradataJDBCConnection();
        
        String schemaString = null;
        // The current schema name is lower-cased, or left null when there is no schema, and passed
        // with the new profile so the panel can choose the schema again.
        if(this.getSchema()!=null)
            schemaString =this.getSchema().getName().toLowerCase();
        panel.updatePanel(dialog.getSelectedProfile(), schemaString);
        // Success requires a connection object that exists and is not the same object as before.
        // Otherwise this returns false and the dialog stays open.
        if (this.getTeradataJDBCConnection() != null && this.getTeradataJDBCConnection() != oldTcon) {
            jarValidator = new JXSPJarValidator((TeradataCatalogSchema)panel.getSchema());
            this.updateFileAttributes(attributes);
            // When no schema existed before the switch, the editor reloads its attributes from the
            // source.
            if(schemaString == null)
                editor.updateAttributesFromSource();
            initializeTypeList();
            return true;
        } else {
            return false;
        } 
    }
    
    public void updateSchema(){
        this.updateFileAttributes(attributes);
    }
    
    /**
     * Revert the profile that did not work back into the page
     * @param profileName Previously selected profile name that did not connect correctly
     */
    public void revertProfile(final String profileName) {
        // The dialog is null if changeConnection has never been called, so there is nothing to
        // revert.
        if (dialog != null) {
            dialog.setSelectedProfile(profileName);
        }
    }

    /**
     * Returns true if the connection is valid
     * @return true if the connection is valid
     */
    public boolean isValidConnection() {
        return panel.isValidConnection();
    }

    /**
     * {@inheritDoc}
     */
    public ITeradataNameValidator getNameValidator() {
        // Returns null when no schema is selected, so callers must handle a missing validator.
        if(this.getSchema()!=null){
            return TeradataNameValidator.getNameValidator(getSchema().getDatabase());
        } else {
            return null;
        }
    }

    public void close() {
	panel.close();
    }

    public JXSPJarValidator getJarValidator(){
        return jarValidator;
    }

    public String getErrorMessage() {
        return this.panel.getErrorMessage();
    }

    /**
     * @see com.pribedex.datatools.jxsp.IJXSPConnect#getRevertProfile()
     */
    public String getRevertProfile() {
        return null;
    }

    public int getDBSVersion() {
        // Returns 0 when there is no schema; otherwise it gives the major version, so "16.20"
        // becomes 16.
        if(getSchema() == null)return 0;
        String version = getSchema().getDatabase().getVersion();
		int index = version.indexOf("."); 
		if (index >= 0)
			version = version.substring(0,index); //get the first part of the version number.
		return Integer.parseInt(version);
    }
    
   	public String getDBSFullVersion() {
   		return null;
   	}

    public Routine getRoutine(){
        return routine;
    }
    
    private void initializeTypeList(){
        // Requires a current schema, because the type definitions come from the definition
        // registered for its database.
        DatabaseDefinition def = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(this.getSchema().getDatabase());
        typeDefList = new ArrayList<PredefinedDataTypeDefinition>();
        Iterator predefTypes = def.getPredefinedDataTypes();
        while(predefTypes.hasNext()){
            Object obj = predefTypes.next();
            PredefinedDataTypeDefinition type = (PredefinedDataTypeDefinition)obj;
            typeDefList.add(type);
        }
    }
    
    /**
     * Given an SQL type name, finds the corresponding Java class name
     * @param name the SQL type name
     * @return the Java type name, java.lang.String if none matches
     */
    public String getJavaName(String name){
        // Builds the list on first use, then searches definitions in order; the first definition
        // whose names list contains an exact, case-sensitive match gives its Java class name. For
        // example, "INTEGER" returns the class of the definition naming INTEGER, and an unknown
        // name returns java.lang.String.
        if(typeDefList == null)this.initializeTypeList();
        Object[] types = typeDefList.toArray();
        for(int i=0;i<types.length;i++){
            PredefinedDataTypeDefinition type = (PredefinedDataTypeDefinition)types[i];
            
            EList typeNames = type.getName();
            for(int index=0;index<((List) typeNames).size();index++){
                if(((List) typeNames).get(index).equals(name))
                    return type.getJavaClassName();
            }
        }
        return "java.lang.String";
    }
}
