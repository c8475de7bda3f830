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
 * This is the dialog used to compare the data of an object
 * across connection profiles.
 * 
 * @see CCDTabbedAbstractDialog
 */
public class CompareDataDialog
	extends CCDTabbedAbstractDialog 
{
	/**
	 * Constructor
	 * 
	 * @param parentShell The parent Shell to this dialog
	 * @param target The target profile
	 * @param theComparisonItem The item to either copy, compare, or create from
	 * @param callback The callback to perform work on the contents of this dialog after
	 * 		  OK buttons is pressed. 
	 * @param theDef The database definition
	 */
	public CompareDataDialog(Shell parentShell, IConnectionProfile target, SQLObject theComparisonItem,
						   CatalogUtils.ObjectType type, String refProfileName, String refSchemaName, SQLObject theRefItem,
						   IPersistSqlCallback callback, DatabaseDefinition theDef) {

		super(parentShell, target, theComparisonItem, type, refProfileName, refSchemaName, theRefItem, callback, theDef);
	}

	/**
	 * This method initializes the content of the composite dialog
	 */
	protected Control createDialogArea(Composite parent) {
		// The shell is sized before super.createDialogArea builds the contents.
		getShell().setSize(this.getDefaultDialogBoxSize());
		
		final Composite theContents = (Composite) super.createDialogArea(parent);
						
		theContents.setLayout(new GridLayout(1, true));
		// Constructing the panel calls createHeaderMessage and every tab's initialize(this). The
		// dialog's fields must already be set at this point.
		this.panel = new CompareDataPanel(theContents, SWT.NONE, this, this.objectType, 
											this.fromProfileName, this.fromSchemaName, this.databaseDefinition);
		// The callback is set only after the panel constructor returns. Tabs that call
		// getCopyCallback during their initialize() get null.
		this.panel.setCopyCallback(this.callback);
		
		int style = SWT.NONE;
		// SWT.NONE is 0, so the result is just GridData.FILL_BOTH, which fills and grabs space in
		// both directions.
		style |= GridData.FILL_BOTH;
		GridData gridData = new org.eclipse.swt.layout.GridData(style);
		gridData.horizontalSpan = 1;
		this.panel.setLayoutData(gridData);

		// Force a re-layout of the dialog once, on its first activation.
		theContents.getShell().addShellListener(new ShellAdapter() {
            public void shellActivated(ShellEvent e) {
            	// The listener removes itself, so the parent is laid out only on the first
            	// activation, not on every refocus.
            	theContents.getShell().removeShellListener(this);
        		theContents.getParent().layout();
            }
        });
		
		return theContents;
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText(Messages.CompareDataDialog_0);
	}
}
