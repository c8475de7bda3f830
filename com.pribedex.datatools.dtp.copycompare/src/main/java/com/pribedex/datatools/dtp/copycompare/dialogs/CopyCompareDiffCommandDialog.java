package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.copycompare.CompareRules;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.ui.MessageUtilities;
import com.pribedex.datatools.util.ui.TeradataDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * <code>CopyCompareDiffCommandDialog</code> is the class that will show the dialog that will allow users to select what type of operation
 * (copy object, compare definition, compare data or copy data) to perform on the given object(s).
 */
public final class CopyCompareDiffCommandDialog extends TeradataDialog
{
    /**
     * Enum for the different scopes.
     */
    public enum CCDScope 
    { 
        COPY, COMPARE, DIFF 
    };

    // The following variables are used by the copy, compare definition, compare data and copy data functionality
    /** The target connection profile */
    private IConnectionProfile toProfile = null;
    
    private DatabaseDefinition databaseDefinition;

    /** To change the object we need the to object and toproperty. */
    private SQLObject copycompToObject = null;

    /** The buttonHolder Composite is used to hold the copy and compare definition buttons. */
    private Composite buttonHolder = null;
    /** The copyObject Button to copy the object. */
    private Button copyObjectButton = null;
    /** The copyData Button to copy the data. */
    private Button copyDataButton = null;
    /** The compareData Button to compare the data. */
    private Button compareDataButton = null;
    /** The compareDef Button to compare the definitions. */
    private Button compareDefButton = null;

    /** Flag to indicate if the Object browser should be updated to show the new object. */
    private boolean refreshObject = false;
    // Images used by the different buttons
    private Image copyImage = null;
    private Image copyDataImage = null;
    private Image compareDataImage = null;
    private Image compareDefinitionImage = null;
    
    /**
     * Position of the current entry, used for both the combo and copyObjectList. It stays -1 until
     * the combo is filled, so it only has meaning when more than one object was passed in.
     */
    private  int indexSelected = -1;
    

    /** The number of items to show in the objectList on the UI. */
    private static final int VISIBLE_COUNT = 5;

    /** The objectList Combo. */
    private Combo objectList = null;

    // The following variables are used to designate the current object
    /** The object type we are copying. */
    private CatalogUtils.ObjectType objectType = null;
    /** The SQLObject we are copying. */
    private SQLObject sqlObject = null;
    /** An array list used to hold the list of objects to copy to the target class. */
    private ArrayList<SQLObject> copyObjectList = new ArrayList<SQLObject>();
    /** callback to notifiy through the CopyPanel to the host that the action is done */
    private IPersistSqlCallback callback;
    /** This flag will indicate if unsaved changes exist */
    private boolean containsChanges = false;
    /**
     * Kept so the copy and compare dialogs open on the caller's shell rather than on this dialog's
     * shell.
     */
    private Shell parentShell;
    /**
     * Ends with a slash because image file names are appended directly.
     */
    protected static final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.dtp.copycompare/icons/"; //$NON-NLS-1$
    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.copycompare");

