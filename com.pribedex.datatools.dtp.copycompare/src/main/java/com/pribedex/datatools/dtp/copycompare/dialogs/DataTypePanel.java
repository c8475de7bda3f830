package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.sqldev.dialogs.createtable.ChangeListener;
import com.pribedex.datatools.sqldev.dialogs.createtable.IDialogComponentValidator;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.OptionsHandler;
import com.pribedex.datatools.util.ui.MessageUtilities;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Panel for displaying details about a type and replace 
 * with a new type  
 * 
 *
 */
public final class DataTypePanel extends Composite implements ChangeListener
{
    /** The dialog the panel belongs to */
	private DataTypeDialog dialog = null;
    /** The type to replace */
	private DataTypeWrapper oldDataType = null;
	private String oldDataTypeName = null;
    /** The definition of the database for which we will customize options */
    private DatabaseDefinition databaseDefinition = null;
	private Schema copyToSchema = null;
	private SQLObject sqlobject = null;
    private Composite currentOptionsPanel = null;
    private OptionsHandler currentOptionsHandler = null;

    
    /** SWT widgets for the dialog **/
    private Group panel = null;
    private CLabel oldDTLabel = null;
    private Text oldDTName = null;

    private CLabel typeLabel = null;
    private Group typeOptions = null;
    private Composite perTypeOptions = null;
    private Composite allTypesOptions = null;
    
    private boolean useUDTTypes = true;
    
    private Combo types = null;
    private Composite buttonHolder = null;
    private Button replaceButton = null;
    private Button cancelButton = null;
    /**
     * Keyed by display name in insertion order, matching the combo's item order. A repeated
     * display name adds a second combo item, but the map keeps only the later handler.
     */
    private LinkedHashMap<String, OptionsHandler> optionsMap = new LinkedHashMap<String, OptionsHandler>();
    
    /** Updated to true when the user changes an option */
    private boolean containsUncommittedParameterChanges = false;
    
    /** Holds references to those widgets that are to be disposed when this panel is disposed. */
    private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();
    
    
    /** Types that are in the list but cannot be used as Stored Procedure parameters */
    private static final String BLOB = "BINARY LARGE OBJECT";
    private static final String CLOB = "CHARACTER LARGE OBJECT";
           
	/**
	 * @param parent
	 * @param style
	 */
	public DataTypePanel(final Composite parent, final int style, final DataTypeDialog theDialog, 
			DataTypeWrapper datatype, String oldDTName, DatabaseDefinition dbdef, Schema schema, 
			SQLObject theObject, IConnectionProfile toProfile) {
		super (parent, style);
		dialog = theDialog;
		oldDataType = datatype;
		oldDataTypeName = oldDTName;	

		databaseDefinition = dbdef;
		copyToSchema = schema;
		sqlobject = theObject;
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		this.setLayout(gridLayout);
		
		// Schema name, qualified with the object name unless the object is itself a schema. For
		// example, schema S1 and procedure P1 give "S1.P1".
		String objectName = schema.getName();
		if(!(sqlobject instanceof Schema)){
			objectName += "."+sqlobject.getName();               		        
		}
	    String message = "";
		// A wrapper with a null data type fails this test and falls through to the predefined-type
		// message.
		if(oldDataType.getDataType() instanceof UserDefinedType){
			message = MessageFormat.format(Messages.DataTypePanel_4, oldDataType.getDataTypeName(),
					toProfile.getName(),
					objectName);
		}else{
	        message = MessageFormat.format(Messages.DataTypePanel_5, 
	                                                                         oldDataTypeName, 
	                                                                         databaseDefinition.getVersion(),
	                                                                         objectName);
	    }

		dialog.setMessage(message);
		// initialize reads sqlobject, databaseDefinition and copyToSchema, so those fields must be
		// assigned first.
		initialize();
		setSize(new Point(300,350));
	
	}

