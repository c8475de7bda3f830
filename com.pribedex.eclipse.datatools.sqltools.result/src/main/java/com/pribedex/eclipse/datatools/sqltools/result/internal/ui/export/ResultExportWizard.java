/*
 * A one-page wizard exports results to a file in a format the user picks. The constructor builds
 * three parallel lists (display names, file extensions and configuration elements), with plain
 * text at index 0 and then one entry per registered outputter; the combo index selects the same
 * position in all three. Changing the format rewrites the file extension, and editing the path
 * validates the page again. performFinish creates the chosen outputter and hands it, with the
 * trimmed path, to ExportTarget.write.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.export.AbstractOutputter;
import com.pribedex.eclipse.datatools.sqltools.result.internal.export.TextOutputter;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Exports results to a file in a chosen format: plain text, or an outputter registered on the
 * extension point com.pribedex.eclipse.datatools.sqltools.result.resultSetOutputter (elements
 * "outputter" with name, fileExtension and class).
 */
public class ResultExportWizard extends Wizard {

    private static final String POINT = "com.pribedex.eclipse.datatools.sqltools.result.resultSetOutputter"; //$NON-NLS-1$

    private final ExportTarget target;
    /**
     * Index-aligned with extensions and elements, so all three lists must grow together.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<String> extensions = new ArrayList<String>();
    /**
     * A null entry marks the built-in text format, which performFinish creates directly.
     */
    private final List<IConfigurationElement> elements = new ArrayList<IConfigurationElement>();
    private Combo formatCombo;
    private Text fileText;

    public ResultExportWizard(IResultSetObject resultSet) {
        this((Object) resultSet);
    }

    public ResultExportWizard(List<IResultSetObject> resultSets) {
        this((Object) resultSets);
    }

    public ResultExportWizard(IResultInstance resultInstance) {
        this((Object) resultInstance);
    }

    private ResultExportWizard(Object results) {
        target = new ExportTarget(results);
        setWindowTitle(Messages.ResultExportWizard_title);
        names.add(Messages.ResultExportWizard_text);
        extensions.add("txt"); //$NON-NLS-1$
        elements.add(null);
        // Registry order decides the order of the combo after text. A missing name or
        // fileExtension attribute is stored as null.
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
            names.add(element.getAttribute("name")); //$NON-NLS-1$
            extensions.add(element.getAttribute("fileExtension")); //$NON-NLS-1$
            elements.add(element);
        }
    }

    @Override
    public void addPages() {
        addPage(new WizardPage("export") { //$NON-NLS-1$
            {
                setTitle(Messages.ResultExportWizard_pageTitle);
                setDescription(Messages.ResultExportWizard_pageDescription);
            }

            public void createControl(Composite parent) {
                Composite area = new Composite(parent, SWT.NONE);
                area.setLayout(new GridLayout(2, false));
                new Label(area, SWT.NONE).setText(Messages.ResultExportWizard_format);
                formatCombo = new Combo(area, SWT.READ_ONLY);
                formatCombo.setItems(names.toArray(new String[0]));
                // Text is preselected so it matches the default file name result.txt below.
                formatCombo.select(0);
                formatCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                fileText = ExportTarget.createFileRow(area, "result.txt"); //$NON-NLS-1$
                // Switching the format replaces the extension of whatever path is typed. For
                // example, result.txt becomes result.csv for a format whose extension is csv.
                formatCombo.addListener(SWT.Selection, e -> fileText.setText(withExtension(fileText.getText())));
                // This listener is added after the initial text is set, so the page starts
                // complete (the WizardPage default) without running update. Only an edit that
                // leaves the field blank marks it incomplete.
                fileText.addListener(SWT.Modify, e -> update());
                setControl(area);
            }

            private void update() {
                // A path of only whitespace counts as empty, in line with the trim that
                // performFinish applies.
                boolean complete = fileText.getText().trim().length() > 0;
                setErrorMessage(complete ? null : Messages.ResultExportWizard_noFile);
                setPageComplete(complete);
            }
        });
    }

    /** The path with the extension of the chosen format. */
    private String withExtension(String path) {
        String extension = extensions.get(formatCombo.getSelectionIndex());
        int dot = path.lastIndexOf('.');
        // A dot counts as an extension only after the last slash or backslash. For example,
        // out/result.txt loses .txt, but C:\out.d\result keeps its name. With no dot, dot is -1
        // and the maximum is at least -1, so nothing is cut.
        if (dot > Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'))) {
            path = path.substring(0, dot);
        }
        // A null or empty extension leaves the path bare, so a format without fileExtension drops
        // the old extension.
        return extension == null || extension.length() == 0 ? path : path + '.' + extension;
    }

    @Override
    public boolean performFinish() {
        // The combo index is also the list index, because the combo items were built from names in
        // the same order.
        IConfigurationElement element = elements.get(formatCombo.getSelectionIndex());
        AbstractOutputter outputter;
        if (element == null) {
            outputter = new TextOutputter();
        } else {
            try {
                // Each finish creates a new outputter instance from the element's class attribute.
                outputter = (AbstractOutputter) element.createExecutableExtension("class"); //$NON-NLS-1$
            } catch (CoreException e) {
                ((WizardPage) getPages()[0]).setErrorMessage(e.getMessage());
                // Returning false keeps the wizard open, with the error shown on its only page.
                return false;
            }
        }
        // A failed write is reported in a dialog by ExportTarget and also keeps the wizard open,
        // because false is returned.
        return target.write(getShell(), outputter, fileText.getText().trim());
    }
}
