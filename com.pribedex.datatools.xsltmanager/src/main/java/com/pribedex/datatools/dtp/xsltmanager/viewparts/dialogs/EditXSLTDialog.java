/*
 * Hosts an editing control supplied by the generator inside a resizable JFace dialog and, on OK,
 * asks the generator to write XSLT text into a StringWriter that the caller reads back through
 * getXsltWriter. A listener registered on the generator records the latest generator state and
 * marks the dialog as changed. okPressed uses that state to choose between closing, blocking or
 * generating. cancelPressed uses the changed flag to decide whether to ask before closing. The OK
 * button reference is captured in createButtonsForButtonBar, which JFace runs after
 * createDialogArea, so change events and okPressed reach a button that was created after the
 * listener.
 */
package com.pribedex.datatools.dtp.xsltmanager.viewparts.dialogs;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.ui.MessageUtilities;
import com.pribedex.datatools.xsltgenerator.IXsltGenerator;
import com.pribedex.datatools.xsltgenerator.IXsltGenerator.GeneratorState;
import com.pribedex.datatools.xsltgenerator.IXsltGeneratorListener;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorEvent;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;

import java.io.StringWriter;
import java.text.MessageFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/************************************************************************
 * Dialog box to allow the user to edit an existing XSLT file
 *
 *
 */

public final class EditXSLTDialog extends Dialog {

    /**
     * Kept so the information and question boxes open over the caller's shell.
     */
    private Shell parentShell;
    private IXsltGenerator generator;
    /**
     * Stays null until okPressed creates a writer; a fresh writer is made on each generation
     * attempt.
     */
    private StringWriter xsltWriter = null;
    /**
     * Null means no change event has arrived yet; okPressed then closes without generating, so
     * getXsltWriter still returns null.
     */
    private GeneratorState generatorState = null;
    private Button okButton;
    /**
     * Set by the first change event and never cleared, so any edit makes cancel ask for
     * confirmation.
     */
    private boolean changed = false;

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager");

    /**
     * Constructor
     * @param parentShell
     * @param xsltGenerator
     */
    public EditXSLTDialog(Shell parentShell, IXsltGenerator xsltGenerator) {


        super(parentShell);

        this.parentShell = parentShell;
        generator = xsltGenerator;

        // SWT.RESIZE is OR'd onto the default style so the user can enlarge the editor.
        setShellStyle(getShellStyle() | SWT.RESIZE);

    }


    /*
     * createDialogArea
     */
    @Override
    protected Control createDialogArea(Composite parent) {

        Composite container = (Composite)super.createDialogArea(parent);


        Control theControl = null;
        try {
            // The generator builds its own editor under the container and receives this dialog's
            // shell style bits.
            theControl = generator.createControl(container,getShellStyle());

            // The container from Dialog.createDialogArea uses a GridLayout, so fill plus grab lets
            // the editor take all spare space when the dialog is resized.
            GridData gridtheControl = new GridData();
            gridtheControl.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
            gridtheControl.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
            gridtheControl.grabExcessHorizontalSpace = true;
            gridtheControl.grabExcessVerticalSpace = true;
            theControl.setLayoutData(gridtheControl);

            generator.addXsltGeneratorListener(new IXsltGeneratorListener() {

                @Override
                public void generatorChanged(XsltGeneratorEvent event) {
                    mappingChangedHandler(event);

                }});

        } catch (XsltGeneratorException xge) {
            // On failure the error is logged and the return code is preset to CANCEL, but the
            // dialog still opens with the container and no editor.
            logger.error(xge.getMessage(), xge);
            setReturnCode(IDialogConstants.CANCEL_ID);
        }

        Label fillerLabel = new Label(container, SWT.NONE);
        assignHelpContext(container, "xsltedit");

        return container;
    }


    /**
     * Each event overwrites the stored state and re-enables OK, undoing any disable done by
     * okPressed after a failed check.
     */
    private void mappingChangedHandler(XsltGeneratorEvent event) {
        generatorState = event.getGeneratorState();
        okButton.setEnabled(true);
        changed = true;
    }


    /*
     * getInitialSize
     */
    @Override
    protected Point getInitialSize() {
        // Fixed 700 by 500 pixels, regardless of the editor's preferred size.
        return new Point(700, 500);
    }


    /**
     * Null unless OK closed the dialog after at least one change event and generation did not
     * throw.
     */
    public StringWriter getXsltWriter() {
        return xsltWriter;
    }


    /*
     * configureShell
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.EditXSLTDialog_2);
    }





    @Override
    protected void okPressed() {

        // Three cases: no event yet closes at once; a state other than GeneratorGood or
        // GeneratorHasWarning shows a message and keeps the dialog open; otherwise the XSLT is
        // generated before closing.
        if (generatorState == null)
            super.okPressed();
        else if (generatorState != GeneratorState.GeneratorGood &&
                generatorState != GeneratorState.GeneratorHasWarning)
        {
            MessageDialog.openInformation(parentShell,
                    Messages.EditXSLTDialog_5,
                    Messages.EditXSLTDialog_6);
            // OK stays disabled until the next change event re-enables it through
            // mappingChangedHandler.
            okButton.setEnabled(false);
        } else {
            // Some errors may still happen so run the mapping and catch them
            try {
                // A new writer per attempt means the text of an earlier failed attempt is not
                // carried into this one.
                xsltWriter = new StringWriter();
                generator.generateXslt(xsltWriter);
                super.okPressed();
            } catch (XsltGeneratorException xge) {
                MessageDialog.openInformation(parentShell,
                        Messages.EditXSLTDialog_3,
                        MessageFormat.format(Messages.EditXSLTDialog_4, xge.getMessage()));
                // The dialog stays open with OK disabled; the exception message is inserted into
                // the formatted text shown to the user.
                okButton.setEnabled(false);
            }
        }

    }


    @Override
    protected void cancelPressed() {
        // Defaults to true so an unchanged dialog cancels without a question.
        boolean cancelAnyway = true;
        if (changed) {
            cancelAnyway = MessageUtilities.askYesNoQuestion(
                    parentShell,
                    Messages.EditXSLTDialog_0,
                    Messages.EditXSLTDialog_1);
        }

        if (cancelAnyway)
            super.cancelPressed();
    }


    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        // getButton only returns the OK button after super has created the standard buttons.
        okButton = getButton(IDialogConstants.OK_ID);
    }


    /**
     * The help id is the fixed prefix plus the suffix, so "xsltedit" gives
     * "com.pribedex.datatools.xsltmanager.xsltedit". Any failure is logged and ignored.
     */
    public static void assignHelpContext(Control control, String contextIdSuffix) {
        try {
            PlatformUI
            .getWorkbench()
            .getHelpSystem()
            .setHelp(control, "com.pribedex.datatools.xsltmanager." + contextIdSuffix);
        } catch (Exception e) {
            logger.error(Messages.EditXSLTDialog_7, e);
        }
    }

}
