package com.pribedex.datatools.dtp.sqltools.resultview.dialogs;

import com.pribedex.datatools.util.ui.TeradataDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to use for find operations
 */
public final class FindDataDialog extends TeradataDialog {
    /** Top level panel; most of the action takes place in here */
    private FindDataPanel panel;
    /** Determines which dialog button was pressed by the user */
    private int returnCode = 0;
    /** Is the normal column option allowed (within a single column) */
    private boolean columnOption;
    /** Is the find all option available */
    private boolean findAllOption;
    /** Value to put in find textbox initially */
    private String initialFindValue = null;

    /**
     * Constructor
     * 
     * @param parentShell the parent shell of this dialog box
     * @param colOption is single column option enabled
     * @param includeFindAll include the find all button option
     * @param value the initial value to put in find text box
     */
    public FindDataDialog(final Shell parentShell, final boolean colOption,
            final boolean includeFindAll, final String value) {
        super(parentShell);
        // Adds RESIZE to the inherited style so the user can resize the dialog.
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
        columnOption = colOption;
        // A null value means the find box starts empty.
        initialFindValue = value;
        findAllOption = includeFindAll;
    }

    /**
     * Constructor with initial find value set to null. Also assumes find all is available as an
     * option
     * 
     * @param parentShell the parent shell of this dialog box
     * @param colOption is single column option enabled
     */
    public FindDataDialog(final Shell parentShell, final boolean colOption) {
        super(parentShell);
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
        columnOption = colOption;
        initialFindValue = null;
        // This constructor always allows the find all option.
        findAllOption = true;
    }

    /**
     * This shall be the last call in building the dialog area
     * 
     * @param parent the parent composite
     * @return the parent composite
     */
    protected Control createDialogArea(final Composite parent) {
        final Composite theContents = (Composite) super.createDialogArea(parent);
        theContents.setLayout(new GridLayout(1, true));
        panel = new FindDataPanel(theContents, SWT.NONE, this);

        int style = SWT.NONE;
        style |= GridData.FILL_BOTH;
        final GridData gridData = new GridData(style);
        gridData.horizontalSpan = 1;
        panel.setLayoutData(gridData);

        theContents.getShell().addShellListener(new ShellAdapter() {
            public void shellActivated(final ShellEvent e) {
                theContents.getShell().removeShellListener(this);
                theContents.getParent().layout();
            }
        });
        return theContents;
    }

    /**
     * Open the dialog
     * 
     * @return the return code
     */
    public int open() {
        int returnValue;
        returnValue = super.open();
        // returnCode becomes -1 on any button other than OK, and that value replaces the
        // superclass result.
        if (returnCode != 0) {
            returnValue = returnCode;
        }
        return returnValue;
    }

    /**
     * Button was pressed. OK or Cancel.
     */
    protected void buttonPressed(final int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            // OK keeps the dialog open with an error while the value is missing or the panel is
            // incomplete.
            if (validateFindValue(getFindValue())) {
                doClose();
            } else {
                setErrorMessage(Messages.FindDataDialog_0);
            }
        } else {
            returnCode = -1;
            doClose();
        }
    }

    /**
     * Check for any data errors
     * 
     * @param value the data from the panel
     * @return true if there are no errors, false otherwise
     */
    private boolean validateFindValue(final String value) {
        // Only null is rejected here. Any other check, such as for empty text, is left to
        // panel.isComplete().
        if (value == null) {
            return false;
        }
        if (!panel.isComplete()) {
            return false;
        }
        return true;
    }

    /**
     * Do the close
     */
    private void doClose() {
        close();
    }

    /**
     * Configure the shell
     */
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.FindDataDialog_1);
    }

    /**
     * Are we searching for data going up the grid
     * 
     * @return true if going up, false otherwise
     */
    public boolean isDirectionUp() {
        // All the panel getters need createDialogArea() to have run first; before that the panel
        // is null.
        return panel.isDirectionUp();
    }

    /**
     * Get the find value entered by the user
     * 
     * @return the find value, null if none was entered
     */
    public String getFindValue() {
        return panel.getFindValue();
    }

    /**
     * No row wrapping
     * 
     * @return true if only column, false otherwise
     */
    public boolean isSearchColumnOnly() {
        return panel.isSearchColumnOnly();
    }

    /**
     * Use a case sensitive match
     * 
     * @return true if case sensitive, false otherwise
     */
    public boolean isMatchCase() {
        return panel.isMatchCase();
    }

    /**
     * Is the single column option enabled
     * 
     * @return true if valid for column operations
     */
    public boolean isColumnOption() {
        return columnOption;
    }

    /**
     * Get intial find value
     * 
     * @return the find value, null for empty
     */
    public String getInitialFindValue() {
        return initialFindValue;
    }

    /**
     * Are we doing a find all operation
     * 
     * @return true if find all
     */
    public boolean isFindAll() {
        return panel.isFindAll();
    }

    /**
     * Is find all an allowed option
     * 
     * @return true if find all is allowed
     */
    public boolean isFindAllOption() {
        return findAllOption;
    }
}
