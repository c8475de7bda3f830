package com.pribedex.datatools.dtp.connectivity.db.teradata;

import com.pribedex.datatools.dtp.connectivity.db.teradata.AddPropertyDialog.JDBCProperties;

import org.eclipse.jface.dialogs.IDialogConstants;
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
 * Dialog for entering the value of a JDBC property
 * to be added to the connection properties.
 *
 *
 */
public final class EnterJDBCPropertyValueDialog extends TitleAreaDialog
{

    /** Selected JDBC property */
    private JDBCProperties selectedProperty = null;

    /** Panel with the property value entry controls */
    private EnterJDBCPropertyValuePanel panel;



    /**
     * Constructor for EnterJDBCPropertyValueDialog
     *
     * @param parentShell the parent Shell, or null to create a top-level Shell
     * @param property the JDBC property for which a value is to be entered
     */
    public EnterJDBCPropertyValueDialog(Shell parentShell, JDBCProperties property)
    {
        super(parentShell);
        // Only stored here; the panel that uses it is built later in createDialogArea.
        this.selectedProperty = property;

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

        this.panel = new EnterJDBCPropertyValuePanel(theContents, SWT.NONE, this, selectedProperty);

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
                // Removing itself first means later activations, such as returning from another
                // window, keep the current layout.
                theContents.getShell().removeShellListener(this);
                theContents.getParent().layout();
            }

        });

        return theContents;
    }

    /**
     * @see org.eclipse.jface.dialogs.TitleAreaDialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     * 
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // No buttons are shown in the button bar
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     * 
     * @param buttonId
     */
    protected void buttonPressed(int buttonId)
    {

        // Only id 0 (OK) closes the dialog; other ids leave it open. No buttons are created, so
        // the id must come from a direct call to buttonPressed.
        if (buttonId == IDialogConstants.OK_ID)
        {
            doClose();
        }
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

        newShell.setText(Messages.EnterJDBCPropertyValueDialog_0);

    }

    /**
     * Gets the property value
     * @return the property value
     */
    public String getPropertyValue()
    {

        // The panel exists only after createDialogArea, so this must not be called before the
        // dialog has been opened.
        return this.panel.getPropertyValue();
    }

}