	/** 
	 * Initialize the generic portions of the container
	 */
	private void initialize()
	{
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		panel = new Group(this, SWT.NONE);
		panel.setLayout(gridLayout);
		panel.setText(Messages.DataTypePanel_6);
		// Order matters here. initializePanel creates the types combo and the perTypeOptions
		// composite, and initializeDataTypeList fills the combo and parents the option panels on
		// them.
		initializePanel();		
        initializeDataTypeList();
        
    	CopyCompareObjectUtilities.assignHelpContext(this, "copydatatype"); //$NON-NLS-1$                
	}
	
	
    /**
     * Initialize the list of routine parameter data types, creating an appropriate data type
     * options panel for each type. Panels are laid out on top of one another so that
     * they can be swapped in and out without having to rebuild them, and all except the currently selected
     * data types options panel are initially set to be invisible.
     */
    private void initializeDataTypeList()
    {            
        // The cast is unchecked. Each element is used below as a PredefinedDataTypeDefinition.
        Iterator<PredefinedDataType> predefTypes = (Iterator<PredefinedDataType>)databaseDefinition.getPredefinedDataTypes();
        while(predefTypes.hasNext())
        {
            PredefinedDataTypeDefinition type = (PredefinedDataTypeDefinition)predefTypes.next();         
            List<OptionsHandler> optionsHandlers = createOptionHandlers(databaseDefinition, type, perTypeOptions, this);            
            // A null list means the type contributes no handlers. A non-null list may contribute
            // several.
            if (optionsHandlers != null)
            {
                for (OptionsHandler optionsHandler : optionsHandlers)
                {            
                    addOptionHandler(optionsHandler);
                }
            }
        }

        // some UDTs already exist in the target DB, allow them to be picked from defined types.
        if((useUDTTypes == true) && databaseDefinition.supportsUserDefinedType() )
        {
            OptionsHandler udtHandler = OptionsHandler.createUdtHandler((ICatalogObject)copyToSchema, perTypeOptions, this);
            if(udtHandler != null)
            {
                addOptionHandler(udtHandler);
            }            
        }        
        
    }


    /**
     * Every handler's panel starts hidden, rejected ones included. Only accepted handlers reach
     * the combo and the map, so a rejected type can never be selected.
     */
    private void addOptionHandler(OptionsHandler optionsHandler)
    {
        String displayName = optionsHandler.getDisplayName();

        boolean okToAdd = isValidHandler(displayName);
        if(okToAdd)
        {
        	types.add(displayName);
        }
        Composite thePanel = optionsHandler.getOptionsPanel();
        thePanel.setVisible(false);     

        if(okToAdd)
        {
        	optionsMap.put(displayName, optionsHandler);
        }
    }
    
    protected boolean isValidHandler(String datatypeName)
    {
    	//throw out the inapprorpriate types for the combo box
    	//if we're dealing with a stored procedure
    	
    	boolean isStoredProcedure = (sqlobject instanceof Procedure) && !(sqlobject instanceof Macro);
    	// The filter applies to procedures that are not macros. For those, CLOB and BLOB are
    	// rejected by exact, case-sensitive comparison with the handler display name. Every other
    	// object keeps all types.
    	return !isStoredProcedure || (!datatypeName.equals(CLOB) && !datatypeName.equals(BLOB));
    }
    
