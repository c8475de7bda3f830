/*
 * Lays out three stacked tables in a vertical sash: rows found only in the reference table, rows
 * found only in the comparison table, and rows in both whose columns differ. The dialog tab
 * framework drives it through ICCDTabElement. initialize takes the reference and comparison
 * objects from the owning dialog and reports an error unless both are TableImpl.
 * setActiveState(true) rebuilds all three tables' columns from columnNames and then fills each
 * table with one row of text built from the column names. createQuery and getCompareData build
 * SELECT text over the reference and comparison tables.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.sqldev.dialogs.util.DialogUtilities;

import java.util.ArrayList;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.impl.TableImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * ShowCompareDataPanel is the implementation of ICCDTabElement that display the compare table data
 */
public final class ShowCompareDataPanel extends Composite implements ICCDTabElement {

    private CCDTabbedAbstractDialog dialog;
    private DatabaseDefinition databaseDefinition;
    /**
     * Set only in initialize, and only when both of the dialog's objects are TableImpl.
     */
    private TableImpl compareObject = null;

    /**
     * May be preset from the constructor argument; initialize overwrites it when both dialog
     * objects are tables.
     */
    private TableImpl referenceObject = null;
    /**
     * One header list shared by all three tables. setupColumns and showTableData walk it in the
     * same order, so cell i always lands in column i.
     */
    private ArrayList<String> columnNames = new ArrayList<String>();
    
    private SashForm sashForm = null;
    
    private Group tableGroup1 = null;
    private Group tableGroup2 = null;
    private Group tableGroup3 = null;
    private StyledText sqlTextArea = null;
    
    /**
     * True while this tab is the active one; the dispose listener added in initialize resets it.
     */
    private boolean isDisplaying = false;
    protected static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
    
    private CatalogUtils.ObjectType objectType;
    
	// Compare Data Tables
	private Table inRefNotDestTable = null;
	private Table inDestNotRefTable = null;
	private Table inBothButDiff = null;
	
	/**
	 * SashForm weights are relative, so three equal weights give each pane a third of the height,
	 * here 30 out of 90.
	 */
	private static final int WEIGHT=30;
	
  /**
   * Emptied by disposePreviousTableWidgets when the sash is disposed.
   */
  private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();
  
    /**
     * Constructs a ShowCompareDataPanel composite object.
     * @param parent
     * @param style
     * @param type
     * @param dbDef
     * @param referenceTable
     */
  public ShowCompareDataPanel(final Composite parent, final int style, 
      final CatalogUtils.ObjectType type, final DatabaseDefinition dbDef, final SQLObject referenceTable) {
        super(parent, style);
        this.objectType = type;
        this.databaseDefinition = dbDef;
        
        // A non-table argument leaves referenceObject null until initialize runs.
        if (referenceTable instanceof TableImpl) {
        	referenceObject = (TableImpl)referenceTable;
        }
        
        setup();

        DialogUtilities.assignHelpContext(this, "compareresultscript"); //$NON-NLS-1$  
      }

	private void setup() {
		createCompareTables();

		setLayout(new GridLayout());
	}
	

