/*
 * Lets the user pick an XSLT file from disk and, when registering, type an ID that is validated
 * against the catalog database. When replacing, the ID comes from the existing definition and
 * cannot be edited. The file chooser fills the name, path and location fields. okPressed closes
 * only when thingsAreOK accepts the input, and the caller then reads the results through
 * getXsltLocation, getXsltPathValue and getXsltIdValue. The replace flag, fixed in the
 * constructor, selects the title, help context, ID editability and whether the ID is checked.
 */
package com.pribedex.datatools.dtp.xsltmanager.viewparts.dialogs;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.util.validation.XsltURIValidator;
import com.pribedex.datatools.dtp.xsltmanager.viewparts.XSLTDefinition;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.ui.ValidatedText;
import com.pribedex.datatools.util.validation.IValidator;
import com.pribedex.datatools.util.validation.IValidator.ValidationStatus;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/************************************************************************
 * The XSLT registration / replacement dialog.
 *
 *
 */

public final class RegisterXSLTDialog extends Dialog {

    /**
     * Name and path start empty and are only set by the file chooser; thingsAreOK rejects the
     * dialog while either is empty. They also seed the chooser, so reopening it starts at the last
     * pick.
     */
    private String xsltNameValue = ""; //$NON-NLS-1$
    private String xsltPathValue = ""; //$NON-NLS-1$
    /**
     * In replace mode this is set from the definition in the constructor; in register mode
     * thingsAreOK copies it from the text field.
     */
    private String xsltIdValue = ""; //$NON-NLS-1$
    /**
     * Full path of the chosen file, built as path plus separator plus name.
     */
    private String xsltLocation = ""; //$NON-NLS-1$
    private Text xsltId;
    private Text xsltName;
    private boolean doReplace = false;
    private TeradataCatalogDatabase database;
    private IValidator xsltIdValidator;

    private static Logger log = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager"); //$NON-NLS-1$

    /**
     * Constructor
     * @param xsltdef
     * @param parentShell
     */
    public RegisterXSLTDialog(Shell parentShell, XSLTDefinition xsltdef, boolean replaceFlag) {
        super(parentShell);
        this.database = xsltdef.getDatabase();
        doReplace = replaceFlag;

        if (doReplace)
            xsltIdValue = xsltdef.getXlstURI();
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }


    /*
     * createDialogArea
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        GridLayout gridLayout = new GridLayout();
        // Three columns per row: label, field, and button; the ID row fills its third cell with an
        // empty label.
        gridLayout.numColumns = 3;
        container.setLayout(gridLayout);

        Label xsltNameLabel = new Label(container, SWT.NONE);
        xsltNameLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        xsltNameLabel.setText(Messages.RegisterXSLTDialog_1);

        xsltName = new Text(container, SWT.BORDER);
        // Read-only, so the file can only be chosen through the Browse button.
        xsltName.setEditable(false);
        GridData gd_xsltName = new GridData(SWT.FILL, SWT.CENTER, true, false);
        xsltName.setLayoutData(gd_xsltName);

        Button browseButton = new Button(container, SWT.NONE);
        browseButton.addSelectionListener(new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent e) {
                showXsltSelectDialog(parent);
            }
        });
        browseButton.setText(Messages.RegisterXSLTDialog_2);

        Label xsltIdLabel = new Label(container, SWT.NONE);
        xsltIdLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        xsltIdLabel.setText(Messages.RegisterXSLTDialog_3);

        xsltId = new Text(container, SWT.BORDER);

        // In replace mode the existing ID is shown but locked, and thingsAreOK skips its checks.
        if (doReplace) {
            xsltId.setEditable(false);
            xsltId.setText(xsltIdValue);
        }

        GridData gd_xsltId = new GridData(SWT.FILL, SWT.CENTER, true, false);
        xsltId.setLayoutData(gd_xsltId);
        new Label(container, SWT.NONE);

        xsltIdValidator = getIdValidator();
        // The same validator instance is used again by thingsAreOK when OK is pressed.
        ValidatedText.attachValidator(xsltId, xsltIdValidator);

        // Help ids end in xsltreplace or xsltregister and share the prefix used in
        // assignHelpContext.
        if (doReplace)
            assignHelpContext(container, "xsltreplace");
        else
            assignHelpContext(container, "xsltregister");

        return container;
    }


    /**
     * Get the validator used for XSLT ID.
     * @return
     */
    private IValidator getIdValidator() {
        // Validation is done against the database of the definition given to the constructor.
        return new XsltURIValidator(database);
    }


