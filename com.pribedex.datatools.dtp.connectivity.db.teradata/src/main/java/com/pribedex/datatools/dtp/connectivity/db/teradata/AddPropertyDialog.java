package com.pribedex.datatools.dtp.connectivity.db.teradata;

import com.ibm.icu.text.MessageFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.SortedMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for selecting the JDBC property
 * name/value to be added to the connection properties.
 *
 *
 */
public final class AddPropertyDialog extends TitleAreaDialog
{
    /** Property values for TRUE/FALSE selection */
    private static final String TRUE = "TRUE";
    private static final String FALSE = "FALSE";

    /** Property values for ON/OFF selection */
    private static final String ON = "ON";
    private static final String OFF = "OFF";

    /**
     * Enumeration containing the Teradata JDBC property names and a
     * list of possible property values used for looking up their value
     * in the view's dropdown list.
     */
    public enum JDBCProperties
    {
        /** ACCOUNT property */
        ACCOUNT(new String[]{Messages.AddPropertyDialog_26}),

        /** CHARSET property */
        CHARSET(new String[]{"ASCII", "KANJISJIS_0S", "KANJIEUC_0U", "LATIN9_0A", "LATIN1252_0A", "HANGULKSC5601_2R4", "SCHGB2312_1T0",
            "TCHBIG5_1R0", "UTF8", "UTF16"}), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$

        /** COMPAT_DBS property */
        COMPAT_DBS(new String[]{TRUE, FALSE}),

        /** COMPAT_ISAUTOINC property */
        COMPAT_ISAUTOINC(new String[]{TRUE, FALSE}),

        /** COMPAT_ISCURRENCY property */
        COMPAT_ISCURRENCY(new String[]{TRUE, FALSE}),

        /** COMPAT_ISSIGNED property */
        COMPAT_ISSIGNED(new String[]{TRUE, FALSE}),

        /** COMPAT_ISSEARCH property */
        COMPAT_ISSEARCH(new String[]{TRUE, FALSE}),

        /** COMPAT_ISREADONLY property */
        COMPAT_ISREADONLY(new String[]{TRUE, FALSE}),

        /** COMPAT_ISWRITABLE property */
        COMPAT_ISWRITABLE(new String[]{TRUE, FALSE}),

        /** COMPAT_ISDEFWRIT property */
        COMPAT_ISDEFWRIT(new String[]{TRUE, FALSE}),

        /** COMPAT_GETSCHEMA property */
        COMPAT_GETSCHEMA(new String[]{Messages.AddPropertyDialog_26}),

        /** COMPAT_GETTABLE property */
        COMPAT_GETTABLE(new String[]{Messages.AddPropertyDialog_26}),

        /** DBS_PORT property */
        DBS_PORT(new String[]{"1025", Messages.AddPropertyDialog_26}), //$NON-NLS-1$

        /** ENCRYPTDATA property */
        ENCRYPTDATA(new String[]{ON, OFF}),

        /** GOVERN property */
        GOVERN(new String[]{ON, OFF}),

        /** LOB_SUPPORT property */
        LOB_SUPPORT(new String[]{ON, OFF}),

        /** LOB_TEMP_TABLE property */
        LOB_TEMP_TABLE(new String[]{Messages.AddPropertyDialog_26}),

        /** LOG property */
        LOG(new String[]{"ERROR","INFO","DEBUG"}),

        /** NEW_PASSWORD property */
        NEW_PASSWORD(new String[]{Messages.AddPropertyDialog_26}),

        /** PARTITION property */
        PARTITION(new String[]{"DBC/SQL","MONITOR"}), //$NON-NLS-1$ //$NON-NLS-2$

        /** SESSIONS property */
        SESSIONS(new String[]{"8", Messages.AddPropertyDialog_26}), //$NON-NLS-1$

        /** SP_SPL property */
        SP_SPL(new String[]{"SPL","NOSPL"}), //$NON-NLS-1$ //$NON-NLS-2$

        /** TMODE property */
        TMODE(new String[]{"TERA", "ANSI", "DEFAULT"}), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        /** TNANO property */
        TNANO(new String[]{Messages.AddPropertyDialog_26}),

        /** TSNANO property */
        TSNANO(new String[]{Messages.AddPropertyDialog_26}),

        /** TYPE property */
        TYPE(new String[]{"DEFAULT","FASTLOAD","FASTEXPORT"}), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        /** USEXVIEWS property */
        USEXVIEWS(new String[]{OFF, ON}),

