package com.pribedex.datatools.dtp.sqltools.resultview.dialogs;

import com.pribedex.datatools.util.ui.TeradataDialog;

import java.math.BigDecimal;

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
 * Dialog to use the show column aggregates
 */
public final class AggregatesDialog extends TeradataDialog {
    /** Column name */
    private String columnName;
    /** Column Data Type as a string */
    private String columnType;
    /** Column Sum value */
    private BigDecimal sum;
    /** Column average value */
    private double average;
    /** Column variance value */
    private double variance;
    /** Column standard deviation value */
    private double stdDeviation;
    /** Aggregates panel */
    private AggregatesPanel panel;

    /**
     * Constructor
     * 
     * @param parentShell the parent shell of this dialog box
     * @param columnName the column name
     * @param columnType the data type of the column
     * @param theSum the sum of the column data
     * @param avg the average of the values
     * @param var the variance value of the data
     * @param stdDev the standard deviation of the data
     */
    public AggregatesDialog(final Shell parentShell, final String columnName,
            final String columnType, final BigDecimal theSum, final double avg, final double var,
            final double stdDev) {
        super(parentShell);
        // Adds RESIZE to the inherited style so the user can resize the dialog.
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
        this.columnName = columnName;
        this.columnType = columnType;
        sum = theSum;
        average = avg;
        variance = var;
        stdDeviation = stdDev;
    }

    /**
     * This shall be the last call in building the dialog area
     * 
     * @param parent the parent composite
     * @return the parent composite
     */
    protected Control createDialogArea(final Composite parent) {
        // The cast relies on the superclass returning a Composite for the dialog area.
        final Composite theContents = (Composite) super.createDialogArea(parent);
        theContents.setLayout(new GridLayout(1, true));
        panel =
                new AggregatesPanel(theContents, SWT.NONE, this, columnName, columnType, sum,
                        average, variance, stdDeviation);

        int style = SWT.NONE;
        style |= GridData.FILL_BOTH;
        final GridData gridData = new GridData(style);
        gridData.horizontalSpan = 1;
        panel.setLayoutData(gridData);

        // The listener removes itself on the first activation, so the extra layout pass runs only
        // once, after the shell is open and sized.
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
        // The superclass result is returned unchanged; this dialog never substitutes its own code.
        return super.open();
    }

    /**
     * Don't add 'OK' or 'Cancel' buttons
     */
    protected void createButtonsForButtonBar(final Composite parent) {
    }

    /**
     * Button was pressed. The OK button closes the dialog.
     */
    protected void buttonPressed(final int buttonId) {
        // No bar buttons are created, so this only reacts to the OK id; the panel's own OK button
        // calls close() directly. Every other id is ignored.
        if (buttonId == IDialogConstants.OK_ID) {
            doClose();
        }
        // we don't handle cancel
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
        newShell.setText(Messages.AggregatesDialog_0);
    }
}
