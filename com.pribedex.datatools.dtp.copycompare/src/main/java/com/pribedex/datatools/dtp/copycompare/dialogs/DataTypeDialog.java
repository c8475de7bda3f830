package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.ddl.TeradataDdlBuilder;
import com.pribedex.datatools.util.ui.TeradataDialog;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The data type dialog allows users select a new data type name.
 * The dialog consists on 2 input fields: one displaying the
 * current data type name and one specifying the new data type name.
 * 
 */

public final class DataTypeDialog extends TeradataDialog{

    private DataTypeWrapper oldDataType = null;
    private String oldDataTypeName = null;
    private DataType newDataType = null;
    private DatabaseDefinition databaseDefinition = null;
    private Schema copyToSchema = null;
    private SQLObject sqlObject = null;
    private IConnectionProfile toProfile = null;
    private DataTypePanel panel = null;

    /**
     * Constructor
     * The following parameters need to be filled in to launch the data type dialog
     * 
     * @param parentShell - The current Shell used for the dialog
     * @param sqlobject - The object whose data type is being replaced
     * @param oldDatatype - The wrapper for the current data type
     * @param oldDTName - The current datatype name
     * @param dbdef - The database definition associated with the configuration used in the Data Tools Platform
     * @param schema - The database schema in which the current SQLSchemaObject resides
     * @param toProfile - The connection profile of the copy target
     */

    public DataTypeDialog(Shell parentShell, SQLObject sqlobject, DataTypeWrapper oldDatatype, String oldDTName, 
    		DatabaseDefinition dbdef, Schema schema, IConnectionProfile toProfile) {
        super(parentShell);
        this.oldDataType = oldDatatype;
        oldDataTypeName = oldDTName;
        databaseDefinition = dbdef;
        copyToSchema = schema;
        sqlObject = sqlobject;
        this.toProfile = toProfile;
        
        // make the dialog resizable
        int shellStyle = getShellStyle();                
        // This must be set in the constructor because the shell style is read when the shell is
        // created during open().
        shellStyle |= SWT.RESIZE;
        
        setShellStyle(shellStyle);
    }	
    

    /**
     * createDialogArea - here we create the Data Type Composite 
     * widget which contains all user inputs
     * 
     * @param parent
     * @return control
     */
    @Override
	protected Control createDialogArea(Composite parent) {

        // JFace's Dialog.createDialogArea returns a Composite, so this cast holds.
        final Composite theContents = (Composite) super.createDialogArea( parent );
        theContents.setLayout( new GridLayout( 1, true ) );
        panel = new DataTypePanel(theContents, SWT.NONE, this, oldDataType, oldDataTypeName, databaseDefinition, copyToSchema, sqlObject, toProfile);

        int style = 0;
        style |= GridData.GRAB_VERTICAL;
        style |= GridData.GRAB_HORIZONTAL;
        style |= GridData.FILL_BOTH;
        GridData gridData = new GridData(style);
        gridData.horizontalSpan = 1;
        panel.setLayoutData(gridData);
        
        //we don't want to redo the layout of the dialog everytime 
        //something gets changed so we make this a one-shot layout
        //when the user resizes the window the other layouts will occur.
        
        final Shell shell = theContents.getShell();
        // The listener removes itself on the first activation, so the parent is laid out exactly
        // once. Later relayouts happen only through normal resizing.
        shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellActivated(ShellEvent e) {
				shell.removeShellListener(this);
				theContents.getParent().layout();
			}
        	
        });
       
        return theContents;
    }

    @Override
	public int open() {
		return super.open();
	}


    /**
     * Override createButtonsForButtonBar so that the dialog's button bar has no buttons
     * instead of the default pattern of an OK and Cancel button
     * @param parent The parent composite of the button.
     */

    @Override
	protected void createButtonsForButtonBar( final Composite parent )
    {
    	/* very important to have a override of this method do Nothing
    	 * of course this ruins the notion of helpful API and in an ideal world
    	 * createButtonsForButtonBar would be taken cake off in the
    	 * base class createDialogArea
    	 */
    }

    /**
     * Override buttonPressed(int) to enable the custom button behavior
     * @param buttonId the ID of the button that was pressed; the dialog closes for IDialogConstants.OK_ID.
     */

    @Override
	protected void buttonPressed( final int buttonId ) {
          // The button bar is empty, so this handles only an explicit OK_ID and ignores every
          // other ID. The panel's own Replace and Cancel buttons close the dialog directly.
          if( buttonId == IDialogConstants.OK_ID ) {
              doClose();
          }
    }

    /**
     * Close the dialog.
     */
    private void doClose() {
    	close();
    }
    
    @Override
	protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
       
        newShell.setText(Messages.DataTypeDialog_0);

    }

    @Override
	protected void handleShellCloseEvent() {
        super.handleShellCloseEvent();
    }

    /**
     * This is called by the panel when the 
     * replace button has been pressed
     * @param to
     */
    public void setReplaceDataType(final DataType to)
    {
    	// The panel calls this only after the user confirms the replacement. Otherwise the value
    	// stays null, or keeps the value from an earlier confirmation.
    	newDataType = to;
    }

    /**
     * This is called by the parent to get the
     * replacement Data Type 
     */
    
    public DataType getReplaceDataType()
    {
    	return (newDataType);
    }
    
    /**
     * This is called by the parent to get the
     * string value of the replacement Data Type 
     */
    public String getReplaceDataTypeAsString ()
    {
    	return (dataTypeAsString (newDataType));
    }
    
    private String dataTypeAsString(DataType dataType)
    {
        // A type that is neither predefined nor user-defined yields an empty string. This includes
        // null, when no replacement was chosen.
        String parameterType = "";
        
        if(dataType instanceof PredefinedDataType)
        {
            PredefinedDataType predefinedType = (PredefinedDataType)dataType;
            parameterType = databaseDefinition.getPredefinedDataTypeFormattedName(predefinedType);
            	
            // The database definition's formatted name is passed through the DDL builder's
            // post-processing, so the string matches what the generated DDL would contain.
            parameterType = TeradataDdlBuilder.postprocessPredefinedDataTypeString (predefinedType, parameterType);
        }
        else if(dataType instanceof UserDefinedType)
        {
            UserDefinedType udt = (UserDefinedType)dataType;
            // A UDT is returned by its bare name. DataTypeWrapper.getDataTypeName adds the
            // SYSUDTLIB prefix instead.
            parameterType = udt.getName();
        }
        return parameterType;
    }

    /**
     * The dialog keeps no change state of its own. The panel calls this from its setChanged.
     */
    public void setChanged() {
		//nothing to do here
	}
}