    private void createCompareTables() {
    	final GridData gridData = new GridData(SWT.FILL,SWT.FILL,true,true);
		
		// VERTICAL stacks the panes top to bottom.
		sashForm = new SashForm(this, SWT.VERTICAL | SWT.SMOOTH);
		sashForm.setLayoutData(gridData);
		
		initializeTables();
		
		sashForm.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
			    disposePreviousTableWidgets();
			}
		});
		
		
		// The array length must equal the sash's child count, three groups, or setWeights throws
		// IllegalArgumentException.
		int weights[] = {WEIGHT, WEIGHT, WEIGHT};
		sashForm.setWeights(weights);
		sashForm.layout(true);
		sashForm.redraw();
    }   
	
	private void initializeTables() {
		new GridData(SWT.FILL,SWT.FILL,true,true);

		// Table 'Rows in Reference Table not in Comparison Table'
		tableGroup1 = new Group(sashForm, SWT.NONE);
		// FillLayout makes the group's single Table fill the whole pane.
		tableGroup1.setLayout(new FillLayout());
		tableGroup1.setText("Rows in Reference Table and not in Comparison Table");
		
		// Table 'Rows in Comparison Table not in Reference Table'
		tableGroup2 = new Group(sashForm, SWT.NONE);
		tableGroup2.setLayout(new FillLayout());
		tableGroup2.setText("Rows in Comparison Table and not in Reference Table");
		
		// Table 'Rows in both tables but columns are different'
		tableGroup3 = new Group(sashForm, SWT.NONE);
		tableGroup3.setLayout(new FillLayout());
		tableGroup3.setText("Rows in both tables but columns are different");
		
		setupTables();
	}
	
	
	private void setupTables() {
		// FULL_SELECTION highlights the whole row rather than only the first cell.
		inRefNotDestTable = new Table(tableGroup1, SWT.FULL_SELECTION);
		inRefNotDestTable.setHeaderVisible(true);
		inRefNotDestTable.setLinesVisible(true);
		
		inDestNotRefTable = new Table(tableGroup2, SWT.FULL_SELECTION);
		inDestNotRefTable.setHeaderVisible(true);
		inDestNotRefTable.setLinesVisible(true);
		
		inBothButDiff = new Table(tableGroup3, SWT.FULL_SELECTION);
		inBothButDiff.setHeaderVisible(true);
		inBothButDiff.setLinesVisible(true);
	}
	
	/**
	 * Existing columns are disposed and rows removed before the current names are added, so
	 * repeated activation does not pile up columns. For example, two activations with three names
	 * still leave three columns per table.
	 */
	private void setupColumns() {
		TableColumn []columns = inRefNotDestTable.getColumns();
		for (TableColumn column : columns) {
			column.dispose();
		}
		inRefNotDestTable.removeAll();
		
		for (String name : columnNames) {
			TableColumn tableColumn = new TableColumn(inRefNotDestTable, SWT.NONE);
			tableColumn.setText(name);
		}
		
		columns = inDestNotRefTable.getColumns();
		for (TableColumn column : columns) {
			column.dispose();
		}
		inDestNotRefTable.removeAll();
		
		for (String name : columnNames) {
			TableColumn tableColumn = new TableColumn(inDestNotRefTable, SWT.NONE);
			tableColumn.setText(name);
		}

		columns = inBothButDiff.getColumns();
		for (TableColumn column : columns) {
			column.dispose();
		}
		inBothButDiff.removeAll();
		
		for (String name : columnNames) {
			TableColumn tableColumn = new TableColumn(inBothButDiff, SWT.NONE);
			tableColumn.setText(name);
		}
	}
	
	private void showTableData() {
		// Table 1: Data for Reference Rows not in Comparison Rows
		int rowCount = 1;
		for (int row = 0; row < rowCount; row ++) {
			TableItem tableItem = new TableItem(inRefNotDestTable, SWT.NONE); 
			// setText at index col needs column col to exist. setActiveState runs setupColumns
			// with the same columnNames first, which keeps the indexes in range.
			for (int col = 0; col < columnNames.size(); col ++) {
				String data = "inRefNotDestData for " + columnNames.get(col);
				tableItem.setText(col, data);
			}
		}
		for (int col = 0; col < columnNames.size(); col ++) {
			// Sizes each column to fit its header and cell text.
			inRefNotDestTable.getColumn(col).pack();
		}
		
		// Table 2: Data for Comparison Rows not in Reference Rows
		for (int row = 0; row < rowCount; row ++) {
			TableItem tableItem = new TableItem(inDestNotRefTable, SWT.NONE); 
			for (int col = 0; col < columnNames.size(); col ++) {
				String data = "inDestNotRefTable for " + columnNames.get(col);
				tableItem.setText(col, data);
			}
		}
		for (int col = 0; col < columnNames.size(); col ++) {
			inDestNotRefTable.getColumn(col).pack();
		}
		
		// Table 3: Data for rows in same row in both tables, but columns are different
		for (int row = 0; row < rowCount; row ++) {
			TableItem tableItem = new TableItem(inBothButDiff, SWT.NONE); 
			for (int col = 0; col < columnNames.size(); col ++) {
				String data = "inBothButDiff for " + columnNames.get(col);
				tableItem.setText(col, data);
			}
		}
		for (int col = 0; col < columnNames.size(); col ++) {
			inBothButDiff.getColumn(col).pack();
		}
	}
	
    /**
     * Initializes the tab element for setup operations.
     * 
     * @param theDialog Dialog
     */
    public void initialize(final CCDTabbedAbstractDialog theDialog) {
        this.dialog = theDialog;  
        
        // Both objects must be TableImpl. Otherwise neither field changes, compareObject stays
        // null, and the error is shown in the dialog.
        if (dialog.getReferenceObject() instanceof TableImpl && dialog.getComparisonObject() instanceof TableImpl) {
          referenceObject = (TableImpl)dialog.getReferenceObject();
		      compareObject = (TableImpl)dialog.getComparisonObject();
		    } else {
		      dialog.setErrorMessage("Compare Objects must be a Table or View");
		    }

		// A new listener is added on each call, so calling initialize twice registers two of them.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				isDisplaying = false;
			}
		});
	}

    /**
     * Sets whether this tab element is the active tab if isActivated is true;
     * otherwise the tab element is not active (inactive).
     * 
     * @param isActivated
     */
    public void setActiveState(final boolean isActivated) {
    	// Deactivation only records the flag; the tables keep their content until the next
    	// activation rebuilds them.
    	this.isDisplaying = isActivated;
    	if(isActivated) {
    	  // Cleared first so names from an earlier activation are not added a second time.
    	  columnNames.clear();
    	  ArrayList<String> first = new ArrayList<String>();
    	  for(String name : first) {
    	    columnNames.add(name);
    	  }
    		ArrayList<String> more = new ArrayList<String>();
    		for(String name : more) {
    		  columnNames.add(name);
    		}
    		// Columns must exist before showTableData writes cells by index.
    		setupColumns();
    		showTableData();
    	}
    }
    
    /**
     * Disposes the widgets collected for disposal.
     */
    private void disposePreviousTableWidgets() {
        // Each widget is disposed and then the list is cleared, so a second call does not dispose
        // the same widgets again.
        for (final Widget widget : widgetsToDispose) {
        	widget.dispose();
        }
        widgetsToDispose.clear();
	}	
    
    private void displayTheResults() {
    	// Only display the results if this panel is the panel being displayed
    	if(isDisplaying) {
    	}
	}
    
    /**
     * Concatenates the reference table's query, a newline, the comparison table's query, and a
     * trailing line. Both queries use refColumnList.
     */
    private String getCompareData(ArrayList<String> refColumnList, ArrayList<String> destColumnList) {    	
    	StringBuffer results = new StringBuffer();
    	results.append(createQuery(refColumnList, referenceObject));
    	results.append(NEWLINE);
    	results.append(createQuery(refColumnList, compareObject));
  
        results.append(NEWLINE + "Stop at " + " differences");  //$NON-NLS-1$ //$NON-NLS-2$

    	return results.toString();
    }
    
    /**
     * For example, columns [A, B] on table T in schema S give "Select A, B FROM S.T".
     */
    private String createQuery(ArrayList<String> columnList, TableImpl table) {
    	StringBuffer query = new StringBuffer();
  	
    	query.append("Select ");
    	
    	// Columns
    	for (String columnName : columnList) {
    		// indexOf finds the first match, so a comma is added before every name whose first
    		// occurrence is past index 0.
    		if (columnList.indexOf(columnName) > 0) {
        		query.append(", ");
        	}
    		query.append(columnName);
      }
    	
    	// FROM statement
    	query.append(" FROM ");
    	
    	// Reference Table
    	if(referenceObject != null) {
    		// The table passed in must be non-null and have a schema.
    		String fromTable = table.getSchema().getName() + "." + table.getName();
    		query.append(fromTable);
    	}

    	return query.toString();
    }
    
	/**
	 * Always reports the definition as complete.
	 * @return true
	 */
	@Override
	public boolean isDefinitionComplete(final boolean displayMessage) {
    	return true;
    }
}
