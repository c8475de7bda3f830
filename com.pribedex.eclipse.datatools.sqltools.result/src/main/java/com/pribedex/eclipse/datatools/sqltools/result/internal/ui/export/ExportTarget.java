/*
 * Holds the results that the export wizard and the save dialog pass in, writes them through an
 * outputter, and builds the file-name row both of them show. Each dialog wraps its results in one
 * ExportTarget and places the row from createFileRow in a two-column layout. On finish or OK it
 * passes the trimmed path to write, which picks the outputter overload from the run-time type of
 * the results.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.export.AbstractOutputter;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * What is exported or saved: one result set, a list of them or a result instance; plus the file
 * row both dialogs show.
 */
final class ExportTarget {

    /**
     * Holds one of three shapes, which write tests in this order: an IResultSetObject, an
     * IResultInstance, or else a list of IResultSetObject.
     */
    private final Object results;

    ExportTarget(Object results) {
        this.results = results;
    }

    /** Writes the results with the outputter; reports a failure in a dialog and returns false. */
    @SuppressWarnings("unchecked")
    boolean write(Shell shell, AbstractOutputter outputter, String path) {
        try {
            // These properties stay empty, so the outputter gets no options from here.
            Properties props = new Properties();
            if (results instanceof IResultSetObject) {
                outputter.output((IResultSetObject) results, props, path);
            } else if (results instanceof IResultInstance) {
                outputter.output((IResultInstance) results, props, path);
            } else {
                // Any object that is neither a result set nor an instance is cast to a list. An
                // object that is not a List throws ClassCastException, which the RuntimeException
                // catch turns into the error dialog.
                outputter.output((List<IResultSetObject>) results, props, path);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            // NLS.bind fills {0} with the path and {1} with the failure message. The caller keeps
            // its dialog open because false is returned.
            MessageDialog.openError(shell, Messages.Export_errorTitle, NLS.bind(Messages.Export_error, path, e.getMessage()));
            return false;
        }
    }

    /** A file text with a Browse button, in a two-column row of parent. */
    static Text createFileRow(Composite parent, String fileName) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(Messages.Export_file);
        // The text and the button share an inner two-column grid with no margins, so the parent
        // needs two columns: the label takes the first and this row fills the second.
        Composite row = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        row.setLayout(layout);
        row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final Text text = new Text(row, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // A null name gives an empty field.
        text.setText(fileName == null ? "" : fileName); //$NON-NLS-1$
        Button browse = new Button(row, SWT.PUSH);
        browse.setText(Messages.Export_browse);
        browse.addListener(SWT.Selection, e -> {
            FileDialog dialog = new FileDialog(text.getShell(), SWT.SAVE);
            // The file dialog starts from what is typed. Its last segment becomes the proposed
            // name and its directory, if any, the start folder. A bare name like result.txt has no
            // parent, so the dialog keeps its own folder.
            File file = new File(text.getText());
            dialog.setFileName(file.getName());
            if (file.getParent() != null) {
                dialog.setFilterPath(file.getParent());
            }
            String chosen = dialog.open();
            // Cancel gives null and leaves the typed path unchanged.
            if (chosen != null) {
                text.setText(chosen);
            }
        });
        // The caller reads the path from this text and adds listeners to it. The row composite is
        // its parent, which SaveResultSetDialog uses to set the width.
        return text;
    }
}