    /**
     * Show the XSLT select dialog
     * @param parent
     */
    protected void showXsltSelectDialog(Composite parent) {
        FileDialog fileDialog = new FileDialog(parent.getShell(), SWT.OPEN);
        fileDialog.setText(Messages.RegisterXSLTDialog_4);
        fileDialog.setFileName(xsltNameValue);
        fileDialog.setFilterPath(xsltPathValue);
        String[] extensions = { "*.xsl", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$
        fileDialog.setFilterExtensions(extensions);

        // The result of open is not used; the chosen name is read back instead, and a null or
        // empty name leaves the earlier selection in place.
        fileDialog.open();

        String newXsltName = fileDialog.getFileName();
        String newXsltPath = fileDialog.getFilterPath();

        if (newXsltName != null && newXsltName.length() > 0) {
            xsltNameValue = newXsltName;
            xsltPathValue = newXsltPath;

            // For example, path /data/xsl and name t.xsl with '/' as the separator give
            // /data/xsl/t.xsl.
            String fullPath = newXsltPath + File.separatorChar + newXsltName;
            xsltName.setText(fullPath);

            xsltLocation = fullPath;
        }

    }


    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // OK is created as the default button, so Enter triggers okPressed.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
                true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }


    @Override
    protected void okPressed() {
        // On failure an error box has already been shown and the dialog stays open for correction.
        if (thingsAreOK()) {
            setReturnCode(IDialogConstants.OK_ID);
            close();
        }
    }


    private boolean thingsAreOK() {
        // The file is checked first; the ID checks below run only in register mode, empty ID
        // before validity.
        if (xsltNameValue.equals("") || xsltPathValue.equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
            MessageDialog.openError(
                    getParentShell(),
                    Messages.RegisterXSLTDialog_5,
                    Messages.RegisterXSLTDialog_6);
            return false;
        }
        if (!doReplace) {
            xsltIdValue = xsltId.getText();
            if (xsltIdValue.equals("")) { //$NON-NLS-1$
                MessageDialog.openError(
                        getParentShell(),
                        Messages.RegisterXSLTDialog_7,
                        Messages.RegisterXSLTDialog_8);
                return false;
            } else {
                // Any status other than IS_VALID rejects the ID; the second argument is passed as
                // null.
                ValidationStatus status = xsltIdValidator.checkValidity(xsltIdValue,null);
                if (status != ValidationStatus.IS_VALID) {
                    MessageDialog.openError(
                            getParentShell(),
                            Messages.RegisterXSLTDialog_9,
                            Messages.RegisterXSLTDialog_10);
                    return false;
                }

            }
        }

        return true;
    }


    /*
     * getInitialSize
     */
    @Override
    protected Point getInitialSize() {
        Point superSize = super.getInitialSize();
        // Width is fixed at 500 pixels while height keeps the size JFace computed from the
        // content.
        return new Point(500, superSize.y);
    }


    public String getXsltLocation() {
        return xsltLocation;
    }


    public String getXsltPathValue() {
        return xsltPathValue;
    }


    /**
     * In replace mode this is the definition's URI; in register mode it is the text read when OK
     * last ran its checks.
     */
    public String getXsltIdValue() {
        return xsltIdValue;
    }


    /*
     * configureShell
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        if (doReplace) {
            newShell.setText(Messages.RegisterXSLTDialog_11);
        } else {
            newShell.setText(Messages.RegisterXSLTDialog_12);
        }

    }


    /**
     * Builds the help id from the same fixed prefix plus the suffix; any failure is logged and
     * ignored.
     */
    public static void assignHelpContext(Control control, String contextIdSuffix) {
        try {
            PlatformUI
            .getWorkbench()
            .getHelpSystem()
            .setHelp(control, "com.pribedex.datatools.xsltmanager." + contextIdSuffix);
        } catch (Exception e) {
            log.error("Can't load help",e);
        }
    }


}
