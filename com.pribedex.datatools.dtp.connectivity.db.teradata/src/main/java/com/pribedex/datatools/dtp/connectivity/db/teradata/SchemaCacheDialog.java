/*
 * Shows a resizable modal dialog that hosts a SchemaCachePanel. The panel is seeded with the
 * connection URL, user, password, current cache option and schema list passed to the constructor.
 * createDialogArea builds the panel, and callers later read the chosen option and schema list back
 * through the dialog. The dialog adds no button bar buttons of its own; an OK button id passed to
 * buttonPressed closes it.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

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

public class SchemaCacheDialog extends TeradataDialog
{
	/**
	 * The two cache modes that the panel returns and that the wizard saves by constant name.
	 */
	public enum SchemaCacheOption
	{
		DONT_CACHE_SCHEMAS,
		CACHE_SELECTED_SCHEMAS,
	};

	private String connectionURL;
	private String userName;
	private String password;
	private String schemaList;
	private SchemaCacheOption schemaOption;
	private SchemaCachePanel panel;

	/**
	 * Only stores the values here; the panel that uses them is not built until createDialogArea
	 * runs. SWT.RESIZE is added to the inherited style so the user can resize the dialog.
	 */
	public SchemaCacheDialog(Shell parentShell,
							 String connUrl,
							 String user,
							 String pwd,
							 SchemaCacheOption option,
							 String schemaList) 
	{
		super(parentShell);
		
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.connectionURL = connUrl;
		this.userName = user;
		this.password = pwd;
		this.schemaList = schemaList;
		this.schemaOption = option;
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		final Composite theContents = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout(1,  true);
		theContents.setLayout(layout);
		
        // The panel receives this dialog as well as the stored values. The getters below therefore
        // fail with a NullPointerException until the dialog area has been created.
        panel = new SchemaCachePanel(theContents,
                SWT.NONE,
                this,
                connectionURL,
                userName,
                password,
                schemaOption,
                schemaList
                );

		int style = SWT.NONE;
		style |= (GridData.FILL_BOTH);
		GridData gridData = new GridData(style);
		gridData.horizontalSpan = 1;
		panel.setLayoutData(gridData);
		
        // The listener removes itself on the first activation, so the parent is laid out only
        // once, after the shell is showing and its real size is known.
        theContents.getShell().addShellListener(
                new ShellAdapter()
                {
                    @Override
                    public void shellActivated(ShellEvent e)
                    {
                        theContents.getShell().removeShellListener(this);
                        theContents.getParent().layout();
                    }
                });
        return theContents;
	}
	
    protected void createButtonsForButtonBar(Composite parent) {
        // The dialog has no button bar buttons
    }

    /**
     * Only OK_ID closes the dialog; any other button id is ignored.
     */
    protected void buttonPressed(int buttonId)
    {
         if (buttonId == IDialogConstants.OK_ID)
         {
           doClose();
         }       
    }

    private void doClose()
    {
        close();
    }
	
    @Override
    protected void configureShell(Shell newShell) 
    {
        super.configureShell(newShell);
        newShell.setText(Messages.SchemaCacheDialog_0);
    }
    
    /**
     * Delegates to the panel, so it returns the panel's current selection even after the dialog is
     * closed, provided the panel still answers.
     */
    public String [] getCacheList()
    {
        return panel.getCacheList();
    }

    public SchemaCacheDialog.SchemaCacheOption getCacheOption()
    {
        return panel.getCacheOption();
    }
}
