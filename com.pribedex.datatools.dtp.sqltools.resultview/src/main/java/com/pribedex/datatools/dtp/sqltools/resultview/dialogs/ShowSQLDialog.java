/*
 * Shows an SQL string in a resizable dialog whose content is a ShowSQLPanel. The standard button
 * bar is left empty; the panel supplies its own OK button, which calls close on this dialog
 * directly. After the content is built, a one-time shell activation listener forces a relayout so
 * the panel gets its correct size.
 */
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

public final class ShowSQLDialog extends TeradataDialog {
    
    /**
     * Passed unchanged to the panel, which puts it in an SWT Text; Text.setText rejects null, so
     * this must not be null.
     */
    private String sql = null;
    private ShowSQLPanel panel;

    /**
     * constructor
     * @param parentShell
     * @param sqlStr
     */
    public ShowSQLDialog(final Shell parentShell, final String sqlStr) {
        super(parentShell);
        // set the style as resizable
        setShellStyle(getShellStyle() | SWT.RESIZE);
        sql = sqlStr;
    }

    /**
     * Override super class
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite theContents = (Composite) super.createDialogArea(parent);
        
        // One column, so the panel fills the whole dialog area.
        theContents.setLayout(new GridLayout(1, true));
        panel = new ShowSQLPanel(theContents, SWT.NONE, this, sql);
        int style = SWT.NONE;
        // FILL_BOTH is a GridData style constant; OR-ing it with SWT.NONE, which is zero, leaves
        // the value FILL_BOTH. This replaces the layout data the panel set on itself.
        style |= GridData.FILL_BOTH;
        GridData gridData = new GridData(style);
        gridData.horizontalSpan = 1;
        panel.setLayoutData(gridData);

        // enforce correct layout size once the shell is activated
        theContents.getShell().addShellListener(new ShellAdapter() {
            @Override
            public void shellActivated(final ShellEvent e) {
                // force correct layout size
                theContents.getShell().removeShellListener(this);
                theContents.getParent().layout();
            }
        });

        return theContents;
    }

    /**
     * Opens the dialog
     */
    @Override
    public int open() {
        return super.open();
    }

    /**
     * overwrite to disable super class method
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // disable it here
    }

    /**
     * The panel's OK button calls close directly rather than going through this method; every id
     * other than OK_ID is ignored.
     */
    @Override
    protected void buttonPressed(final int buttonId) {
        switch (buttonId) {
        case IDialogConstants.OK_ID: {
            doClose();
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * Closes the dialog
     */
    private void doClose() {
        close();
    }

    /**
     * Sets the window title after the superclass configures the shell.
     */
    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.ShowSQLDialog_0); 
    }


}
