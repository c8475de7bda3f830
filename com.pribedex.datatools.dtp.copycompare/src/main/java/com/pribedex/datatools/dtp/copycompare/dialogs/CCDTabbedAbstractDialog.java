package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;
import com.pribedex.datatools.util.ui.MessageUtilities;
import com.pribedex.datatools.util.ui.TeradataDialog;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Base dialog for copy/compare/diff. It holds the objects and schema names involved, and an
 * unsaved-changes flag that gates closing.
 */
public abstract class CCDTabbedAbstractDialog extends TeradataDialog {
	protected IConnectionProfile copyToProfile = null;
	
	protected DatabaseDefinition databaseDefinition;
	protected SQLObject comparisonObject = null;
	protected String toSchemaName = null;
	
	protected SQLObject referenceObject = null;
	protected String fromSchemaName = null;
	
	protected String fromProfileName = null;
	protected ObjectType objectType = null;		
	
	protected IPersistSqlCallback callback;

		
	private boolean containsChanges = false;
	
	protected CCDTabbedAbstractPanel panel;
	
	private ITeradataNameValidator nameValidator;
	
	protected boolean fromDBSupportsMDS = false;
	protected boolean toDBSupportsMDS = false;
	
	private static final int DEFAULT_DIALOG_HEIGHT = 650;
	private static final int DEFAULT_DIALOG_WIDTH = 550;

	
	/**
	 * constructor to build the CCD Dialog object.
	 * 
	 * @param parentShell - The parent Shell object
	 * @param toProfile  - The copy/compare/diff to profile
	 * @param copyObj  - The reference object
	 * @param type  - object type
	 * @param fmProfileName  - The profile name of the reference object
	 * @param fmSchemaName  - The schema name of the reference object
	 * @param toSQLObject  - The object compared with
	 * @param callback  - The callback object
	 * @param theDef  - The database definition object
	 */
	public CCDTabbedAbstractDialog(Shell parentShell, IConnectionProfile toProfile,
			SQLObject copyObj, ObjectType type, String fmProfileName, 
			String fmSchemaName, SQLObject toSQLObject, IPersistSqlCallback callback,
			DatabaseDefinition theDef) {
		
		super(parentShell);

		copyToProfile = toProfile;
		objectType = type;
		comparisonObject = toSQLObject;
		referenceObject = copyObj;		
		this.callback = callback;
		fromProfileName = fmProfileName;
		databaseDefinition = theDef;
		
		// comparisonObject must be a non-null ICatalogObject. The validator has to be set before
		// the quoteName calls below, because they consult it.
		nameValidator = TeradataNameValidator.getNameValidator (((ICatalogObject)comparisonObject).getCatalogDatabase());
		
		// quote the schema names where the name rules require it.
		fromSchemaName = quoteName(fmSchemaName, false);
		toSchemaName = quoteName(CopyCompareObjectUtilities.getSchemaName(toSQLObject), false);
		
		// Adds resizing to whatever style the superclass chose.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
	}

	@Override
	public final int open() {
		return super.open();
	}
	
	/**
	 * Get the point which has the default dialog box width and height
	 * 
	 * @return Point which has the default dialog box width and height
	 */
	protected static Point getDefaultDialogBoxSize() {
		return new Point(DEFAULT_DIALOG_WIDTH, DEFAULT_DIALOG_HEIGHT);
	}
	
	/**
	 * Null is returned unchanged, and a blank or whitespace-only name is never quoted.
	 * assumeQuoted forces quoting, so abc becomes "abc". The trim is only used for the test; the
	 * returned name keeps its spaces.
	 */
	public final String quoteName( String name, boolean assumeQuoted) {
		if (name == null )
			return name;
		String newname = name;
		if ( newname.trim().length() > 0 && (assumeQuoted || nameShouldBeQuoted (name)) ) {
				newname = "\"" + newname + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return newname;	
	}
	

	private boolean nameShouldBeQuoted( String name) {
		return !getNameValidator().isValidUnquotedName( name);
	}


	/**
	 * Getter method for the message that will be displayed at the top of the dialog
	 * 
	 * @return dialog message that will be displayed at the top of the dialog
	 */
	public final String getDialogMessage()
	{
		return panel.createHeaderMessage();
	}
	
	/**
	 * Creates the "Close" button on button bar for this dialog 
	 * @param parent Composite object
	 */
	protected final void createButtonsForButtonBar(Composite parent) {
		// Id 7 is the only id buttonPressed acts on, so the two must stay in step.
		Button closeButton = createButton(parent, 7,
                IDialogConstants.CLOSE_LABEL, false);
        closeButton.setToolTipText(Messages.CCDTabbedAbstractDialog_0);
	}

	/**
	 * Executes the "Close" button
	 */
	protected final void buttonPressed(int buttonId) {

		// Any other id is ignored, so no default button handling happens here.
		if (buttonId == 7) {
			doClose();
		}
	}

	private void doClose() {		
		// The dialog closes only when nothing changed or the user confirms.
		boolean closeIt = confirmClose();
		
		if (closeIt) {
			this.close();
		}
	}
	
	/**
	 * Overrides the Dialog.handleShellCloseEvent to ask for confirmation before closing
	 * when there are unsaved changes
	 */
	@Override
	protected final void handleShellCloseEvent() {
		// A window close from the title bar gets the same confirmation; declining leaves the shell
		// open.
		if (confirmClose()) {
			super.handleShellCloseEvent();
		}
	}
	
	/**
	 * Method to determine whether the user has supplied the minimum information
	 * required to execute the action on this dialog.
	 * @param displayMessage whether to show a warning when information is missing
	 * @return TRUE if all information is entered/selected
	 */
	public final boolean isDefinitionComplete(boolean displayMessage) {
		return panel.isDefinitionComplete(displayMessage);
	}

	private boolean confirmClose() {
		boolean closeIt = true;
		// No question is asked unless a change is pending.
		if (containsChanges) {
			closeIt = MessageUtilities.askYesNoQuestion(getShell(), Messages.CCDTabbedAbstractDialog_1, Messages.CCDTabbedAbstractDialog_2);
		}
		
		return closeIt;
	}
	
	public final void setChanged() {
		// The flag stays set until setSaved or setVerified clears it.
		containsChanges = true;
	}
	
	public final void setSaved() {
		containsChanges = false;
	}
	
	public final void setVerified() {
		containsChanges = false;
	}
	
	public final ITeradataNameValidator getNameValidator() {
		return nameValidator;
	}
	
	public final IConnectionProfile getCopyToProfile() {
		return copyToProfile;
	}

	public final SQLObject getReferenceObject() {
		return referenceObject;
	}

	public final SQLObject getComparisonObject() {
		return comparisonObject;
	}
	
	public final IPersistSqlCallback getCallback() {
		return callback;
	}
	
	public final String getToSchemaName() {
		return toSchemaName;
	}
	
	public final boolean fromSupportsMDS() {
		return fromDBSupportsMDS;
	}

	public final void setFromSupportsMDS(boolean flag) {
		fromDBSupportsMDS = flag;
	}
	
	public final boolean toSupportsMDS() {
		return toDBSupportsMDS;
	}

	public final void setToSupportsMDS(boolean flag) {
		toDBSupportsMDS = flag;
	}
}