        /** USER_ENTERED_PROPERTY - property entered by the user */
        USER_ENTERED_PROPERTY(new String[]{Messages.AddPropertyDialog_27});

        /** Possible property values */
        private String[] values;

        /**
         * Constructor with initialization
         * @param possibleValues
         */
        JDBCProperties(String[] possibleValues)
        {
            // The array is stored as given, not copied, so every caller of getValues sees this
            // same array for the life of the constant.
            this.values = possibleValues;
        }

        /**
         * Return the possible values for a selected property.
         * @return
         */
        public String[] getValues()
        {
            // The panel indexes this array by value-combo position, so the order here must match
            // the order shown in the combo.
            return this.values;
        }

    };

    /** Property name */
    private String propertyName = null;

    /** Property value */
    private String propertyValue = null;

    /** Panel with property name and value selection controls */
    private AddPropertyPanel panel = null;

    /** Map to which selected properties are to be added */
    private SortedMap<JDBCProperties, String> propertyMap;


    /**
     * Constructor for AddPropertyDialog
     *
     * @param parentShell the parent Shell, or null to create a top-level Shell
     * @param theMap of connection properties to be associated with the profile when it's saved
     */
    public AddPropertyDialog(Shell parentShell, SortedMap<JDBCProperties, String> theMap)
    {
        super(parentShell);
        this.propertyMap = theMap;

        // Set dialog style to resizable
        setShellStyle(SWT.RESIZE | getShellStyle());
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     * 
     * @param parent
     * @return
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        final Composite theContents = (Composite) super.createDialogArea(parent);
        theContents.setLayout(new GridLayout(1, true));

        // The panel calls setMessage on this dialog while it is being built.
        this.panel = new AddPropertyPanel(theContents, SWT.NONE, this);

        int style = 0;
        style |= GridData.FILL_BOTH;
        GridData gridData = new GridData(style);
        gridData.horizontalSpan = 1;

        this.panel.setLayoutData(gridData);

        // Add dialog resize listener
        theContents.getShell().addShellListener(new ShellAdapter()
        {
            /**
             * Lays out the parent once, the first time the shell is activated.
             */
            @Override
            public void shellActivated(final ShellEvent event)
            {
                theContents.getShell().removeShellListener(this);
                // Lays out again once the shell has been activated, so the panel is sized against
                // the opened shell rather than the one at creation time.
                theContents.getParent().layout();
            }

        });

        return theContents;
    }

    /**
     * Opens this dialog.
     * 
     * @return
     */
    @Override
    public int open()
    {

        return super.open();
    }

