package com.pribedex.datatools.dtp.connectivity.db.teradata;

import com.pribedex.datatools.dtp.connectivity.db.teradata.AddPropertyDialog.JDBCProperties;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Panel containing controls for selecting the JDBC property
 * name/values to be added to the connection properties.
 *
 *
 */
public final class AddPropertyPanel extends Composite
{

    /** Combo with list of defined values for known JDBC properties */
    private Combo selectValueCombo;

    /** Combo with list of known JDBC properties */
    private Combo selectPropertyCombo;

    /** Selected JDBC property */
    private JDBCProperties selectedProperty = null;

    /** Selected value for the defined JDBC property */
    private String selectedValue = null;

    /** List of known JDBC properties */
    private JDBCProperties[] propertyValues = JDBCProperties.values();

    /** Dialog's shell*/
    private Shell parentShell;

    /**
     * Constructor for AddPropertyPanel
     *
     * @param parent
     * @param style
     * @param dialog
     */
    public AddPropertyPanel(Composite parent, int style, AddPropertyDialog dialog)
    {
        super(parent, style);

        // Kept so the entry dialogs opened from the listeners are parented to this dialog's shell.
        this.parentShell = parent.getShell();

        GridLayout gridLayout1 = new GridLayout();
        setLayout(gridLayout1);
        // Dialog message
        dialog.setMessage(Messages.AddPropertyPanel_0);

        // Layout for the group
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;

        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.grabExcessHorizontalSpace = true;

        // Contains the widgets for choosing the JDBC properties
        Group jdbcPropertiesGroup = new Group(this, SWT.NONE);
        jdbcPropertiesGroup.setText(Messages.AddPropertyPanel_1);
        jdbcPropertiesGroup.setLayout(gridLayout);
        jdbcPropertiesGroup.setLayoutData(gridData);

        // Label for select property combo list
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.verticalAlignment = GridData.CENTER;
        gridData1.grabExcessHorizontalSpace = true;

        Label selectJdbcPropertyLabel = new Label(jdbcPropertiesGroup, SWT.NONE);
        selectJdbcPropertyLabel.setText(Messages.AddPropertyPanel_2);
        selectJdbcPropertyLabel.setToolTipText(Messages.AddPropertyPanel_5);
        selectJdbcPropertyLabel.setLayoutData(gridData1);

        // Label for select value combo list
        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = GridData.FILL;
        gridData2.verticalAlignment = GridData.CENTER;
        gridData2.grabExcessHorizontalSpace = true;

        Label selectPropertyValueLabel = new Label(jdbcPropertiesGroup, SWT.NONE);
        selectPropertyValueLabel.setText(Messages.AddPropertyPanel_4);
        selectPropertyValueLabel.setToolTipText(Messages.AddPropertyPanel_6);
        selectPropertyValueLabel.setLayoutData(gridData2);

        // Combo list of JDBC properties
        GridData gridData3 = new GridData();
        gridData3.horizontalAlignment = GridData.FILL;
        gridData3.verticalAlignment = GridData.CENTER;
        gridData3.grabExcessHorizontalSpace = true;

        // READ_ONLY means values come only from items; typed values get in by replacing an item's
        // text with setItem.
        selectPropertyCombo = new Combo(jdbcPropertiesGroup, SWT.READ_ONLY);
        selectPropertyCombo.setVisibleItemCount(10);
        // Create a combo list with property names
        selectPropertyCombo.setItems(getJDBCPropertyNames());
        // Add a prompt entry at the top
        selectPropertyCombo.add(Messages.AddPropertyPanel_3, 0);
        // Index 0 is the prompt, so each later index is one more than the property's position in
        // propertyValues; handlePropertySelection relies on this offset.
        selectPropertyCombo.select(0);

        // add selection listener for tracking user selections
        selectPropertyCombo.addSelectionListener(new SelectionAdapter()
        {

            /**
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             * 
             * {@inheritDoc}
             */
            @Override
            public void widgetSelected(SelectionEvent e)
            {

                handlePropertySelection(e);

            }

        });

        selectPropertyCombo.setLayoutData(gridData3);

        // Combo list of property values
        GridData gridData4 = new GridData();
        gridData4.horizontalAlignment = GridData.FILL;
        gridData4.verticalAlignment = GridData.CENTER;
        gridData4.grabExcessHorizontalSpace = true;

        // Has no items until a property is chosen; getSelectedValue returns null until then.
        selectValueCombo = new Combo(jdbcPropertiesGroup, SWT.READ_ONLY);

        // add selection listener for tracking user selections
        selectValueCombo.addSelectionListener(new SelectionAdapter()
        {

            /**
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             * 
             * {@inheritDoc}
             */
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // selectedProperty is set before this combo gets any items, so it is non-null
                // whenever an item can be chosen.
                String[] values = selectedProperty.getValues();

                // Reads from the enum's array by index, not the combo text, so an item replaced by
                // a typed value maps back to the placeholder and reopens the entry dialog.
                selectedValue = values[selectValueCombo.getSelectionIndex()];

                if (selectedValue.equals(Messages.AddPropertyDialog_26))
                {
                    // Keep the item's current text unless a new value is entered
                    selectedValue = selectValueCombo.getItem(selectValueCombo.getSelectionIndex());
                    // display dialog for entering value
                    EnterJDBCPropertyValueDialog dialog = new EnterJDBCPropertyValueDialog(parentShell, selectedProperty);
                    if (dialog.open() == Window.OK)
                    {
                        String newPropValue = dialog.getPropertyValue();
                        // Cancel, null or the placeholder itself leave the item unchanged.
                        if (newPropValue != null && !newPropValue.equals(Messages.AddPropertyDialog_26))
                        {
                            selectedValue = dialog.getPropertyValue();
                            //   Add new property value to list
                            selectValueCombo.setItem(selectValueCombo.getSelectionIndex(),
                                                     selectedValue);
                        }
                    }

                }
            }

        });

