package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.copycompare.CompareRules;

import java.text.MessageFormat;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.impl.TableImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabItem;

/**
 * This panel contains the tabs of the Compare Definition dialog.
 *
 * @see CCDTabbedAbstractPanel 
 * @see CompareDefinitionDialog 
 */
public final class CompareDefinitionPanel extends CCDTabbedAbstractPanel 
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
	public CompareDefinitionPanel(Composite parent, int style,
						  CCDTabbedAbstractDialog theDialog,
						  CatalogUtils.ObjectType objectType, String fromProfileName,
						  String fromSchemaName, DatabaseDefinition dbDef) {
		super(parent, style, theDialog, objectType, fromProfileName, fromSchemaName, dbDef);
	}

	/**
	 * Create all of the tabs and controls that will go into the CompareDefinitionDialog panel.
	 */
	public void createTabArea() {
    	// --------------
		// DDL side by side
		// --------------
        TabItem tabItem = new TabItem(this.tabFolder, SWT.NONE);
        String itemText = Messages.CompareDefinitionPanel_0;
        tabItem.setText(itemText);
        tabItem.setToolTipText(Messages.CompareDefinitionPanel_1);
        Composite tabControl = (Composite) new DefinitionSideBySidePanel(this.tabFolder, SWT.NONE, 
        							this.objectType, this.referenceObject, this.comparisonObject,
        							this.databaseDefinition);
        tabItem.setControl(tabControl);
	    this.tabControls.add(tabControl);
	    this.tabs.add((ICCDTabElement) tabControl);
	    // Making the side-by-side tab current lets the selection listener deactivate it when the
	    // user switches tabs.
	    this.currentControl = tabControl;
	    
	    // --------------
		// CHANGES ('DIFFERENCE')
		// --------------
	    // The difference tab is only shown for tables, routines,
	    // user-defined types, triggers and indexes.
	    if ((this.referenceObject instanceof TableImpl)
	    	|| (this.referenceObject instanceof Routine)
	    	|| (this.referenceObject instanceof UserDefinedType)
	    	|| (this.referenceObject instanceof Trigger)
	    	|| (this.referenceObject instanceof Index)
	    ) {
	    	// The TableImpl check matches that implementation class, not the Table interface. For
	    	// any other object type the panel has one tab, and tabs holds one element.
	    	tabItem = new TabItem(this.tabFolder, SWT.NONE);
	    	itemText = Messages.CompareDefinitionPanel_2;
	    	tabItem.setText(itemText);
	    	tabItem.setToolTipText(Messages.CompareDefinitionPanel_3);
	    	tabControl = (Composite) new ShowDefinitionDiffPanel(this.tabFolder, SWT.NONE,
	    			this.objectType, this.referenceObject, this.comparisonObject, this.databaseDefinition);
	        tabItem.setControl(tabControl);
		    this.tabControls.add(tabControl);
		    this.tabs.add((ICCDTabElement) tabControl);
	    }
        	
	    // perform any final initialization of the tab...
	    for( ICCDTabElement tabElement : tabs) {
	    	// Initialization runs after every tab exists, in tab order.
	    	tabElement.initialize(this.dialog);
	    }
	    
	    // The first tab is activated directly because TabFolder.setSelection does not fire the
	    // selection listener.
	    if( currentControl instanceof ICCDTabElement) {
	    	((ICCDTabElement)currentControl).setActiveState(true);
		}
	    
	    // By default always start on the first panel
	    this.tabFolder.setSelection(0);
	    
	    // Attaches the "comparedefinition" help context to this panel.
	    CopyCompareObjectUtilities.assignHelpContext(this, "comparedefinition");
	}
	
	/**
	 * Creates a somewhat-generic message for the message area
	 * based on the object which has been selected.
	 */
	public String createHeaderMessage() {
        
		// A buffer is used because the target name is appended after the formatted text.
		StringBuffer headerLabel = new StringBuffer();
		
        // ------------------------
        // GENERATE THE HEADER MESSAGE
		// ------------------------
        // Compare Definition

        if (CompareRules.diffOK(this.referenceObject, this.comparisonObject) ) {
        	// The message will be something like:
        	// Comparing table PROFILE.DBNAME.TABLENAME to PROFILE.DBNAME.TABLENAME
            
        	CatalogUtils.ObjectType compObjType = CopyCompareObjectUtilities.getObjectType(this.comparisonObject);
        	
        	// When both objects have the same type, plural is "S " and no type name follows. When
        	// the types differ, plural is a single space and compTypeStr holds a space plus the
        	// comparison type, for example " VIEW".
        	String plural = "S ";
        	String compTypeStr = "";
        	// getObjectType must return non-null for comparisonObject, or this call throws
        	// NullPointerException.
        	if (! compObjType.equals(this.objectType)) {
        		plural = " ";
        		compTypeStr = " " + compObjType.toString();
        	}
        	String fromObjName = this.fromSchemaName;
            // Schemas and users are named by the schema alone. Every other type gets schema plus
            // "." plus the quoted object name, for example DB.MYTABLE.
            if(this.objectType!= CatalogUtils.ObjectType.SCHEMA && this.objectType!= CatalogUtils.ObjectType.USER){
            	fromObjName = fromObjName + "." + this.dialog.quoteName(this.referenceObject.getName(), false);  //$NON-NLS-1$
            }
        	headerLabel.append(MessageFormat.format( Messages.CompareDefinitionPanel_9,
										this.objectType.toString(), plural,
										this.fromProfileName, fromObjName,
										compTypeStr, this.toProfile.getName()));

            // The target name is appended after the formatted message, so
            // Messages.CompareDefinitionPanel_9 must end where the target name belongs.
            if(this.objectType!= CatalogUtils.ObjectType.SCHEMA && this.objectType!= CatalogUtils.ObjectType.USER){
	        	String toObjName = this.dialog.getToSchemaName()+"."+ this.dialog.quoteName(this.comparisonObject.getName(), false);   //$NON-NLS-1$
	        	headerLabel.append(toObjName);
	        }
	        else{
	        	headerLabel.append(this.dialog.getToSchemaName());
	        }
        }
        else {
            headerLabel.append(MessageFormat.format(Messages.CompareDefinitionPanel_12,
									this.fromProfileName,
									this.fromSchemaName, this.referenceObject.getName(),
									this.toProfile.getName(), this.comparisonObject.getName()));
        }
        return headerLabel.toString();
	}
}
