package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The CopyDialog is used to show the various tabs for the copy dialog.
 */
public final class CopyDialog extends CCDTabbedAbstractDialog
{
    /**
     * False until the copy code reports success. The command dialog reads this flag only after
     * this dialog returns OK.
     */
    private boolean copySuccessful = false;
	
    /**
     * Constructor for the copy dialog
     * @param parentShell is the parent shell
     * @param toProfile is the target connection profile
     * @param copyObject is the object that we are copying from
     * @param type is the object type of the object we are copying from
     * @param fmProfileName is the name of the profile that is used for the from object
     * @param fmSchemaName is the name of the schema that the from object is using
     * @param toSQLObject is the target object that we are copying to
     * @param callback is the IPersistSQLCallback used to notify the user of functionality
     * @param theDef is the database definition of the target
     */
    public CopyDialog(Shell parentShell, IConnectionProfile toProfile, SQLObject copyObject, CatalogUtils.ObjectType type,
            String fmProfileName, String fmSchemaName, SQLObject toSQLObject, IPersistSqlCallback callback, DatabaseDefinition theDef)
    {
        super(parentShell, toProfile, copyObject, type, fmProfileName, fmSchemaName, toSQLObject, callback, theDef);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        // The size is set before the contents are built, so the panel is laid out within this
        // size.
        getShell().setSize(getDefaultDialogBoxSize());
        final Composite theContents = (Composite)super.createDialogArea(parent);
        theContents.setLayout(new GridLayout(1, true));
        // Create the actual CopyPanel that will be meat and potatoes of copy functionality
        panel = new CopyPanel(theContents, SWT.NONE, this, objectType, fromProfileName, fromSchemaName, databaseDefinition);
        panel.setCopyCallback(callback);
        int style = 0;
        style |= GridData.FILL_BOTH;
        GridData gridData = new GridData(style);
        gridData.horizontalSpan = 1;


        panel.setLayoutData(gridData);

        // Re-layout once the shell is first activated
        theContents.getShell().addShellListener(new ShellAdapter()
        {
            @Override
            public void shellActivated(ShellEvent e)
            {
                // The listener removes itself, so the re-layout happens only on the first
                // activation.
                theContents.getShell().removeShellListener(this);
                // Laying out the parent as well lets the panel take its final size once the shell
                // is showing.
                theContents.getParent().layout();
            }
        });

        setMessage(getDialogMessage());
        
        return theContents;
    }
    

    /* (non-Javadoc)
     * @see com.pribedex.datatools.util.ui.TeradataDialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.CopyDialog_0);
    }
    
    /**
     * This method is used to set the flag indicating whether or not the copy was successful or not.
     * @param flag is the flag indicating whether or not the copy was successful or not.
     */
    public void setCopySuccessful(boolean flag){
    	// This is the only way the flag changes. Nothing resets it, so one success stays recorded
    	// for the life of the dialog.
    	copySuccessful = flag;
    }
    
    /**
     * This method will indicate whether the copy was successful or not.
     * @return true if the copy was successful, return false otherwise.
     */
    public boolean isCopySuccessful(){
    	return copySuccessful;
    }
}