    /**
     * Constructor for the CopyCompareDiffCommandDialog.
     * 
     * @param parentShell
     *            is the parent Shell
     * @param toProfile
     *            is the target target connection profile
     * @param objectList
     *            is an array list of SQLObjects that we are manipulating
     * @param toSQLObject
     *            is the object that we are copying or comparing data or comparing definitions to.
     * @param callback
     *            is the callback to notify the user that something has happened.
     */
    public CopyCompareDiffCommandDialog(Shell parentShell, IConnectionProfile toProfile, ArrayList<SQLObject> objectList, SQLObject toSQLObject,
            IPersistSqlCallback callback)
    {
        // The list passed in must hold at least one object, because its first entry becomes the
        // current object.
        super(parentShell);
        // Copying into a list owned by this dialog keeps later removals from reaching the caller's
        // list.
        this.toProfile = toProfile;
        // make a copy of the array list so the caller can clear the list if need be
        this.copyObjectList.addAll(objectList);
        // set the first sql object
        this.sqlObject = copyObjectList.get(0);
        // set the object that we are copying or comparing data or comparing definitions to.
        this.copycompToObject = toSQLObject;
        this.callback = callback;
        this.parentShell = parentShell;
        // The definition comes from the target object's catalog database and is handed to every
        // copy and compare dialog opened from here. A target that is not an ICatalogObject gives a
        // null database.
        databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(getDatabase(copycompToObject));
        // Resizing is added to whatever style the base dialog already sets.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }
    
    /**
     * Returns null for any object that is not an ICatalogObject.
     */
    private Database getDatabase(SQLObject sqlobject) {
		Database database = null;
		if (sqlobject instanceof ICatalogObject) {
			database = ((ICatalogObject)sqlobject).getCatalogDatabase();
		}
		return database;
	}

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#open()
     */
    @Override
    public int open()
    {
        return super.open();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);

        GridLayout gridLayout = new GridLayout();
        container.setLayout(gridLayout);

        // Get the various the copy, compare data, compare definition and copy data images.
        copyImage = getImageMine("copy.gif"); //$NON-NLS-1$
        copyDataImage = getImageMine("copyData.gif"); //$NON-NLS-1$
        compareDataImage = getImageMine("compareData.gif"); //$NON-NLS-1$
        compareDefinitionImage = getImageMine("compareDef.gif"); //$NON-NLS-1$
        container.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                disposeImage(copyImage);
                disposeImage(copyDataImage);
                disposeImage(compareDataImage);
                disposeImage(compareDefinitionImage);
            }
        });

        // Create the Copy and Compare buttons
        createButtons(container);
        // Set after the buttons exist so the message shows with the finished layout.
        setMessage("Choose Copy/Compare option");

        // Set the help context for this UI
        CopyCompareObjectUtilities.assignHelpContext(parent, "copydialog"); //$NON-NLS-1$

        return container;
    }

    /**
     * This method will setup the UI elements for the Copy and Compare Definition buttons.
     * 
     * @param container
     *            is the Parent container of the UI
     */
    private void createButtons(Composite container)
    {
        // Builds a one-column holder: the copy area sits on top and the compare definition button
        // sits beneath it.
        GridData gridData1 = new GridData();
        gridData1.verticalAlignment = GridData.CENTER;
        gridData1.horizontalSpan = 1;
        gridData1.horizontalAlignment = GridData.BEGINNING;

        // Create the grid layout that will be used to handle the button holder composite
        GridLayout gridLayout3 = new GridLayout();
        gridLayout3.numColumns = 1;
        gridLayout3.marginWidth = 5;
        gridLayout3.makeColumnsEqualWidth = true;
        buttonHolder = new Composite(container, SWT.NONE);
        buttonHolder.setLayout(gridLayout3);
        buttonHolder.setLayoutData(gridData1);

        // Create the copy button
        createCopyButton();

        GridData gridData5 = new GridData();
        gridData5.horizontalAlignment = GridData.FILL;
        gridData5.verticalAlignment = GridData.CENTER;
        compareDefButton = new Button(buttonHolder, SWT.NONE);
        compareDefButton.setText(Messages.CopyCompareDiffCommandDialog_8);
        compareDefButton.setToolTipText(Messages.CopyCompareDiffCommandDialog_9);
        compareDefButton.setLayoutData(gridData5);
        compareDefButton.setImage(compareDefinitionImage);
        compareDefButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                handleCompareDefinition();
            }
        });

        // Now set the enability on the buttons.
        if (!CompareRules.diffOK(sqlObject, copycompToObject) || copyObjectList.size() > 1)
        {
            // Comparing definitions works on a single object only. The button is disabled when
            // more than one object was passed in or when the rules reject the pair.
            compareDefButton.setEnabled(false);
        }
    }

    /**
     * With several objects, the copy button and a read-only combo of object names share a
     * two-column row. With one object, only the button is shown.
     */
    private void createCopyButton()
    {
        // If we are copying multiple objects we need to set up the objectList combobox in the copy holder
        if (copyObjectList.size() > 1)
        {
            GridData gridData1 = new GridData();
            gridData1.verticalAlignment = GridData.CENTER;
            gridData1.horizontalSpan = 2;
            gridData1.horizontalAlignment = GridData.BEGINNING;

            // Create the grid layout that will be used to handle the copy object holder composite
            GridLayout gridLayout3 = new GridLayout();
            gridLayout3.numColumns = 2;
            // Give it a 5 pixel margin
            gridLayout3.marginWidth = 5;
            gridLayout3.makeColumnsEqualWidth = true;
            Composite copyHolder = new Composite(buttonHolder, SWT.NONE);
            copyHolder.setLayout(gridLayout3);
            copyHolder.setLayoutData(gridData1);

            // Create the copy button
            GridData gridData2 = new GridData();
            gridData2.horizontalAlignment = GridData.FILL;
            gridData2.verticalAlignment = GridData.CENTER;
            copyObjectButton = new Button(copyHolder, SWT.NONE);
            copyObjectButton.setText(Messages.CopyCompareDiffCommandDialog_10);
            copyObjectButton.setToolTipText(Messages.CopyCompareDiffCommandDialog_11);
            copyObjectButton.setLayoutData(gridData2);
            copyObjectButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    handleCopyObject();
                }
            });
            copyObjectButton.setImage(copyImage);

            // Disable the copyObject button just in case
            copyObjectButton.setEnabled(false);

            // Create the objectList Combo list
            GridData gridDataList = new GridData();
            gridDataList.widthHint = 100;
            gridDataList.verticalAlignment = GridData.CENTER;
            gridDataList.horizontalAlignment = GridData.FILL;
            objectList = new Combo(copyHolder, SWT.BORDER | SWT.READ_ONLY);
            objectList.setLayoutData(gridDataList);
            objectList.setToolTipText(Messages.CopyCompareDiffCommandDialog_12);
            objectList.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    int selectedIndex = objectList.getSelectionIndex();
                    handleSQLObjectSelected(selectedIndex);
                }
            });

            // Populate the list.
            createObjectList();
        }
        else
        {
            // We need to set the copy object button to copy the currently selected object.
            GridData gridData2 = new GridData();
            gridData2.horizontalAlignment = GridData.FILL;
            gridData2.verticalAlignment = GridData.CENTER;
            copyObjectButton = new Button(buttonHolder, SWT.NONE);
            copyObjectButton.setText(Messages.CopyCompareDiffCommandDialog_13);
            copyObjectButton.setToolTipText(Messages.CopyCompareDiffCommandDialog_14);
            copyObjectButton.setLayoutData(gridData2);
            copyObjectButton.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    handleCopyObject();
                }
            });
            copyObjectButton.setImage(copyImage);
        }

        // This runs after createObjectList has enabled the button and set sqlObject to the first
        // entry. The rule check for that entry therefore decides the final state.
        if (!CompareRules.copyOK(sqlObject, copycompToObject))
        {
            copyObjectButton.setEnabled(false);
        }
    }

    /**
     * indexSelected must match the combo position, because handleCopyObject removes the entry at
     * that index from both lists.
     */
    private void handleSQLObjectSelected(int selectedIndex)
    {
        sqlObject = copyObjectList.get(selectedIndex);
        copyObjectButton.setEnabled(CompareRules.copyOK(sqlObject, copycompToObject));
        indexSelected = selectedIndex;
    }
    /**
     * This is a helper method that will be used to add the selected objects to the list dialog.
     */
    private void createObjectList()
    {
        // Add the SQLObjects to the combo box
        for (SQLObject sqlobject : copyObjectList)
        {
            // Names are added in list order, so a combo index is also an index into
            // copyObjectList.
            objectList.add(sqlobject.getName());
        }

        // Set the number of visible elements in the list
        objectList.setVisibleItemCount(VISIBLE_COUNT);

        // Set the first object the current object and enable the copy button
        objectList.select(0);
        // Resets the current object to the first entry so it matches the combo selection.
        sqlObject = copyObjectList.get(0);
        copyObjectButton.setEnabled(true);
        indexSelected = 0;
    }

    /**
     * This method will open the copy dialog.
     */
    private void handleCopyObject()
    {
        // Get the relevant properties and invoke the copy dialog.
        objectType = CopyCompareObjectUtilities.getObjectType(sqlObject);
        String fromProfileName = CopyCompareObjectUtilities.getProfileName(sqlObject);
        String fromSchemaName = CopyCompareObjectUtilities.getSchemaName(sqlObject);
        
        CopyDialog copyDialog = new CopyDialog(parentShell, toProfile, sqlObject, objectType, fromProfileName, fromSchemaName,
                copycompToObject, callback, databaseDefinition);
        
        
        // A cancelled copy leaves the list and the refresh flag untouched.
        if (copyDialog.open() != IDialogConstants.OK_ID)
        {
            return;
        }
        
        // The flag is sticky. After one successful copy, a later failed copy does not clear it.
        if (!refreshObject)
        {
            refreshObject = copyDialog.isCopySuccessful();
        }
        
        // Remove the successfully copied SQLObject from the list box. This is only done when the list is active.
        if (copyDialog.isCopySuccessful() && null != objectList)
        {
        
            // The same index is removed from both lists to keep them aligned. For example, with
            // [A, B, C] and index 1, B leaves both and the combo shows [A, C].
            objectList.remove(indexSelected);
            copyObjectList.remove(indexSelected);
            // Once every object has been copied, a placeholder line is shown and both controls are
            // disabled, so nothing can be selected or copied.
            if(copyObjectList.size() == 0)
            {
                objectList.add(Messages.CopyCompareDiffCommandDialog_15);
                objectList.setEnabled(false);
                copyObjectButton.setEnabled(false);
            }
            else
            {
                // Selection falls back to the first remaining object.
                sqlObject = copyObjectList.get(0);
                copyObjectButton.setEnabled(CompareRules.copyOK(sqlObject, copycompToObject));
                indexSelected = 0;
            }
            
            
            // In the empty case this selects the placeholder line.
            objectList.select(0);
        }
        
    }

    /**
     * This method will invoke the copy data functionality
     */
    private void handleCopyData()
    {
        // Get the relevant properties for the dialog.
        objectType = CopyCompareObjectUtilities.getObjectType(sqlObject);
        String fromProfileName = CopyCompareObjectUtilities.getProfileName(sqlObject);
        String fromSchemaName = CopyCompareObjectUtilities.getSchemaName(sqlObject);
    }

    /**
     * This method will invoke the Compare Data functionality
     */
    private void handleCompareData()
    {
        // Get the relevant properties for the dialog and invoke the Compare Data dialog.
        objectType = CopyCompareObjectUtilities.getObjectType(sqlObject);
        String fromProfileName = CopyCompareObjectUtilities.getProfileName(sqlObject);
        String fromSchemaName = CopyCompareObjectUtilities.getSchemaName(sqlObject);
        CompareDataDialog compDialog = new CompareDataDialog(parentShell, toProfile, sqlObject, objectType, fromProfileName, fromSchemaName,
                copycompToObject, callback, databaseDefinition);
        if (compDialog.open() != IDialogConstants.OK_ID)
        {
            return;
        }
    }

    /**
     * This method will invoke the Compare Definition functionality
     */
    private void handleCompareDefinition()
    {
        // Get the relevant properties for the dialog and invoke the Compare Definition Dialog.
        objectType = CopyCompareObjectUtilities.getObjectType(sqlObject);
        String fromProfileName = CopyCompareObjectUtilities.getProfileName(sqlObject);
        String fromSchemaName = CopyCompareObjectUtilities.getSchemaName(sqlObject);
        // This uses the current object. The button is only enabled for a single object, so that
        // object is always the first and only entry.
        CompareDefinitionDialog compDefDialog = new CompareDefinitionDialog(parentShell, toProfile, sqlObject, objectType, fromProfileName,
                fromSchemaName, copycompToObject, callback, databaseDefinition);
        if (compDefDialog.open() != IDialogConstants.OK_ID)
        {
            return;
        }
    }

    private void disposeImage(Image image)
    {
        if (image != null && !image.isDisposed())
        {
            image.dispose();
        }
    }

    /**
     * Loads an icon from this plugin's icon folder. A malformed URL is logged, and the result may
     * be null.
     */
    private Image getImageMine(String filename)
    {
        Image image = null;
        URL imageURL = null;
        try
        {
            // The platform:/plugin scheme is resolved by the Eclipse runtime to the plugin's
            // installed location.
            imageURL = new URL(ICON_FOLDER + filename); //$NON-NLS-1$
        }
        catch (MalformedURLException e)
        {
            Object[] args = { filename };
            logger.error(Messages.CopyCompareDiffCommandDialog_DTS0305, args, e);
        }
        ImageDescriptor desc = ImageDescriptor.createFromURL(imageURL);
        if (desc != null)
            image = desc.createImage();
        return image;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // create Close button in the lower right part of the Dialog
        Button closeButton = createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
        closeButton.setToolTipText(Messages.CopyCompareDiffCommandDialog_17);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
    @Override
    protected void buttonPressed(int buttonId)
    {
        // only the close button is defined
        if (buttonId == IDialogConstants.CLOSE_ID)
        {
            // Any other id is ignored, so the dialog never closes except through the confirmation
            // path.
            doClose();
        }
    }

    /*
     * Handle the close function
     */
    private void doClose()
    {
        boolean closeIt;
        // Check to see if any changes were made on this panel.
        closeIt = confirmClose();
        // If no changes, or response is yes, then close
        if (closeIt)
        {
            // The dialog stays open if the user answers no to the unsaved-changes question.
            close();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    @Override
    protected Point getInitialSize()
    {
        Point superSize = super.getInitialSize();

        // The width is fixed at 350 pixels, while the height keeps the computed default.
        return new Point(350, superSize.y);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.CopyCompareDiffCommandDialog_18);
    }

    /**
     * Add the listener for handling the shell change events.
     */
    @Override
    protected void handleShellCloseEvent()
    {
        // Check for changes
        if (confirmClose())
        {
            // Closing from the window frame goes through the same confirmation as the Close
            // button.
            super.handleShellCloseEvent();
        }
    }

    /*
     * Handle the close confirmation
     */
    private boolean confirmClose()
    {
        boolean closeIt = true;
        // If there is a change, verify if the user wants to close
        if (containsChanges)
        {
            // The question is asked only when a child dialog has reported changes through
            // setChanged and has not yet called setSaved.
            closeIt = MessageUtilities.askYesNoQuestion(getShell(), Messages.CopyCompareDiffCommandDialog_19,
                    Messages.CopyCompareDiffCommandDialog_20);
        }
        return closeIt;
    }

    /*
     * Called when any change is made on a compare or copy dialog. This will be used to tell the Property dialog that it needs to query the user if any changes exist
     */
    public void setChanged()
    {
        // Makes every later close attempt ask the user first.
        this.containsChanges = true;
    }

    /*
     * Called when changes are saved on a compare or copy dialog. This will reset all of the changes
     */
    public void setSaved()
    {
        // Lets the dialog close without asking again.
        containsChanges = false;
    }

    /**
     * @return the callback
     */
    public IPersistSqlCallback getCallback()
    {
        return callback;
    }

	/**
     * @return the refreshObject
     */
    public boolean doRefreshObject()
    {
        // True once any copy made from this dialog has succeeded.
        return refreshObject;
    }
}
