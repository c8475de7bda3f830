package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.util.ui.MessageUtilities;

import java.text.MessageFormat;
import java.util.HashMap;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * This class manages the panel for choosing a substitute schema and table
 * for a dependency.
 */

public final class DependencyPanel
    extends Composite
{
    /**
     * Reference to the dialog that is displaying this panel.
     */
    private DependencyDialog dialog;

    /**
     * Reference to new database. This is where the new objects will be created
     */
    private Database destinationDB = null;

    /**
     * The old schema name.
     */
    private String oldSchemaName = null;

    /**
     * The old table name.
     */
    private String oldTableName = null;
    
    /**
     * Reference to the corresponding schema in the new database specified for this migration.
     */
    private Schema destinationSchema = null;

    /**
     * Reference to a schema in the new database selected by the user.
     */
    private Schema selectedSchema = null;

    /**
     * Reference to a table in the new database selected by the user.
     */
    private Table selectedTable = null;

    /**
     * True if a name change has been made that would be lost when the user
     * hits Cancel.
     */
    private boolean containsUncommittedNameChange = false;

    // GUI Components

    private Composite buttonHolder = null;

    private Button replaceButton = null;

    private Button cancelButton = null;

    private Group mainarea = null;
    
    private CLabel newSchemaLabel = null;
    
    private Combo schemaNameList = null;
    
    private HashMap<String, Schema> schemaMap = new HashMap<String, Schema>();
    
    private CLabel newTableLabel = null;
    
    private Combo tableNameList = null;
    
    private HashMap<String, Table> tableMap = new HashMap<String, Table>();
    
    /**
     * This is the constructor for the DependencyPanel.
     * 
     *  @param parent the parent Composite object
     *  @param style the SWT style
     *  @param theDialog reference to the Dialog that this panel widget is part of
     *  @param database - reference to the catalog database for the new objects
     *  @param schema - schema in the new database that is initially selected
     * 	@param schemaName The old schema name.
     * 	@param tableName The old table name.
     */
    public DependencyPanel( Composite parent, int style, DependencyDialog theDialog,
    						Database database, Schema schema, String schemaName, String tableName )
    {
        super( parent, style );
        this.dialog = theDialog;

        this.destinationDB = database;
        this.destinationSchema = schema;
        this.oldSchemaName = schemaName;
        this.oldTableName = tableName;
        // The initial selection is the destination schema passed in. It may be null, and then no
        // table is listed until the user picks a schema.
        this.selectedSchema = destinationSchema;

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        setLayout( gridLayout );

        // The old schema and table names fill arguments {0} and {1} of the message.
        dialog.setMessage( MessageFormat.format(
            Messages.DependencyPanel_0, oldSchemaName, oldTableName ) );

        initialize();
        setSize( new Point( 300, 350 ) );
    }

    private void initialize()
    {
        GridData gridData = new GridData( SWT.FILL, SWT.FILL, true, true );

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;

        mainarea = new Group( this, SWT.NONE);
        mainarea.setLayout( layout );
        mainarea.setLayoutData( new GridData( SWT.FILL, GridData.CENTER, true,
            true ) );
        mainarea.setText( Messages.DependencyPanel_1 );

        // The combos must exist before they are filled. The schema list is filled before the table
        // list so that the current schema is already selected.
        initializePanel();
        createActionButtons();
        initializeSchemaNameList(destinationDB.getSchemas());
        // With no initial schema, the table combo stays empty and selectedTable stays null.
        if ( selectedSchema != null ){
        	initializeTableNameList(selectedSchema.getTables());
        }
        CopyCompareObjectUtilities.assignHelpContext( this, "copydependency" );
    }

    private void initializePanel()
    {
        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.FILL;
        gridData.verticalAlignment = GridData.CENTER;

        newSchemaLabel = new CLabel( mainarea, SWT.RIGHT );
        newSchemaLabel.setText( Messages.DependencyPanel_2 );
        newSchemaLabel.setLayoutData( gridData );
        
        GridData gridDataList = new GridData();
        gridDataList.widthHint = -1;
        gridDataList.horizontalAlignment = SWT.FILL;
        gridDataList.verticalAlignment = GridData.CENTER;
        gridDataList.grabExcessHorizontalSpace = true;

        schemaNameList = new Combo( mainarea, SWT.BORDER | SWT.READ_ONLY );
        schemaNameList.setToolTipText( Messages.DependencyPanel_3 );
        schemaNameList.setLayoutData( gridDataList );
        schemaNameList.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e)
            {
                String selectedSchemaName = 
                        schemaNameList.getItem(schemaNameList.getSelectionIndex());
                // The lookup is by display name. Two schemas with the same name resolve to
                // whichever was put into schemaMap last.
                Schema newlySelectedSchema = schemaMap.get(selectedSchemaName);
                // Choosing the current schema again keeps the table selection and does not mark
                // the dialog as changed.
                if (newlySelectedSchema == selectedSchema)
                	return;
                selectedSchema = newlySelectedSchema;
                dialog.setChanged();
                // Refilling the list moves selectedTable to the first table of the new schema. If
                // that schema has no tables, selectedTable becomes null.
                initializeTableNameList(selectedSchema.getTables());
            }
        });
        schemaNameList.setVisibleItemCount(10);
        
        GridData gridData4 = new GridData();
        gridData4.horizontalAlignment = SWT.FILL;
        gridData4.verticalAlignment = GridData.CENTER;

        newTableLabel = new CLabel( mainarea, SWT.RIGHT );
        newTableLabel.setText( Messages.DependencyPanel_4 );
        newTableLabel.setLayoutData( gridData4 );

        tableNameList = new Combo( mainarea, SWT.BORDER | SWT.READ_ONLY );
        tableNameList.setToolTipText( Messages.DependencyPanel_5 );
        tableNameList.setLayoutData( new GridData( SWT.FILL, GridData.CENTER, true, false ) );
        tableNameList.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e)
            {
                String selectedTableName = 
                        tableNameList.getItem(tableNameList.getSelectionIndex());
                Table newlySelectedTable = tableMap.get(selectedTableName);
                // Choosing the current table again does not mark the dialog as changed.
                if (newlySelectedTable == selectedTable)
                	return;
                selectedTable = newlySelectedTable;
                dialog.setChanged();
            }
        });
        tableNameList.setVisibleItemCount(10);
    }

    private void createActionButtons()
    {
        // Create button panel
        GridData gridData8 = new GridData();
        gridData8.verticalAlignment = GridData.CENTER;
        gridData8.horizontalSpan = 2;
        gridData8.horizontalAlignment = GridData.CENTER;

        GridLayout gridLayout3 = new GridLayout();
        gridLayout3.numColumns = 2;
        gridLayout3.marginWidth = 5;
        gridLayout3.makeColumnsEqualWidth = true;

        buttonHolder = new Composite( mainarea, SWT.NONE );
        buttonHolder.setLayout( gridLayout3 );
        buttonHolder.setLayoutData( gridData8 );

        // Create button
        GridData gridData11 = new GridData();
        gridData11.horizontalAlignment = SWT.FILL;
        gridData11.verticalAlignment = GridData.CENTER;

        replaceButton = new Button( buttonHolder, SWT.NONE );
        replaceButton.setText( Messages.DependencyPanel_6 );
        replaceButton.setToolTipText( Messages.DependencyPanel_7 );
        replaceButton.setLayoutData( gridData11 );
        replaceButton.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
            	if ( selectedSchema == null || selectedTable == null ) {
            		return;
            	}
            	// This qualified name, for example S.T, is used only in the confirmation prompt.
            	String newName = selectedSchema.getName() + "." + selectedTable.getName();
                boolean replaceIt = MessageUtilities.askYesNoQuestion(
                		getShell(),
                		Messages.DependencyPanel_9,
                    	MessageFormat.format( Messages.DependencyPanel_10,
                    		                  newName ) );
    			if ( replaceIt ) {
                    // Embedded double quotes are doubled before the names are handed to the
                    // dialog, so a"b becomes a""b. This matches how DependentObject quotes names.
                    String schemaName = selectedSchema.getName().replaceAll("\"", "\"\"");
                    dialog.setNewSchemaName(schemaName);
                    String tableName = selectedTable.getName().replaceAll("\"", "\"\"");
                    dialog.setNewTableName(tableName);
    				containsUncommittedNameChange = false;
    			}
    			// The dialog closes whether or not the user confirmed. Answering No closes it
    			// without setting new names.
    			dialog.close();
            }
        } );

        // Cancel button
        GridData gridData10 = new GridData();
        gridData10.horizontalAlignment = SWT.FILL;
        gridData10.verticalAlignment = GridData.CENTER;

        cancelButton = new Button( buttonHolder, SWT.NONE );
        cancelButton.setText( Messages.DependencyPanel_11 );
        cancelButton.setToolTipText( Messages.DependencyPanel_12 );
        cancelButton.setLayoutData( gridData10 );
        cancelButton.addSelectionListener( new SelectionAdapter()
        {
            public void widgetSelected( SelectionEvent e )
            {
                // Cancel asks for confirmation only while a name change is pending. Answering No
                // keeps the dialog open.
                if ( containsUncommittedNameChange ) {
                	if ( !okToLoseAnyUncommittedNameChanges() ) {
                		return;
                	}
                }
                dialog.close();
            }
        } );
    }

    /**
     * Returns the user's answer. Yes means pending name changes may be discarded.
     */
    private boolean okToLoseAnyUncommittedNameChanges()
    {
        boolean rval = true;
            rval = MessageUtilities.askYesNoQuestion( getShell(),
                Messages.DependencyPanel_13,
                Messages.DependencyPanel_14);
        return rval;
    }

    /**
     * Rebuilds the schema combo and selects the entry whose schema is the same instance as
     * selectedSchema, not merely one with the same name. schemaMap is not cleared, so entries from
     * earlier fills remain.
     */
    private void initializeSchemaNameList(EList<Schema> schemaList)
    {
    	schemaNameList.removeAll();
    	int index = 0;
    	for (Schema schema : schemaList) {
    		String schemaName = schema.getName();
    		schemaMap.put(schemaName, schema);
            schemaNameList.add(schemaName);
            if(schema == selectedSchema){
            	schemaNameList.select(index);
            }
            index++;
    	}
    }

    /**
     * Rebuilds the table combo and makes its first entry the selected table. tableMap is not
     * cleared, so a name shared with an earlier schema's table is overwritten by this schema's
     * table.
     */
    private void initializeTableNameList(EList<Table> tableList)
    {
    	tableNameList.removeAll();
    	for (Table table : tableList) {
    		String tableName = table.getName();
    		tableMap.put(tableName, table);
        	tableNameList.add(tableName);
    	}    	
    	// Selecting index 0 of an empty SWT combo has no effect. The guard below avoids getItem(0)
    	// on an empty list and clears selectedTable when there are no tables.
    	tableNameList.select(0);
    	if(tableNameList.getItemCount() > 0){
    		selectedTable = tableMap.get(tableNameList.getItem(0));
    	} else {
    		selectedTable = null;
    	}
    }
}
