package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import java.util.List;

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
 * This is the dialog used to show comparisons between the metadata definitions of an object
 * across connection profiles.  This dialog does not support changing the definition, only
 * displaying it and the differences between the current one and a remote one. 
 * 
 * @see CCDTabbedAbstractDialog
 */
public final class CompareDefinitionDialog extends CCDTabbedAbstractDialog
{	
    
	// The DDL of the reference and the comparison object
	private List<String> referenceDdlList ;
	/**
	 * Both DDL lists are null until the setters are called.
	 */
	private List<String> comparisonDdlList ;
	
	/**
	 * Constructor
	 * 
	 * @param parentShell The parent Shell to this dialog
	 * @param target The target profile
	 * @param theReference The reference item to compare
	 * @param callback The callback to perform work on the contents of this dialog after
	 * 		  OK buttons is pressed. 
	 * @param theDef The database definition
	 */
	public CompareDefinitionDialog(Shell parentShell, IConnectionProfile target, SQLObject theReference,
						   CatalogUtils.ObjectType type, String refProfileName, String refSchemaName, SQLObject theComparison,
						   IPersistSqlCallback callback, DatabaseDefinition theDef) {

		super(parentShell, target, theReference, type, refProfileName, refSchemaName, theComparison, callback, theDef);
	}

	/**
	 * This method initializes the content of the composite dialog
	 */
	protected Control createDialogArea(Composite parent) {
		// The shell is sized before super.createDialogArea builds the contents.
		getShell().setSize(this.getDefaultDialogBoxSize());
		
		final Composite theContents = (Composite) super.createDialogArea(parent);
						
		theContents.setLayout(new GridLayout(1, true));
		// Constructing the panel calls createHeaderMessage, which uses getToSchemaName and
		// quoteName on this dialog.
		this.panel = new CompareDefinitionPanel(theContents, SWT.NONE, this, this.objectType, 
											this.fromProfileName, this.fromSchemaName, this.databaseDefinition);
		// The callback is set only after the panel constructor returns. Tab initialize() calls
		// made during construction see no callback.
		this.panel.setCopyCallback(this.callback);
		
		int style = SWT.NONE;
		// SWT.NONE is 0, so the result is just GridData.FILL_BOTH.
		style |= GridData.FILL_BOTH;
		GridData gridData = new org.eclipse.swt.layout.GridData(style);
		gridData.horizontalSpan = 1;
		this.panel.setLayoutData(gridData);

		// Force a re-layout of the dialog once, on its first activation.
		theContents.getShell().addShellListener(new ShellAdapter() {
            public void shellActivated(ShellEvent e) {
            	// The listener removes itself, so the parent is laid out only on the first
            	// activation.
            	theContents.getShell().removeShellListener(this);
        		theContents.getParent().layout();
            }
        });
		
		return theContents;
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText(Messages.CompareDefinitionDialog_0);
	}

	/**
	 * The list is stored as given, not copied. Later changes by the caller show through
	 * getReferenceDdlList.
	 */
	public void setReferenceDdlList(List<String> ddl) {
		referenceDdlList = ddl;
	}

	public void setComparisonDdlList(List<String> ddl) {
		comparisonDdlList = ddl;
	}

	/**
	 * Returns the stored list itself, or null if no list was set.
	 */
	public List<String> getReferenceDdlList() {
		return this.referenceDdlList;
	}

	public List<String> getComparisonDdlList() {
		return comparisonDdlList  ;
	}

}