    /** 
     * Initialize the generic content for the dialog. 
     */
    private void initializePanel() {
    	GridData oldDTLabelData = new GridData();
    	oldDTLabelData.horizontalAlignment = GridData.FILL;
    	oldDTLabelData.verticalAlignment=GridData.CENTER;
    	oldDTLabel = new CLabel(panel, SWT.RIGHT);
    	oldDTLabel.setText(Messages.DataTypePanel_7);
    	oldDTLabel.setLayoutData(oldDTLabelData);
    	
    	GridData oldDTNameData = new GridData();
    	oldDTNameData.grabExcessHorizontalSpace = true;
        oldDTNameData.verticalAlignment=GridData.CENTER;
        oldDTNameData.horizontalAlignment=GridData.FILL;
    	oldDTName = new Text(panel, SWT.BORDER);
    	// SWT's Text.setText rejects null, so oldDataTypeName must be non-null.
    	oldDTName.setText(oldDataTypeName);
    	oldDTName.setToolTipText(Messages.DataTypePanel_8);
    	oldDTName.setLayoutData(oldDTNameData);
    	oldDTName.setEditable(false);
                		
		GridData typeLabelData = new GridData();
		typeLabelData.horizontalAlignment=GridData.FILL;
		typeLabelData.verticalAlignment = GridData.CENTER;
		typeLabel = new CLabel(panel, SWT.RIGHT);
		typeLabel.setText(Messages.DataTypePanel_9);
		typeLabel.setLayoutData(typeLabelData);

		GridData typesData = new GridData();
		typesData.widthHint = 200;
		typesData.verticalAlignment = GridData.CENTER;
		typesData.horizontalAlignment=GridData.FILL;
		// The combo is read-only, so every selected item is a display name that addOptionHandler
		// put in optionsMap.
		types = new Combo(panel, SWT.BORDER | SWT.READ_ONLY);
        types.setVisibleItemCount(8);
        types.setToolTipText(Messages.DataTypePanel_10);
		types.setLayoutData(typesData);
		types.setFocus();
		types.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String typeName = types.getItem(types.getSelectionIndex());
				OptionsHandler handler = optionsMap.get(typeName);
		    	
		        // Reselecting the current type returns early. It neither marks the panel changed
		        // nor swaps panels.
		        if ((currentOptionsPanel != null) &&
		        		(handler == currentOptionsHandler))
		        {
		            // clicked on the current selection, do nothing
		            return;
		        }
				
				// Marking the change makes Replace the shell's default button before the panel
				// swap.
				setChanged();
				
		        if(currentOptionsPanel != null)
		        {
		            currentOptionsPanel.setVisible(false);
		            currentOptionsPanel = null;
		            currentOptionsHandler = null;
		        }

		        
		        
				if(handler != null)
				{
		        	currentOptionsPanel = handler.getOptionsPanel();
		        	currentOptionsPanel.setVisible(true);
		        	currentOptionsHandler = handler;
				}

			}
		});
        
        createTypeOptions();
        createActionButtons();
    }

    /**
     * createTypeOptions - within the panel we remember where we will put options for
     * per type and all type specifications
     */
    private void createTypeOptions()
    {
    	GridLayout typeOptionsLayout = new GridLayout();
    	typeOptionsLayout.numColumns=1;
    	
        GridData typeOptionsData = new GridData();
        typeOptionsData.grabExcessHorizontalSpace=false;
        typeOptionsData.horizontalAlignment=GridData.FILL;
        typeOptionsData.verticalAlignment = GridData.FILL;
        typeOptionsData.grabExcessVerticalSpace=true;
        typeOptionsData.horizontalSpan=2;	
        typeOptions = new Group(panel, SWT.NONE);
        typeOptions.setText(Messages.DataTypePanel_11);
        typeOptions.setLayoutData(typeOptionsData);
        typeOptions.setLayout(typeOptionsLayout);
    	
    	createPerTypeOptions();
    	createAllTypesOptions();
    }

    /**
     * createPerTypeOptions - within the panel we will create the composite that holds
     * the stacked per type options panels
     */
    private void createPerTypeOptions()
    {
    	GridData perTypeData = new GridData();
    	perTypeData.horizontalAlignment=GridData.FILL;
        perTypeData.verticalAlignment=GridData.FILL;
    	perTypeData.verticalSpan=3;
    	perTypeData.grabExcessVerticalSpace=true;
    	perTypeData.grabExcessHorizontalSpace=true;
    	
		perTypeOptions = new Composite(typeOptions, SWT.NONE);
		perTypeOptions.setLayoutData(perTypeData);
		// FormLayout lets the per-type option panels sit on top of one another. The selection
		// listener keeps only one of them visible at a time.
		perTypeOptions.setLayout(new FormLayout());

    }
    
    /**
     * createAllTypesOptions - within the panel we will create the composite for the options
     * that are to be applied to all types
     */
    private void createAllTypesOptions()
    {
        GridLayout allTypesLayout = new GridLayout();
        allTypesLayout.numColumns = 2;
        GridData allTypesData = new GridData();
        allTypesData.horizontalAlignment=GridData.FILL;
        allTypesData.grabExcessHorizontalSpace=true;
        allTypesData.verticalAlignment = GridData.CENTER;
        allTypesOptions = new Composite(typeOptions, SWT.NONE);
        allTypesOptions.setLayoutData(allTypesData);
        allTypesOptions.setLayout(allTypesLayout);
                
    }

    /**
     * createActionButtons - this is where we will create what happens when the user pushes
     * the action buttons on the dialog
     */
    private void createActionButtons()
    {
        GridData buttonHolderData = new GridData();
        buttonHolderData.verticalAlignment = GridData.CENTER;
        buttonHolderData.horizontalSpan = 2;
        buttonHolderData.horizontalAlignment = GridData.CENTER;
 
        GridLayout buttonLayout = new GridLayout();
        buttonLayout.numColumns = 2;
        buttonLayout.marginWidth = 5;
        buttonLayout.makeColumnsEqualWidth = true;

        buttonHolder = new Composite(panel, SWT.NONE);
        buttonHolder.setLayout( buttonLayout );
        buttonHolder.setLayoutData(buttonHolderData);
    	
    	GridData replaceData = new GridData();
    	replaceData.horizontalAlignment = GridData.FILL;
    	replaceData.verticalAlignment = GridData.CENTER;
    	replaceButton = new Button(buttonHolder, SWT.NONE);
    	replaceButton.setText(Messages.DataTypePanel_12);
    	replaceButton.setToolTipText(Messages.DataTypePanel_13);
    	replaceButton.setLayoutData(replaceData);
    	

    	GridData cancelData = new GridData();
    	cancelData.horizontalAlignment = GridData.FILL;
    	cancelData.verticalAlignment = GridData.CENTER;
    	cancelButton = new Button(buttonHolder, SWT.NONE);
    	cancelButton.setText(Messages.DataTypePanel_14);
    	cancelButton.setToolTipText(Messages.DataTypePanel_15);
    	cancelButton.setLayoutData(cancelData);
    	
        replaceButton.addSelectionListener(new SelectionAdapter() {

        	/** Validate everything, invoke the specified callback and close the dialog. **/

            @Override
			public void widgetSelected(SelectionEvent e) {
				// When validation fails, the dialog stays open with the current selection.
				if(!validateParameterDefinition()){
					return;
				}

				// Validation guaranteed a current handler, which only the selection listener sets,
				// so a combo item is selected here and getItem cannot receive -1.
				DataType datatype = getSelectedOptionsHandler().getDataTypeDefinition();
				boolean replaceIt = MessageUtilities.askYesNoQuestion(getShell(), 
								Messages.DataTypePanel_16,
								Messages.DataTypePanel_17);
				// Answering no still closes the dialog, but no replacement type is recorded.
				if(replaceIt)
				{
					dialog.setReplaceDataType(datatype);
				}
		        dialog.close();
            }

            
        });

        cancelButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Declining to lose changes keeps the dialog open. Otherwise every handler is
				// reset before closing.
				if(containsUncommittedParameterChanges() && !okToLoseAnyUncommittedParameterChanges())
				{
					return;
				}
				
				clearParameterDefinition();            	
		        dialog.close();
			}
    		
    	});
 
    }

	private boolean validateParameterDefinition()
	{
        if(currentOptionsHandler == null)
        {
            MessageDialog.openError(getShell(), 
            		Messages.DataTypePanel_18, 
            		Messages.DataTypePanel_19);
            
            types.setFocus();
            return false;
        }
        
		// The current handler must implement IDialogComponentValidator, or this cast throws
		// ClassCastException.
		return ((IDialogComponentValidator)currentOptionsHandler).isValid();
	}
 

	private OptionsHandler getSelectedOptionsHandler()
	{
		String typeName = types.getItem(types.getSelectionIndex());
		return optionsMap.get(typeName);
	}
	
    /**
     * @return true whether the user has changed any parameter definition information since the last create/cancel
     */

	protected boolean containsUncommittedParameterChanges()
    {
    	// Changes count whether they come from this panel's flag or from the visible handler's own
    	// state.
    	boolean subpanelChanged = currentOptionsHandler == null ? false : currentOptionsHandler.containsChanges(); 
    			
        if(!this.containsUncommittedParameterChanges && !subpanelChanged)
        {
            return false;
        }
        return true;
    }
    
	private boolean okToLoseAnyUncommittedParameterChanges()
	{
    	boolean rval = true;
    	// The user is asked only when something changed. With no changes this returns true without
    	// a prompt.
    	if(containsUncommittedParameterChanges())
    	{
            rval = MessageUtilities.askYesNoQuestion (getShell(), 
            		Messages.DataTypePanel_20, 
            		Messages.DataTypePanel_21);
    	}
		return (rval);
	}

    private void clearParameterDefinition()
	{
    	types.deselectAll();
    	if(currentOptionsPanel != null)
        {
    		currentOptionsPanel.setVisible(false);
    		currentOptionsPanel = null;
        }
    	currentOptionsHandler = null;
        containsUncommittedParameterChanges = false;
        
        for(Iterator<String> it = optionsMap.keySet().iterator(); it.hasNext();)
        {
            String key = it.next();
            OptionsHandler handler = optionsMap.get(key);
            // All handlers are reset, not just the current one, so a hidden panel keeps no earlier
            // edits.
            handler.reset();
        }  
	}
	
    /**
     * Marks the panel as changed when an option is changed.
     */
    
    public void valueChanged(Object source)
    {
    	setChanged();
    }
    
    protected void setChanged()
    {
    	containsUncommittedParameterChanges = true;
    	dialog.setChanged();
    	// After any change, pressing Enter triggers Replace.
    	this.getShell().setDefaultButton(replaceButton);
    }
    

    /**
     * Returns a list of option handlers used to configure a particular type of parameter. 
     * Override this method to return a <code>List</code> of your own option handlers to use to customize a subclass 
     * of the example dialog for different server-specific data types.
     * @param dbDef The database definition instance. If the parameter type is user-defined, you may need to ask some questions of 
     * your connection profile rather than of this object. 
     * @param type The type for which options must be defined.
     * @param perTypeOptions The parent composite of the options panel or panels.
     * @param changeListener The object that should be notified when a change is performed to the options.
     * @return A list of zero or more <code>OptionsHandler</code>s
     */

	protected List<OptionsHandler> createOptionHandlers(DatabaseDefinition dbDef, PredefinedDataTypeDefinition type, Composite perTypeOptions, ChangeListener changeListener)
    {
		return OptionsHandler.createOptionsHandlers(dbDef, type, perTypeOptions, changeListener);        
    }

	/**
	 * The type list is built inside the constructor, so calling this afterwards neither adds nor
	 * removes the UDT entry already in the combo.
	 */
	public void useUDTTypes(boolean useUDTTypes)
	{
		this.useUDTTypes = useUDTTypes;
	}
 
}
