/*
 * Fills the SQL dialog's content area with a multi-line text showing the SQL and a centered holder
 * containing a single button that closes the dialog. The constructor sets the dialog's message,
 * then builds the text before the button, so the one-column grid places the text above it. The
 * text area grabs spare space both ways, so resizing the dialog enlarges it.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.dialogs;

import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class ShowSQLPanel extends Composite {
    private String sql;
    /**
     * Used to set the message area and to close the dialog from the button.
     */
    private ShowSQLDialog dialog;

    /*
     * Widget variables
     */
    private Text contentText;
    /**
     * Preferred pixel size of the text area; with fill and grab it grows past this when the dialog
     * is enlarged.
     */
    private static final int CONTENT_WIDTH             = 400;
    private static final int CONTENT_HEIGHT            = 250;
    private Composite buttonHolder = null;
    private Button okButton  = null;

    /**
     * The constructor
     * @param parent
     * @param style
     * @param theDialog
     * @param sqlStr
     */
    public ShowSQLPanel(final Composite parent, final int style, final ShowSQLDialog theDialog, final String sqlStr) {
        super(parent, style);
        dialog = theDialog;
        sql = sqlStr;
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        // Zero margins keep the text flush with the dialog area's own margins.
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth  = 0;
    
        setLayout(gridLayout);
        setLayoutData(new GridData(GridData.FILL_BOTH));
           
        dialog.setMessage(Messages.ShowSQLPanel_0);
        
        initialize();
        createOKButton();
        
        ResultSetViewUtil.assignHelpContext(this, "showSQLPanel"); //$NON-NLS-1$
    }
    
    /**
     * initialize layout
     */
    private void initialize() {
        // WRAP with only a vertical scrollbar wraps long SQL lines instead of scrolling sideways;
        // edits stay in the widget and the sql field is not updated.
        contentText = new Text(this, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment   = GridData.FILL;
        gd.grabExcessVerticalSpace = true;
        gd.grabExcessHorizontalSpace  = true;
        gd.widthHint  = CONTENT_WIDTH;
        gd.heightHint = CONTENT_HEIGHT;
        contentText.setLayoutData(gd);
        contentText.setText(sql);
    }

    private void createOKButton() {
        // The holder is centered in its row and takes no spare height, so the text keeps all extra
        // vertical space.
        GridData gridData = new GridData(SWT.CENTER, SWT.TOP, true, false);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginWidth = 5;

        buttonHolder = new Composite(this, SWT.NONE);
        buttonHolder.setLayout(gridLayout);
        buttonHolder.setLayoutData(gridData);
        okButton = new Button(buttonHolder, SWT.NONE);
        okButton.setText(Messages.ShowSQLPanel_2);

        // The button sits at the right of its holder and is at least 50 pixels wide.
        gridData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
        gridData.minimumWidth = 50;
        okButton.setLayoutData(gridData);

        okButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                // Closes the dialog without going through ShowSQLDialog.buttonPressed.
                dialog.close();
            }
        });

    }
    
}