    /**
     * userEnteredProperty - represents properties that are not defined in the JDBCProperties list.
     * The JDBCProperties list is used to populate a dropdown list of commonly used properties
     * displayed in the "select property" combo list.  System doesn't recognize property values for
     * user entered properties, so it just lets the user enter it and blindly adds it to the propertyMap.
     * Groups user entered properties into a single map entry.
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     * 
     * @param buttonId
     */
    protected void buttonPressed(int buttonId)
    {

        // Holds the typed name with its trailing equals, e.g. "FOO=" from "FOO=bar"; that form is
        // what is searched for in the combined user-entered string.
        String userProperty = null;

        // Only button 0 (OK) adds anything; every id, including cancel, still ends in doClose
        // below.
        if (buttonId == IDialogConstants.OK_ID)
        {
            // addNewProperty decides the final add; stillChecking is cleared once the user-entered
            // branch has settled replacement itself, so the generic duplicate check is skipped.
            boolean addNewProperty = true;
            boolean stillChecking = true;

            // Locate the selected property
            JDBCProperties property = panel.getSelectedProperty();
            // Stays null while the property combo shows its prompt entry, and nothing is added
            // then.
            if (property != null)
            {
                //  If a user entered property, check other business rules
                if (property == JDBCProperties.USER_ENTERED_PROPERTY)
                {
                    // Nothing to add if no property was entered
                    String propValue = panel.getSelectedValue();
                    // The placeholder means no property was typed in the entry dialog.
                    if (propValue.equals(Messages.AddPropertyDialog_27))
                    {
                        addNewProperty = false;
                    }
                    else
                    {
                        // Locate the equals between the property name and its value
                        int indx = propValue.indexOf("="); //$NON-NLS-1$
                        // A name of at least one character must come before the equals. With no
                        // equals, or one at position 0, both checks here are skipped and the
                        // value is simply appended to the user-entered entry.
                        if (indx > 0)
                        {
                            // Get the user-defined property name
                            userProperty = propValue.substring(0, indx + 1);
                            // Odd... but for user entered properties the equals is part of the property name
                            String mapValues = propertyMap.get(JDBCProperties.USER_ENTERED_PROPERTY);
                            // This search matches whole names ignoring case, as removeUserProperty
                            // does.
                            if (mapValues != null && ("," + mapValues.toUpperCase()).indexOf("," + userProperty.toUpperCase()) >= 0) //$NON-NLS-1$ //$NON-NLS-2$
                            {
                                // Substring up to the equals in order to parse out the property name
                                if (okToReplaceProperty(userProperty.substring(0, userProperty.length() - 1)))
                                {
                                    // User has already specified this property.  Remove the old one before we add the new one.
                                    removeUserProperty(mapValues, userProperty);
                                }
                                else
                                {
                                    // User chose not to replace the property, don't add new one
                                    addNewProperty = false;
                                }
                                // Replacement was settled here, so the generic check must not ask
                                // a second time.
                                stillChecking = false;
                            }
                            else
                            {
                                // check if a defined JDBC property was entered
                                try
                                {
                                    // A typed name that matches a known property in any case, e.g.
                                    // "tmode=ANSI", is checked against TMODE's entries. The switch
                                    // affects only this duplicate check; the add at the end still
                                    // uses the panel's selection.
                                    JDBCProperties userKey =
                                        JDBCProperties.valueOf(userProperty.substring(0, userProperty.length() - 1).toUpperCase());
                                    if (userKey != null)
                                        property = userKey;
                                }
                                catch (IllegalArgumentException e)
                                {
                                    // no match found
                                    stillChecking = false;
                                }
                            }

                        }
                    }
                }
                if (stillChecking && property != JDBCProperties.USER_ENTERED_PROPERTY)
                {
                    // A known property counts as present if it has its own key or was typed by
                    // hand inside the combined user-entered string.
                    boolean isUserEnteredProperty = userEnteredContainsProperty(property);
                    if (propertyMap.containsKey(property) || isUserEnteredProperty)
                    {
                        // Check with user to determine if they want to replace the existing property
                        if (okToReplaceProperty(property.toString()))
                        {
                            //Remove the old property before adding the new selected one
                            if (isUserEnteredProperty)
                            {
                                // The property could be a user-entered one included in the USER_ENTERED map entry
                                String mapValues = propertyMap.get(JDBCProperties.USER_ENTERED_PROPERTY);
                                // Rebuilds the "NAME=" prefix from the enum name, so "TMODE=" also
                                // removes a hand-typed "tmode=ANSI".
                                removeUserProperty(
                                                   mapValues,
                                                   new StringBuilder(String.valueOf(property.toString())).append("=").toString()); //$NON-NLS-1$
                            }
                            else
                            {
                                propertyMap.remove(property);
                            }

                        }
                        else
                        {
                            addNewProperty = false;
                        }
                    }
                }
            }
            else
            {
                addNewProperty = false;
            }

            // Don't add the new property -
            // - if the user selects cancel in the confirmation dialog
            // - or property not selected
            // - or property had not been entered
            if (addNewProperty && !panel.getSelectedValue().equals(Messages.AddPropertyDialog_26))
            {
                // Reached only when the value is not the enter-a-value placeholder, which is never
                // stored. The property comes from the panel, not the local variable, so a typed
                // known name is still stored in the user-entered string.
                addProperty(panel.getSelectedProperty(), panel.getSelectedValue());
            }
        }
        // Closes for every button id, so cancel leaves the map untouched.
        doClose();
    }

