/*
 * A dialog that saves results as plain text through TextOutputter. The constructors wrap the
 * results in an ExportTarget. setOriginalName must be called before the dialog area is created,
 * since createDialogArea reads the name once to fill the file row. OK writes the file and closes
 * the dialog only when the write succeeds.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.internal.export.TextOutputter;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Saves results as text to a file the user names.
 */
public class SaveResultSetDialog extends Dialog {

    private final ExportTarget target;
    /**
     * Null leaves the file field empty.
     */
    private String originalName;
    private Text fileText;

    public SaveResultSetDialog(Shell shell, IResultSetObject resultSet) {
        this(shell, (Object) resultSet);
    }

    public SaveResultSetDialog(Shell shell, List<IResultSetObject> resultSets) {
        this(shell, (Object) resultSets);
    }

    public SaveResultSetDialog(Shell shell, IResultInstance resultInstance) {
        this(shell, (Object) resultInstance);
    }

    private SaveResultSetDialog(Shell shell, Object results) {
        super(shell);
        target = new ExportTarget(results);
    }

    /** The file name first offered. */
    public void setOriginalName(String name) {
        originalName = name;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(Messages.SaveResultSetDialog_title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        fileText = ExportTarget.createFileRow(area, originalName);
        ((GridData) fileText.getParent().getLayoutData()).widthHint = 400;
        return area;
    }

    @Override
    protected void okPressed() {
        String path = fileText.getText().trim();
        // An empty path does nothing and keeps the dialog open without a message. A failed write
        // shows its error dialog and also keeps the dialog open.
        if (path.length() > 0 && target.write(getShell(), new TextOutputter(), path)) {
            super.okPressed();
        }
    }
}
