/*
 * Adds an encoding choice below the inherited file format controls. createControl builds the
 * inherited controls through createControl1, appends a group holding a read-only combo of
 * ENCODING_LIST, and only then loads saved settings and validates. getEncoding reads that combo,
 * so it may only be called after createControl has run.
 */
package com.pribedex.datatools.dtp.fastload.loaddata;

import org.eclipse.datatools.sqltools.data.internal.ui.FileFormatWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * File format page that adds an encoding choice to the inherited page.
 */
public final class FastLoadFileFormatWizardPage extends FileFormatWizardPage{

    /**
     * getEncoding maps the selection index straight into this array, so order matters. Entry 0 is
     * the default.
     */
    private static final String[] ENCODING_LIST = {"UTF-8", "UTF-16", "ISO-8859-1", "UTF-16BE", "UTF-16LE", "US-ASCII"};
    private Combo encodings;

    public FastLoadFileFormatWizardPage()
    {
        super(Messages.FastLoadWizard_1, false);
    }

    @Override
    public void createControl(Composite parent) {
        super.createControl1(parent);
        Composite composite = (Composite)super.getControl();

        Group encodeGroup = new Group(composite, SWT.NONE);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // Spans three columns of the parent grid so the group takes a full row.
        gd.horizontalSpan = 3;
        encodeGroup.setLayoutData(gd);
        encodeGroup.setText(Messages.FastLoadFileFormatWizardPage_6);
        encodeGroup.setLayout(new GridLayout(2, false));

        Label label = new Label(encodeGroup, SWT.NONE);
        label.setText(Messages.FastLoadFileFormatWizardPage_7);

        // READ_ONLY restricts the choice to list entries, so the selection index always points
        // into ENCODING_LIST.
        encodings = new Combo(encodeGroup, SWT.BORDER | SWT.READ_ONLY);
        encodings.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        encodings.setItems(ENCODING_LIST);
        // Preselects the first entry, UTF-8.
        encodings.select(0);
        encodings.setEnabled(true);

        super.loadSettings();
        super.validateInput();

        setPageComplete(true);
    }

    public String getEncoding(){
        // The select(0) in createControl keeps this from being -1 on a read-only combo.
        int index = encodings.getSelectionIndex();
        return ENCODING_LIST[index];
    }

}