    /**
     * Removes the removeProperty from the userProperties string. Updates the propertyMap.
     * @param userProperties
     * @param removeProperty
     */
    private void removeUserProperty(String userProperties, String removeProperty)
    {
        StringBuilder newPropList = new StringBuilder();

        // Entries are the comma-separated "NAME=value" items written by addProperty.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(userProperties.split("\\,"))); //$NON-NLS-1$

        for (String prop : list)
        {
            // Prefix match ignoring case; e.g. "A=1,B=2" with "a=" keeps only "B=2".
            if (!prop.toUpperCase().startsWith(removeProperty.toUpperCase()))
            {
                newPropList.append(new StringBuilder(String.valueOf(prop)).append(",").toString()); //$NON-NLS-1$
            }
        }

        // Remove last comma
        if (newPropList.length() > 1)
        {
            // Drops the comma appended after the last kept entry.
            newPropList.delete(newPropList.length() - 1, newPropList.length());
        }

        // Update the hashmap with the new list or remove if empty
        if (newPropList.length() > 0)
        {
            // An empty result removes the key rather than storing an empty string, so containsKey
            // reflects whether any user-entered properties remain.
            propertyMap.put(JDBCProperties.USER_ENTERED_PROPERTY, newPropList.toString());
        }
        else
        {
            propertyMap.remove(JDBCProperties.USER_ENTERED_PROPERTY);
        }

    }

    /**
     * Check if the user enter property list contains the property
     * @param property
     * @return
     */
    private boolean userEnteredContainsProperty(JDBCProperties property)
    {
        boolean contains = false;
        String userProperties = propertyMap.get(JDBCProperties.USER_ENTERED_PROPERTY);
        if (userProperties != null && userProperties.length() > 0)
        {
            // Check for the property in the returned list
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(userProperties.split("\\,"))); //$NON-NLS-1$

            for (String propVal : list)
            {
                // The name is the text before the first equals.
                String prop = propVal.substring(0, Math.max(propVal.indexOf("="), 0)); //$NON-NLS-1$
                // Uppercasing the typed name lets "tmode=ANSI" match TMODE.
                if (prop.toUpperCase().equals(property.toString()))
                {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Close this dialog
     */
    private void doClose()
    {

        close();

    }

    /**
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     * 
     * @param newShell
     */
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);

        newShell.setText(Messages.AddPropertyDialog_58);

    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#handleShellCloseEvent()
     */
    @Override
    protected void handleShellCloseEvent()
    {
        super.handleShellCloseEvent();
    }

    /**
     * Gets the property name
     * 
     * @return the propName
     */
    public String getPropertyName()
    {
        return this.propertyName;
    }

    /**
     * Sets the property name
     * 
     * @param name the propName to set
     */
    public void setPropertyName(String name)
    {
        this.propertyName = name;
    }

    /**
     * Gets the property value.
     * 
     * @return the propertyValue
     */
    public String getPropertyValue()
    {
        return this.propertyValue;
    }

    /**
     * Sets the property value
     * 
     * @param value the propertyValue to set
     */
    public void setPropertyValue(String value)
    {
        this.propertyValue = value;
    }

    /**
     * Add the selected property to the properties list
     * USER_ENTERED_PROPERTY - represents properties that are not defined in the JDBCProperties list.
     * The JDBCProperties list is used to populate a dropdown list of commonly used properties
     * displayed in the "select property" combo list.  Groups user entered properties into a 
     * single map entry.
     * 
     */
    public void addProperty(JDBCProperties property, String value)
    {
        //  If a user entered property, merge value
        if (property == JDBCProperties.USER_ENTERED_PROPERTY)
        {
            // All user-entered properties share one map entry joined by commas, e.g. "A=1" then
            // "B=2" gives "A=1,B=2".
            String userDefinedProperties = propertyMap.get(JDBCProperties.USER_ENTERED_PROPERTY);
            if (userDefinedProperties != null)
            {
                // Already have some - append to ones already added
                userDefinedProperties = new StringBuilder(String.valueOf(userDefinedProperties)).append(",").append(value).toString(); //$NON-NLS-1$
                propertyMap.put(property, userDefinedProperties);
            }
            else
            {
                // Adding the first user entered property
                propertyMap.put(property, value);
            }
        }
        else
        {
            // Known properties get one key each; put replaces any earlier value.
            propertyMap.put(property, value);
        }
    }

    /**
     * Checks with the user to see if they want to replace the existing property
     * @return
     */
    private boolean okToReplaceProperty(String property)
    {
        // Check with user to determine if they want to replace the existing property
        Object[] args = {property};
        // True only when the user confirms; the property name is the single argument of the
        // formatted message.
        boolean confirmRequest =
            MessageDialog.openConfirm(getShell(), Messages.AddPropertyDialog_59, MessageFormat.format(
                                                                                                      Messages.AddPropertyDialog_60, args));

        return confirmRequest;
    }

}
