package com.pribedex.datatools.dtp.connectivity.db.teradata;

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

public final class EnterNewJDBCPropertyPanel extends Composite
{
	private EnterNewJDBCPropertyDialog dialog = null;
	private Text jdbcPropertyNameText;
	private Text jdbcPropertyValueText;
	private String propertyName = null;
	private String propertyValue = null;
	private String errorMessage = null;
	private boolean confirmed = false;
	private Composite buttonHolder = null;
	private Button okButton = null;
	private Button cancelButton = null;
	
	/**
	 * a panel for entering a new Teradata JDBC User Property
	 * 
	 * @param parent the parent control
	 * @param style the style for the control
	 * @param theDialog the dialog containing this control
	 */
	public EnterNewJDBCPropertyPanel(Composite parent, int style, EnterNewJDBCPropertyDialog theDialog)
	{
		super(parent, style);
		this.setLayout(new FillLayout());
		this.dialog = theDialog;
		dialog.setMessage(Messages.EnterNewJDBCPropertyPanel_0);
		
		GridData panelLayoutData = new GridData();
		panelLayoutData.horizontalAlignment = GridData.END;
		panelLayoutData.verticalAlignment = GridData.CENTER;
	
		this.setSize(new Point(300, 200));
		final Composite theContents = this;
		
		Group group = new Group(theContents, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		group.setLayout(gridLayout);
		
		// add entry field for the property name
		Label jdbcPropertyNameLabel = new Label(group, SWT.NONE);
		GridData gridData = new GridData ();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.CENTER;
		
		jdbcPropertyNameLabel.setLayoutData(gridData);
		jdbcPropertyNameLabel.setText(Messages.EnterNewJDBCPropertyPanel_1);
		jdbcPropertyNameLabel.setToolTipText(Messages.EnterNewJDBCPropertyPanel_2);

		jdbcPropertyNameText = new Text(group, SWT.BORDER); 
		// add listener to the entry field
		jdbcPropertyNameText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent event)
			{
					// ensure that the property name is valid
					final String data = jdbcPropertyNameText.getText();
					// Empty text, ',' and '=' are rejected in both fields; getProperty joins the
					// two as name=value, so an '=' inside either part would blur where the name
					// ends.
					if(data == null || !(data.length() > 0) || data.contains(",") || data.contains("="))
					{
						errorMessage = createErrorMessage(data);
						dialog.setErrorMessage(errorMessage);
						jdbcPropertyNameText.setForeground(jdbcPropertyNameText.getDisplay().getSystemColor(SWT.COLOR_RED));
						okButton.setEnabled(false);
						// Cleared on invalid input so the OK handler and getProperty treat the
						// name as missing.
						propertyName=null;
					}
					else
					{
						// Clears the message even if the other field is still invalid; its message
						// returns on its next edit or on OK.
						dialog.setErrorMessage(null);
						jdbcPropertyNameText.setForeground(jdbcPropertyNameText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
						// Enables OK from this field alone; the OK handler re-checks both fields
						// before closing.
						okButton.setEnabled(true);
						propertyName=data;
					}
				}

		});

		GridData gdJdbcPropertyText = new GridData(GridData.FILL, SWT.CENTER, true, false);
		jdbcPropertyNameText.setLayoutData(gdJdbcPropertyText);
		
		// add entry field for the property value
		Label jdbcPropertyValueLabel = new Label(group, SWT.NONE);
		GridData valueLabelData = new GridData ();
		valueLabelData.horizontalAlignment = GridData.FILL;
		valueLabelData.verticalAlignment = GridData.CENTER;
		
		jdbcPropertyValueLabel.setLayoutData(valueLabelData);
		jdbcPropertyValueLabel.setText(Messages.EnterNewJDBCPropertyPanel_3);
		jdbcPropertyValueLabel.setToolTipText(Messages.EnterNewJDBCPropertyPanel_4);

