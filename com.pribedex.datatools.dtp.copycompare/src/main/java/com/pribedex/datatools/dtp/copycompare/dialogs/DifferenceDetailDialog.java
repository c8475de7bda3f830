package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.util.ui.TeradataDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This class manages the Difference Detail Dialog.
 */

public final class DifferenceDetailDialog
    extends TeradataDialog
{
    private CompareDiffObject compareDifferenceObject = null;

    private DifferenceDetailPanel panel = null;

    /**
     * This is the constructor for the DifferenceDetailDialog.
     * 
     * @param parentShell
     *            the parent Shell object
     * @param compareDiffObj
     *            the difference to display
     */
    public DifferenceDetailDialog(Shell parentShell, CompareDiffObject compareDiffObj)
    {
        super( parentShell );
        this.compareDifferenceObject = compareDiffObj;

        // RESIZE is added to the inherited style so the user can resize the dialog.
        setShellStyle( getShellStyle() | SWT.RESIZE );
    }

    // /////////////////////////////////////////////////////////////////////////
    // Protected methods
    // /////////////////////////////////////////////////////////////////////////

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea( Composite parent )
    {
        final Composite theContents = (Composite) super
            .createDialogArea( parent );
        theContents.setLayout( new GridLayout( 1, true ) );
        panel = new DifferenceDetailPanel(
            theContents, SWT.NONE, this, compareDifferenceObject );
        int style = 0;
        // The panel fills the dialog area in both directions.
        style |= GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL;
        GridData gridData = new GridData( style );
        gridData.horizontalSpan = 1;
        panel.setLayoutData( gridData );
        
        // lay out the parent again once, when the shell is first activated
        theContents.getShell().addShellListener( new ShellAdapter() {
            public void shellActivated(ShellEvent e) {
            	theContents.getShell().removeShellListener( this );
            	theContents.getParent().layout();
            }
        } );

        return theContents;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#open()
     */
    public int open()
    {
        return super.open();
    }

    /**
     * Override method to create an OK button and not a Done button as in Dialog
     * class.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        // OK is the only button created, so there is no Cancel in the button bar.
        Button okButton = createButton(parent, IDialogConstants.OK_ID,
            IDialogConstants.OK_LABEL, false);
        okButton.setToolTipText(Messages.DifferenceDetailDialog_0);
    }

    protected void buttonPressed( int buttonId )
    {
        // Any other button ID is ignored, and the superclass handling is not called.
        if ( buttonId == IDialogConstants.OK_ID ) {
            doClose();
        }
    }

    /*
     * OK was selected, perform processing.
     */
    private void doClose()
    {
        close();
    }

    // /////////////////////////////////////////////////////////////////////////
    // Protected methods
    // /////////////////////////////////////////////////////////////////////////

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell( Shell newShell )
    {
        super.configureShell( newShell );
        newShell.setText( Messages.DifferenceDetailDialog_1 );
    }

    // /////////////////////////////////////////////////////////////////////////
    // Event handling
    // /////////////////////////////////////////////////////////////////////////

    protected void handleShellCloseEvent()
    {
       super.handleShellCloseEvent();
    }

}
