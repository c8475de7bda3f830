/*
 * A panel that collects the value for one chosen JDBC property, with a single text field and its
 * own OK and Cancel buttons inside an EnterJDBCPropertyValueDialog. Every edit of the field runs
 * validPropertyData, which picks a rule from the selected property. The result then sets the
 * dialog's error message, turns the text red or black, enables or disables OK and updates
 * dataValid. OK stores the text and closes the dialog only when the data is valid and not blank,
 * while Cancel clears the value and closes. Callers read getPropertyValue after the dialog has
 * closed.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import com.pribedex.datatools.util.validation.IValidator;
import com.pribedex.datatools.util.validation.IntegerRangeValidator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public final class EnterJDBCPropertyValuePanel extends Composite
	{
		/**
		 * Compared by identity in validPropertyData to choose which check applies; properties not
		 * named there accept any text.
		 */
		private AddPropertyDialog.JDBCProperties selectedProperty = null;
		private EnterJDBCPropertyValueDialog dialog = null;
		private Text jdbcPropertyText;
		/**
		 * Stays null unless OK is pressed with valid, non-blank text; Cancel resets it to null.
		 */
		private String propertyValue = null;
		/**
		 * Written by validPropertyData only when a check fails, and read right after by the modify
		 * listener.
		 */
		private String errorMessage = null;
		private final static int MAX_NAME_LENGTH = 30;
		private final static long MAX_PORT_NUMBER = 65535L;
		private IntegerRangeValidator portValidator = null;
		private Composite buttonHolder = null;
		private Button okButton = null;
		private Button cancelButton = null;
		/**
		 * OK checks this flag, and before any edit the field is empty, so OK's blank check still
		 * keeps the dialog open.
		 */
		private boolean dataValid = true;//assume it is valid at first
	
		public EnterJDBCPropertyValuePanel(Composite parent, int style, EnterJDBCPropertyValueDialog theDialog, AddPropertyDialog.JDBCProperties property)
		{
			super(parent, style);
			this.setLayout(new FillLayout());
			portValidator = new IntegerRangeValidator(MAX_PORT_NUMBER);
			this.dialog = theDialog;
			dialog.setMessage(Messages.EnterJDBCPropertyValuePanel_8+" ["+property.toString()+"]");
			this.selectedProperty = property;
			
			GridData panelLayoutData = new GridData();
			panelLayoutData.horizontalAlignment = GridData.END;
			panelLayoutData.verticalAlignment = GridData.CENTER;
		
			this.setSize(new Point(300, 200));
			final Composite theContents = this;
			
			// The group fills the panel through the FillLayout. Its two-column grid puts the label
			// and the text on one row and the button row below.
			Group group = new Group(theContents, SWT.NULL);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			group.setLayout(gridLayout);
			
			Label jdbcPropertyValueLabel = new Label(group, SWT.NONE);
			GridData gridData = new GridData ();
			gridData.horizontalAlignment = GridData.FILL;
			gridData.verticalAlignment = GridData.CENTER;
			
			jdbcPropertyValueLabel.setLayoutData(gridData);
			jdbcPropertyValueLabel.setText(Messages.EnterJDBCPropertyValuePanel_2);
			jdbcPropertyValueLabel.setToolTipText(Messages.EnterJDBCPropertyValuePanel_8);

			jdbcPropertyText = new Text(group, SWT.BORDER); 
			// The listener uses okButton, which is only assigned later by createActionButtons, so
			// no text may be set on this field before that call.
			jdbcPropertyText.addModifyListener(new ModifyListener()
			{
				public void modifyText(ModifyEvent event)
				{
						final String data = jdbcPropertyText.getText();
						if(validPropertyData(data))
						{
							dialog.setErrorMessage(null);
							jdbcPropertyText.setForeground(jdbcPropertyText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
							okButton.setEnabled(true);
							dataValid = true;
						}
						else
						{
							dialog.setErrorMessage(errorMessage);
							jdbcPropertyText.setForeground(jdbcPropertyText.getDisplay().getSystemColor(SWT.COLOR_RED));
							okButton.setEnabled(false);
							dataValid = false;
						}
					}

			});
	
			GridData gdJdbcPropertyText = new GridData(GridData.FILL, SWT.CENTER, true, false);
			jdbcPropertyText.setLayoutData(gdJdbcPropertyText);
			
			createActionButtons(group);
			
			// Provide help for this panel
			PlatformUI.getWorkbench().getHelpSystem().setHelp(
					this,
					"com.pribedex.datatools.dtp.connectivity.db.teradata.jdbcProperty");
		}
		
		/**
		 * determine if the value entered by the user is valid
		 * 
		 * @param data the data to be validated
		 * @return true if the data is valid
		 */
		private boolean validPropertyData(String data)
		{
			// The branches are exclusive, and a property matching none of them falls through to
			// the final true.
			if(selectedProperty == AddPropertyDialog.JDBCProperties.COMPAT_GETSCHEMA ||
					selectedProperty == AddPropertyDialog.JDBCProperties.COMPAT_GETTABLE ||
					selectedProperty == AddPropertyDialog.JDBCProperties.LOB_TEMP_TABLE ||
					selectedProperty == AddPropertyDialog.JDBCProperties.NEW_PASSWORD)
			{
				// A 31-character value is rejected and a 30-character value is accepted.
				if(data.length()> MAX_NAME_LENGTH)// max name length is 30
				{
					errorMessage = Messages.EnterJDBCPropertyValuePanel_3;
					return false;
				}
			}
			else if(selectedProperty == AddPropertyDialog.JDBCProperties.DBS_PORT)
			{				
				// The range validator runs first, and the parse below also requires the text to
				// fit a Java int; both failures give the same message.
				if(portValidator.checkValidity(data, null) != IValidator.ValidationStatus.IS_VALID)
				{
					errorMessage = Messages.EnterJDBCPropertyValuePanel_4;
					return false;
				}
				try
				{
					// The parsed number is discarded; only whether parseInt throws matters.
					@SuppressWarnings("unused")
					int number = Integer.parseInt(data);
				}
				catch (Exception e)
				{
					errorMessage = Messages.EnterJDBCPropertyValuePanel_4;
					return false;
				}
			}
			else if(selectedProperty == AddPropertyDialog.JDBCProperties.SESSIONS ||
					selectedProperty == AddPropertyDialog.JDBCProperties.TNANO	||
					selectedProperty == AddPropertyDialog.JDBCProperties.TSNANO)
			{
				// Only parsability is checked, so "" and "12a" fail while "-3" and "+5" pass.
				try
				{
					@SuppressWarnings("unused")
					int number = Integer.parseInt(data);
				}
				catch (Exception e)
				{
					errorMessage = Messages.EnterJDBCPropertyValuePanel_6;
					return false;
				}
			}
			return true;
		}
		
		/**
		 * create the action/command buttons for the dialog
		 * 
		 * @param group the parent control
		 */
		private void createActionButtons(Group group)
		{
			// Spans both grid columns so the centred button row sits under the label and text.
			GridData gridData = new GridData (SWT.CENTER, SWT.CENTER, false, false, 2, 1);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			gridLayout.marginWidth = 5;
	
			// Gives OK and Cancel the same width whatever their label lengths.
			gridLayout.makeColumnsEqualWidth = true;
			
			buttonHolder = new Composite(group, SWT.NULL);
			buttonHolder.setLayout(gridLayout);
			buttonHolder.setLayoutData(gridData);
			GridData gridDataOK = new GridData(GridData.FILL, SWT.CENTER, false, false);
			okButton = new Button(buttonHolder,SWT.NONE);
			okButton.setText(Messages.EnterJDBCPropertyValuePanel_0);
			okButton.setToolTipText(Messages.EnterJDBCPropertyValuePanel_1);
			okButton.setLayoutData(gridDataOK);
			
			// add listener to OK button
			okButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					String value = jdbcPropertyText.getText();
					// Whitespace-only text such as "   " leaves propertyValue null, and the dialog
					// stays open without showing a message.
					if(!dataValid || value == null || !(value.trim().length() > 0))
					{
						propertyValue=null;
					}
					else
					{
						// The untrimmed text is kept, so surrounding spaces reach the caller.
						propertyValue=value;
						dialog.close();
					}
				}
			});
			
			GridData gridDataCN = new GridData(GridData.FILL, SWT.CENTER, false, false);
			cancelButton = new Button(buttonHolder,SWT.NONE);
			cancelButton.setText(Messages.EnterJDBCPropertyValuePanel_5);
			cancelButton.setToolTipText(Messages.EnterJDBCPropertyValuePanel_7);
			cancelButton.setLayoutData(gridDataCN);
			
			// add listener to CANCEL button
			cancelButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e) 
				{
					propertyValue = null;
					dialog.close();
				}
			});
		}
		
		/**
		 * get the property value entered by the user
		 * 
		 * @return the JDBC property value
		 */
		public String getPropertyValue()
		{
			// Returns null after Cancel, or when the dialog closed without a valid OK.
			return propertyValue;
		}
}
