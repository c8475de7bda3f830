/*
 * Modal dialog that shows a cell's whole value in a wrapping, read-only, scrollable text. The
 * column heading and type name fill the message line, and the value fills the text.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.dialogs;

import com.pribedex.datatools.util.ui.TeradataDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the whole value of a cell too long for the grid, read only.
 */
public final class DataTooLongDialog extends TeradataDialog {

    /**
     * WIDTH and HEIGHT are the preferred pixel size of the text area; FILL_BOTH still lets it grow
     * with the dialog.
     */
    private static final int WIDTH = 500;
    private static final int HEIGHT = 300;

    private final String columnHeading;
    private final String typeName;
    private final String value;

    public DataTooLongDialog(Shell parentShell, String columnHeading, String typeName, String value) {
        super(parentShell);
        this.columnHeading = columnHeading;
        this.typeName = typeName;
        this.value = value;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        setTitle(Messages.DataTooLongDialog_1);
        // The heading and type name fill the {0} and {1} slots of the message text, in that order.
        setMessage(NLS.bind(Messages.DataTooLongDialog_2, columnHeading, typeName));
        Text text = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.widthHint = WIDTH;
        data.heightHint = HEIGHT;
        text.setLayoutData(data);
        // A null value shows as an empty text, since the widget does not take null.
        text.setText(value == null ? "" : value); //$NON-NLS-1$
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only an OK button is made, as the default, because there is nothing to change or cancel.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.DataTooLongDialog_0);
    }
}