        selectValueCombo.setLayoutData(gridData4);

        // Registers this panel's help context id with the workbench help system.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
                                                          "com.pribedex.datatools.dtp.connectivity.db.teradata.addProperty"); //$NON-NLS-1$

    }

    @Override
    protected void checkSubclass()
    {
        // Disable the check that prevents subclassing of SWT components
    }

    /**
     * Build the list of JDBC property names for display
     * @return
     */
    private String[] getJDBCPropertyNames()
    {
        // Names follow enum declaration order, so combo index minus one gives the position in
        // propertyValues.
        String[] list = new String[this.propertyValues.length];
        for (int i = 0; i < propertyValues.length; i++)
        {
            list[i] = this.propertyValues[i].toString();
        }
        return list;
    }

    /**
     * Handles processing when a property is selected.  Locates the corresponding
     * property values and displays them in the dropdown list.
     * @param event
     */
    private void handlePropertySelection(SelectionEvent event)
    {
        // Get the selected index.  Index 0 is the prompt entry, not a property.
        int index = this.selectPropertyCombo.getSelectionIndex();
        // Reselecting the prompt keeps the previous property and value.
        if (index > 0)
        {
            // We need to back off 1 to account for the prompt entry in the dropdown
            index--;

            // Set the selected property and populate the corresponding values
            this.selectedProperty = this.propertyValues[index];
            String[] values = this.selectedProperty.getValues();
            // Replaces any typed value left from an earlier property with the enum's defaults.
            this.selectValueCombo.setItems(values);
            this.selectValueCombo.setEnabled(true);
            this.selectValueCombo.select(0);
            // Drop any value chosen for a previously selected property
            this.selectedValue = null;

            // Check for user defined property
            if (selectedProperty == JDBCProperties.USER_ENTERED_PROPERTY)
            {
                // Display dialog to user to enter new property
                EnterNewJDBCPropertyDialog propDialog = new EnterNewJDBCPropertyDialog(parentShell);
                if (propDialog.open() == Window.OK)
                {
                    String newPropValue = propDialog.getProperty();
                    // A null result, or one equal to the enum name, leaves the placeholder in
                    // place.
                    if (newPropValue != null && !newPropValue.equals(JDBCProperties.USER_ENTERED_PROPERTY.name()))
                    {
                        // Add new property to list
                        selectedValue = newPropValue;
                        // The typed property replaces item 0, so the combo text and
                        // getSelectedValue agree.
                        selectValueCombo.setItem(0, selectedValue);
                    }
                }
            }
            else if (values[0].equals(Messages.AddPropertyDialog_26))
            {
                // Property selected has no values defined that we know about,
                // so ask user to enter one
                EnterJDBCPropertyValueDialog dialog = new EnterJDBCPropertyValueDialog(parentShell, selectedProperty);
                // Opened at once because the only or first value is the enter-a-value placeholder.
                if (dialog.open() == Window.OK)
                {
                    String newPropValue = dialog.getPropertyValue();
                    if (newPropValue != null && !newPropValue.equals(Messages.AddPropertyDialog_26))
                    {
                        selectedValue = dialog.getPropertyValue();
                        //   Add new property value to list
                        this.selectValueCombo.setItem(this.selectValueCombo.getSelectionIndex(),
                                                      selectedValue);
                    }
                }
            }
        }
    }

    /**
     * Gets the selected JDBC property
     * 
     * @return the selectedProperty
     */
    public JDBCProperties getSelectedProperty()
    {
        return this.selectedProperty;
    }

    /**
     * Gets the value selected for the JDBC property.
     * 
     * @return the selectedValue
     */
    public String getSelectedValue()
    {
        // Falls back to the first item and caches it, e.g. "8" for SESSIONS. If that item is the
        // placeholder, the dialog adds nothing.
        if (selectedValue == null)
        {
            String[] items = selectValueCombo.getItems();
            if (items != null && items.length > 0)
            {
                selectedValue = selectValueCombo.getItems()[0];
            }
        }
        return this.selectedValue;
    }
}
