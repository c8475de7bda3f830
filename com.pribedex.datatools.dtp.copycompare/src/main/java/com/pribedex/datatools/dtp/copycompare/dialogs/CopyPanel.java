package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;

import java.text.MessageFormat;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabItem;

public class CopyPanel extends CCDTabbedAbstractPanel
{
	/**
	 * Constructor - this creates the header message area and the tab folder in which we will hold the panels
	 * used to generates the various DDL used by Copy Object and Data.
	 * @param m_parent - the parent composite on which we will build the SWT widgets for this class
	 * @param style - our SWT style
	 * @param dialog - the dialog we belong to
	 * @param _type - controls the DDL that will be produced
	 */
	public CopyPanel(Composite m_parent, int style, CCDTabbedAbstractDialog dialog,
				  CatalogUtils.ObjectType _type, String refConnProfileName, String refSchemaName,
				  DatabaseDefinition _databaseDefinition) 
	{
		super(m_parent, style, dialog, _type, refConnProfileName, refSchemaName, _databaseDefinition);
	}
	
	/**
	 * createHeaderMessage - the title message describes both the reference and copy to objects using the configuration
	 * description of the reference object
	 */	
	public final String createHeaderMessage()
	{
		String headerLabel = "";
		// Schema and user copies name no single object, so they use the shorter message without a
		// quoted object name or a separate target object name.
		if (objectType != CatalogUtils.ObjectType.SCHEMA && objectType != CatalogUtils.ObjectType.USER)
		{
		    //Make sure that the database name and the object name are quoted if necessary to match the quoted object name in the title
		    String toName=dialog.getToSchemaName();
		    // For triggers, the target name becomes schema.trigger, using the comparison object's
		    // quoted name, so the title matches the quoted name shown for the reference object.
		    if(objectType == CatalogUtils.ObjectType.TRIGGER)
			{
		    	toName += "."+dialog.quoteName(comparisonObject.getName(), false);
			}
		    // Arguments fill placeholders 0 to 5 in this order: type, source schema, quoted
		    // reference name, source profile, target profile, target name.
		    headerLabel = MessageFormat.format(Messages.CopyPanel_2, 
		    		objectType.toString(), 
		    		fromSchemaName, 
		    		dialog.quoteName(referenceObject.getName(), false), 
		    		fromProfileName,
		    		toProfile.getName(), 
		    		toName);
		}
		else
		{
			headerLabel = MessageFormat.format (Messages.CopyPanel_4,
        		objectType.toString(),      			        		
        		fromSchemaName,
        		fromProfileName,        		
        		toProfile.getName(),
        		dialog.getToSchemaName());				
		}
		
		return (headerLabel);	
	}
	
	/**
	 * createTabArea
	 */
	public final void createTabArea() 
	{
		TabItem tabItem = new TabItem(tabFolder,SWT.NONE);
		String itemText="";
		itemText = Messages.CopyPanel_5;
		tabItem.setText(itemText);
		tabItem.setToolTipText (Messages.CopyPanel_6);

		//Create the object with the DDL in it
		Composite tabControl = new CopyDDLScriptPanel(tabFolder, SWT.NONE, objectType, databaseDefinition);
		tabItem.setControl(tabControl);
		tabControls.add(tabControl);
		// The DDL panel must implement ICCDTabElement, or this cast throws ClassCastException.
		tabs.add((ICCDTabElement)tabControl);

		this.currentControl=tabControl;

		//Now initialize the controls that we have created
		for (ICCDTabElement tabElement : tabs) 
		{
			tabElement.initialize(dialog);
		}

		//Note: Since this is the first call to setActiveState this call must occur after all of the tablecontrols have been initialized.
		if(this.currentControl instanceof ICCDTabElement)
			((ICCDTabElement)this.currentControl).setActiveState(true);
		
		// There is only one tab, so index 0 is the DDL tab.
		tabFolder.setSelection(0);

		CopyCompareObjectUtilities.assignHelpContext(this, "copyobject"); //$NON-NLS-1$
	}	
}
