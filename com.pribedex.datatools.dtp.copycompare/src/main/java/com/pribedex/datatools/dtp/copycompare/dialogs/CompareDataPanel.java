package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.copycompare.CompareRules;

import java.text.MessageFormat;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabItem;

/**
 * This panel contains the tabs of the Compare Data dialog: options,
 * difference and script.
 *
 * @see CCDTabbedAbstractPanel 
 * @see CompareDataDialog 
 */
public class CompareDataPanel extends CCDTabbedAbstractPanel 
{
	/**
	 * Constructor
	 * 
	 * @param parent The (Tab)Composite's parent control 
	 * @param style The style-bits which apply to this container
	 * @param theDialog The parent dialog
	 * @param objectType The type of data object this dialog is operating on
	 * @param fromProfileName The source connection profile name
	 * @param fromSchemaName The source of schema name
	 */
	public CompareDataPanel(Composite parent, int style, CCDTabbedAbstractDialog theDialog,
												    CatalogUtils.ObjectType objectType, String fromProfileName,
												    String fromSchemaName, DatabaseDefinition dbDef) {
		super(parent, style, theDialog, objectType, fromProfileName, fromSchemaName, dbDef);
	}

	/**
	 * Create all of the tabs and controls that will go into the CompareDataDialog panel.
	 */
	public void createTabArea() {
	    // OPTIONS tab
        TabItem tabItem = new TabItem(this.tabFolder, SWT.NONE);
        // The options tab is created first, so it has index 0 for the setSelection(0) call below.
        String itemText = Messages.CompareDataPanel_0;
        tabItem.setText(itemText);
        tabItem.setToolTipText(Messages.CompareDataPanel_1);
        Composite tabControl = (Composite) new CCDOptionsPanel(this.tabFolder, SWT.NONE, 
						 this.objectType, CopyCompareDiffCommandDialog.CCDScope.COMPARE, 
						 this.referenceObject, this.comparisonObject);
        tabItem.setControl(tabControl);
	    this.tabControls.add(tabControl);
	    // Every tab control must implement ICCDTabElement; otherwise this cast throws
	    // ClassCastException.
	    this.tabs.add((ICCDTabElement) tabControl);
	    // Making the options tab current lets the selection listener deactivate it when the user
	    // switches tabs.
	    this.currentControl = tabControl;
        
	    // DIFFERENCE tab
        tabItem = new TabItem(this.tabFolder, SWT.NONE);
        itemText = Messages.CompareDataPanel_2;
        tabItem.setText(itemText);
        tabItem.setToolTipText(Messages.CompareDataPanel_3);
        tabControl = (Composite) new ShowCompareDataPanel(this.tabFolder, SWT.NONE, 
        				this.objectType, this.databaseDefinition, this.referenceObject);
        tabItem.setControl(tabControl);
	    this.tabControls.add(tabControl);
	    this.tabs.add((ICCDTabElement) tabControl);

	    //  COPY/CREATE SCRIPT 
        tabItem = new TabItem(this.tabFolder, SWT.NONE);	// Tab 3
        itemText = Messages.CompareDataPanel_4;
        tabItem.setText(itemText);
        tabItem.setToolTipText(Messages.CompareDataPanel_5);
        tabControl = (Composite) new CopyDDLScriptPanel(this.tabFolder, SWT.NONE, 
        					 this.objectType, this.databaseDefinition);
        tabItem.setControl(tabControl);
	    this.tabControls.add(tabControl);
	    this.tabs.add((ICCDTabElement) tabControl);
        	
	    // perform any final initialization of the tab...
	    for (ICCDTabElement tabElement : this.tabs) {
	    	tabElement.initialize(this.dialog);
	    }
	    
	    // The first tab is activated directly because TabFolder.setSelection does not send a
	    // selection event, so the listener never runs for it.
	    if (this.currentControl instanceof ICCDTabElement) {
	    	((ICCDTabElement)this.currentControl).setActiveState(true);
		}
	    
	    // By default always start on the first panel (options)
	    this.tabFolder.setSelection(0);
	}
	
	/**
	 * Creates a somewhat-generic message for the message area
	 * based on the object which has been selected.
	 */
	public String createHeaderMessage() {
        
		// Both branches overwrite this value.
		String headerLabel = "";
		
        // ------------------------
        // GENERATE THE HEADER MESSAGE
		// ------------------------
        if (CompareRules.compareOK(this.referenceObject, this.comparisonObject) ) {
            // These casts succeed only if compareOK returns true for TeradataCatalogTable objects
            // alone; any other type throws ClassCastException.
            TeradataCatalogTable compareWithTable = (TeradataCatalogTable) this.comparisonObject;
            TeradataCatalogTable referenceTable = (TeradataCatalogTable) this.referenceObject;
            
            headerLabel = MessageFormat.format(Messages.CompareDataPanel_7,
					this.objectType.toString(), this.fromSchemaName, referenceTable.getName(),
					this.fromProfileName, compareWithTable.getSchema().getName(), compareWithTable.getName(),
					this.toProfile.getName());
        }
        else {
            // The schema prefix keeps its trailing dot, so schema S and object T produce "S."
            // followed by "T". For objects other than a Table the prefix stays empty and the name
            // appears bare.
            String schemaName = "";
            if (this.comparisonObject instanceof Table) {
                schemaName = ((Table) this.comparisonObject).getSchema().getName() + ".";
            }
            
            // toProfile, referenceObject and comparisonObject must be non-null here.
            headerLabel = MessageFormat.format(Messages.CompareDataPanel_10,
					this.objectType.toString(), this.fromSchemaName, this.referenceObject.getName(),
					this.toProfile.getName(), schemaName, this.comparisonObject.getName());
        }
        
        return headerLabel;
	}
}
