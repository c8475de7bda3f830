package com.pribedex.datatools.dtp.sqltools.resultview.dialogs;

import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.FilterColumnPanel.FilterPattern;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.ColumnFilter;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.ColumnFilter.FilterType;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.IColumnFilter;
import com.pribedex.datatools.util.ui.TeradataDialog;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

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
 * Dialog to use for filtering column data
 */
public class FilterColumnDialog extends TeradataDialog {
    /** result set model */
    private ResultSetModel rsModel;
    /** The selected column */
    private int columnSelected;
    /** Top level panel; most of the action takes place in here */
    private FilterColumnPanel panel;
    /** Determines which dialog button was pressed by the user */
    private int returnCode = 0;

    /**
     * Constructor
     * 
     * @param parentShell the parent shell of this dialog box
     * @param theModel the result set model
     * @param columnNumber the selected column number
     */
    public FilterColumnDialog(final Shell parentShell, final ResultSetModel theModel,
            final int columnNumber) {
        super(parentShell);
        // Adds RESIZE to the inherited style so the user can resize the dialog.
        this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
        rsModel = theModel;
        columnSelected = columnNumber;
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
        panel = new FilterColumnPanel(theContents, SWT.NONE, this, rsModel, columnSelected);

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
        // returnCode is only set to -1 on Cancel; otherwise the superclass result is returned.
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
            // A null filter means filtering is off, so OK closes without validation.
            final IColumnFilter filter = getFilter(); // null if filter is off
            // An invalid filter keeps the dialog open and shows the error; the user can correct it
            // and press OK again.
            if (filter != null && !validateFilter(filter)) {
                setErrorMessage(Messages.FilterColumnDialog_0);
            } else {
                doClose();
            }
        } else if (buttonId == IDialogConstants.CANCEL_ID) {
            returnCode = -1;
            doClose();
        }
    }

    /**
     * Check for any data errors
     * 
     * @param colFilter the filter data from the panel
     * @return true if there are no errors, false otherwise
     */
    private boolean validateFilter(final IColumnFilter colFilter) {
        final ColumnFilter filter = colFilter.getFilter();
        // A wrapper with no inner ColumnFilter counts as invalid.
        if (filter == null) {
            return false;
        }
        // Checks that the panel is complete before looking at any values.
        if (!panel.isComplete()) {
            return false;
        }
        // if we're doing filter by value and the user hasn't entered
        // a filter value, then we're in error
        if (filter.getType() == FilterType.VALUE && filter.getFilterValue() == null
                && filter.getFilterPattern() != FilterPattern.ALL_ROWS) {
            return false;
        }
        // if we're doing filter by range and the user hasn't entered
        // either a FROM or a TO value, then we're in error
        if (filter.getType() == FilterType.RANGE && filter.getFromValue() == null
                && filter.getToValue() == null && !filter.isIncludeNulls()
                && filter.getFilterPattern() != FilterPattern.ALL_ROWS) {
            return false;
        }
        // if we're doing filter by range and the user has entered
        // both a FROM and a TO value, and they are not increasing
        // then we're in error
        if (filter.getType() == FilterType.RANGE && !validRange(filter)) {
            return false;
        }
        return true;
    }

    /**
     * Check that range makes sense
     * 
     * @param filter the filter
     * @return true if range makes sense, false otherwise
     */
    private boolean validRange(final ColumnFilter filter) {
        boolean valid = true;
        if (filter.getFilterPattern() != FilterPattern.ALL_ROWS) {
            final int sqlType = filter.getColumnSqlType();
            // A missing FROM always fails. A missing TO is accepted as an open upper bound.
            if (filter.getFromValue() == null) {
                // user left from value empty
                valid = false;
            } else if (filter.getToValue() == null) {
                // user left to value empty, but from value filled in; that's ok
                valid = true;
            } else {
                // validate the filter ranges
                if (sqlType == Types.BIGINT || sqlType == Types.DECIMAL || sqlType == Types.FLOAT
                        || sqlType == Types.DOUBLE || sqlType == Types.NUMERIC) {
                    final Double fromValue = (Double) filter.getFromValue();
                    final Double toValue = (Double) filter.getToValue();
                    // Only FROM strictly greater than TO fails. For example, 10 to 5 is rejected,
                    // while 5 to 5 passes.
                    if (fromValue > toValue) {
                        valid = false;
                    }
                } else if (sqlType == Types.TINYINT || sqlType == Types.SMALLINT
                        || sqlType == Types.INTEGER) {
                    final Long fromValue = (Long) filter.getFromValue();
                    final Long toValue = (Long) filter.getToValue();
                    if (fromValue > toValue) {
                        valid = false;
                    }
                } else if (sqlType == Types.DATE) {
                    final Date fromValue = (Date) filter.getFromValue();
                    final Date toValue = (Date) filter.getToValue();
                    // after() is strict, so equal bounds pass.
                    if (fromValue.after(toValue)) {
                        valid = false;
                    }
                } else if (sqlType == Types.TIME) {
                    final Time fromValue = (Time) filter.getFromValue();
                    final Time toValue = (Time) filter.getToValue();
                    if (fromValue.after(toValue)) {
                        valid = false;
                    }
                } else {
                    // Every SQL type not matched above, including character types, is cast to
                    // Timestamp here.
                    final Timestamp fromValue = (Timestamp) filter.getFromValue();
                    final Timestamp toValue = (Timestamp) filter.getToValue();
                    if (fromValue.after(toValue)) {
                        valid = false;
                    }
                }
            }
        }
        return valid;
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
        newShell.setText(Messages.FilterColumnDialog_1);
    }

    /**
     * Get the column filter from the filter panel
     * 
     * @return the ColumnFilter
     */
    public IColumnFilter getFilter() {
        // The panel exists only after createDialogArea() has run; calling this earlier throws
        // NullPointerException.
        return panel.getFilter();
    }
}