		jdbcPropertyValueText = new Text(group, SWT.BORDER); 
		// add listener to the entry field
		jdbcPropertyValueText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent event)
			{
					final String data = jdbcPropertyValueText.getText();
					if(data == null || !(data.length() > 0) || data.contains(",") || data.contains("="))
					{
						errorMessage = createErrorMessage(data);
						dialog.setErrorMessage(errorMessage);
						jdbcPropertyValueText.setForeground(jdbcPropertyValueText.getDisplay().getSystemColor(SWT.COLOR_RED));
						okButton.setEnabled(false);
						// Cleared on invalid input so a later OK sees the value as missing.
						propertyValue = null;
					}
					else
					{
						dialog.setErrorMessage(null);
						jdbcPropertyValueText.setForeground(jdbcPropertyValueText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
						okButton.setEnabled(true);
						propertyValue=data;
					}
				}

		});

		GridData valueTextData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		jdbcPropertyValueText.setLayoutData(valueTextData);

		
		// Add buttons for the dialog
		createActionButtons(group);
			
		// Provide help for this panel
		PlatformUI.getWorkbench().getHelpSystem().setHelp(
				this,
				"com.pribedex.datatools.dtp.connectivity.db.teradata.jdbcUserProperty");
	}

	/**
	 * create an error message based on the data that has been entered
	 * 
	 * @param data the data for which a message is being generated
	 * @return the error message
	 */
	private String createErrorMessage(String data)
	{
		// Null or empty is tested first so the contains calls below never see null.
		if(data == null || data!= null && data.length() == 0)
		{
			// the data is missing
			return Messages.EnterNewJDBCPropertyPanel_5;
		}
		else if(data.contains(","))
		{
			return Messages.EnterNewJDBCPropertyPanel_7;
		}
		else if(data.contains("="))
		{
			return Messages.EnterNewJDBCPropertyPanel_9;
		}
		// Not reached from the listeners, which call this only for empty text or text holding ','
		// or '='.
		return Messages.EnterNewJDBCPropertyPanel_10;
	}
	
	/**
	 * Create the buttons for OK and CANCEL
	 * 
	 * @param group the parent control containing these buttons
	 */
	private void createActionButtons(Group group)
	{
		GridData gridData = new GridData (SWT.CENTER, SWT.CENTER, false, false, 2, 1);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 5;

		gridLayout.makeColumnsEqualWidth = true;
		
		buttonHolder = new Composite(group, SWT.NULL);
		buttonHolder.setLayout(gridLayout);
		buttonHolder.setLayoutData(gridData);
		GridData gridDataOK = new GridData(GridData.FILL, SWT.CENTER, false, false);
		okButton = new Button(buttonHolder,SWT.NONE);
		// Reuses the OK and Cancel texts of EnterJDBCPropertyValuePanel so both dialogs show the
		// same labels.
		okButton.setText(Messages.EnterJDBCPropertyValuePanel_0);
		okButton.setToolTipText(Messages.EnterJDBCPropertyValuePanel_1);
		okButton.setLayoutData(gridDataOK);
		
		// add listener to OK button
		okButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// only allow property if both fields are valid
				if(propertyName != null && propertyName.trim().length() > 0 && 
						propertyValue != null && propertyValue.trim().length() > 0)
				{
					confirmed = true;
					dialog.close();
				}
				else
				{
					String message = null;
					// The name counts as missing when null, empty or whitespace-only.
					if(propertyName == null || propertyName.trim().length() == 0)
					{
						// the name of the property is missing
						message = Messages.EnterNewJDBCPropertyPanel_11;
					}
					else
					{
						// the value of the property is missing
						message = Messages.EnterNewJDBCPropertyPanel_12;
					}
					dialog.setErrorMessage(message);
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
				// Both cleared so getProperty returns null after cancel.
				propertyName = null;
				propertyValue = null;
				dialog.close();
			}
		});
	}
	
	/**
	 * return the property entered by the user
	 * 
	 * @return the property in the format: name=value
	 */
	public String getProperty() 
	{
		// Null means the dialog was not closed with OK or no valid name; after OK both parts
		// are non-blank. Example: name "x" and value "1" give "x=1".
		if(!confirmed || propertyName == null)
		{
			return null;
		}
		return new StringBuilder(propertyName).append("=").append(propertyValue).toString();
	}
}
