/*
 * Shows a generated script for the comparison object in a read-only text area, with buttons to
 * save, run or reset it. initialize pulls the reference and comparison objects, the target
 * profile, schema and database from the compare dialog. Each time the tab is activated,
 * setActiveState fetches the persistence callback and fills the text with a comment header naming
 * the object type and the destination object. Save and run both pass the text plus one CREATE
 * specification to that callback, and on success they mark the dialog saved and show a message.
 * initialize must run before activation or any button press, since the listeners dereference the
 * dialog and the objects.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;
import com.pribedex.datatools.sqldev.util.PersistSqlSpecification;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.DDLGenerator;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public final class DefinitionDDLScriptPanel extends Composite implements ICCDTabElement{
	private CompareDefinitionDialog dialog;
	/**
	 * Stays null until setActiveState(true) reads it from the dialog; a null callback leaves save
	 * and run disabled.
	 */
	private IPersistSqlCallback callback;
	private DatabaseDefinition databaseDefinition; 
	private SQLObject destinationObject = null;
	private SQLObject referenceObject = null;
	/**
	 * Null when the destination object has no schema; initialize then takes the database from the
	 * object itself if it is a Database.
	 */
	private Schema destinationToSchema = null;  
	private TeradataCatalogDatabase destinationDatabase = null;
	private String refSchemaName = null;
	private IConnectionProfile destinationProfile = null;
	private Group sqlContainer = null;
	private Composite buttonHolder = null;
	private PersistSqlSpecification.ObjectType objectType;
	private Button saveButton = null;
	private Button runButton = null;
	private Button resetButton = null;
	private StyledText sqlTextArea = null;
	private Composite parent = null;
	private DDLGenerator ddlGenerator;

	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.copycompare");
	protected static final String NEWLINE = System.getProperty("line.separator");

	public DefinitionDDLScriptPanel(Composite parent, int style, PersistSqlSpecification.ObjectType type, DatabaseDefinition databaseDefinition) {
		super(parent, style);
		this.parent = parent;
		this.objectType = type;
		this.databaseDefinition = databaseDefinition;
		// The definition is dereferenced here, so a null DatabaseDefinition fails construction.
		ddlGenerator = this.databaseDefinition.getDDLGenerator();
		setup();
	}

	/**
	 * The text group is created before the button holder, so the single-column grid places the
	 * script above the buttons.
	 */
	private void setup() {
		createSqlContainer();
		createButtonHolder();
		this.setLayout(new GridLayout());
	}

	private void createSqlContainer() {
		GridData gridDataSqlCntnr = new GridData(SWT.FILL, SWT.FILL, true, true);
		sqlContainer = new Group(this, SWT.BORDER);
		sqlContainer.setLayout(new GridLayout());
		sqlContainer.setLayoutData(gridDataSqlCntnr);
		sqlContainer.setText(Messages.DefinitionDDLScriptPanel_0);
		sqlTextArea = new StyledText(sqlContainer, SWT.H_SCROLL | SWT.V_SCROLL);
		sqlTextArea.setToolTipText(Messages.DefinitionDDLScriptPanel_1);
		sqlTextArea.setEditable(false);
		GridData gridDataSqlTxt = new GridData(SWT.FILL, SWT.FILL, true, true);
		sqlTextArea.setLayoutData(gridDataSqlTxt);
	}
	/**
	 * This method creates the button holder.
	 */
	private void createButtonHolder() {
		GridData gridDataBH = new GridData();
		gridDataBH.horizontalAlignment = GridData.CENTER;
		gridDataBH.verticalAlignment = GridData.CENTER;
		// The holder grid has four equal-width columns spaced 30 pixels apart; only three buttons
		// are added, so they fill the first three cells.
		gridDataBH.horizontalSpan = 4;
		GridLayout gridLayoutBH = new GridLayout();
		gridLayoutBH.numColumns = 4;
		gridLayoutBH.makeColumnsEqualWidth = true;
		gridLayoutBH.horizontalSpacing = 30; 
		buttonHolder = new Composite(this, SWT.NONE);
		buttonHolder.setLayout(gridLayoutBH);
		buttonHolder.setLayoutData(gridDataBH);	
		GridData gridDataButton = new GridData();
		gridDataButton.horizontalAlignment = GridData.FILL;
		gridDataButton.verticalAlignment = GridData.CENTER;
		gridDataButton.horizontalSpan = 4;
		saveButton = new Button(buttonHolder, SWT.NONE);
		saveButton.setText(Messages.DefinitionDDLScriptPanel_2);
		saveButton.setToolTipText(Messages.DefinitionDDLScriptPanel_3);
		saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The button is enabled only when a callback was found, so callback is non-null
				// here. The text passed is whatever the text area holds, which user edits cannot
				// change because it is not editable.
				boolean succeeded = callback.saveSql(dialog.getShell(), dialog, sqlTextArea.getText(), getSqlActions());
				if (succeeded) {
					dialog.setSaved();
					MessageDialog.openInformation(parent.getShell(), Messages.DefinitionDDLScriptPanel_4, Messages.DefinitionDDLScriptPanel_5);
				}
			}
		});
		runButton = new Button(buttonHolder, SWT.NONE);
		runButton.setText(Messages.DefinitionDDLScriptPanel_6);
		runButton.setToolTipText(Messages.DefinitionDDLScriptPanel_7);
		runButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Runs the script, under a busy cursor, only when the dialog reports its
				// definition complete.
				if (dialog.isDefinitionComplete(true)) {
					runSQLwithHourglass();
				}
			}
		});
		resetButton = new Button(buttonHolder, SWT.NONE);
		resetButton.setText(Messages.DefinitionDDLScriptPanel_8);
		resetButton.setToolTipText(Messages.DefinitionDDLScriptPanel_9);
		resetButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resetObjects();
			}
		});
	}
	
	public void initialize(CCDTabbedAbstractDialog dialog) {
		// The cast throws ClassCastException if the tabbed dialog is not a
		// CompareDefinitionDialog.
		this.dialog = (CompareDefinitionDialog)dialog;
		this.referenceObject = this.dialog.getReferenceObject();
		this.destinationObject = this.dialog.getComparisonObject();
		this.destinationProfile = this.dialog.getCopyToProfile();
		this.destinationToSchema = CopyCompareObjectUtilities.getSchema(destinationObject);
		if (this.destinationToSchema != null) {
			// The destination database comes from the schema when there is one, otherwise from the
			// object when it is a Database; in any other case it stays null.
			destinationDatabase = (TeradataCatalogDatabase)this.destinationToSchema.getDatabase();
		} else if (destinationObject instanceof Database) {
			destinationDatabase = (TeradataCatalogDatabase)destinationObject;
		} 
		// If the reference object yields no schema, getName throws a NullPointerException here.
		refSchemaName = CopyCompareObjectUtilities.getSchema(referenceObject).getName();
	}
	
	public void setActiveState(boolean activate) {
		// Deactivation does nothing; each activation re-reads the callback and rebuilds the text,
		// discarding any earlier content.
		if (activate) {
			this.callback = dialog.getCallback();
			saveButton.setEnabled(this.callback != null);
			runButton.setEnabled(this.callback != null);
			resetInfo();
			sqlTextArea.setText(this.getDdl());
		}
	}
	
	/**
	 * Clears any error, restores the dialog's normal message and regenerates the header, returning
	 * the panel to its state after activation.
	 */
	private void resetObjects() {
		resetInfo();
		dialog.setMessage(dialog.getDialogMessage());
		showTheSQL(getDdl());
	}
	
	private String getDdl() {
		StringBuffer ddlBuffer = new StringBuffer();
		// The script consists only of the header. For a destination named Orders it is a banner
		// line, "Modify Definition Script for <type>: Orders", a closing banner line, then one
		// blank line.
		ddlBuffer.append(getDefinitonDdlHeader(this.destinationObject));
		return ddlBuffer.toString();
	}
	private void showTheSQL(String theSql) {
		sqlTextArea.setText(theSql);
	}
	
	private void resetInfo() {
		dialog.setErrorMessage(null);
		sqlTextArea.setText(""); //$NON-NLS-1$
	}

	private void runSQLwithHourglass() {
		// BusyIndicator runs the runnable synchronously on the calling UI thread, so opening a
		// message dialog inside it is allowed.
		doActionWithHourglass(parent.getShell(), new Runnable() {
			public void run() {
				System.out.println("About to run SQL"); //$NON-NLS-1$
				try {
					PersistSqlSpecification[] actions = getSqlActions();
					boolean succeeded = callback.runSql(dialog.getShell(), dialog, sqlTextArea.getText(), actions);
					if (succeeded) {
						dialog.setSaved();
						MessageDialog.openInformation(parent.getShell(), Messages.DefinitionDDLScriptPanel_11, Messages.DefinitionDDLScriptPanel_12); 
					}
				} finally {
					System.out.println("Completed run SQL"); //$NON-NLS-1$
				}
			}
		});
	}

	private PersistSqlSpecification[] getSqlActions() {
		// Always a single specification: action CREATE and type TABLE, named after the reference
		// object and aimed at the destination object.
		PersistSqlSpecification[] actions = new PersistSqlSpecification[1];
		actions[0] = new PersistSqlSpecification(PersistSqlSpecification.Action.CREATE, 
				PersistSqlSpecification.ObjectType.TABLE, referenceObject.getName(), this.destinationObject);
		return actions;
	}

	protected static void doActionWithHourglass(final Shell shell, final Runnable runnable) {
		BusyIndicator.showWhile(shell.getDisplay(), runnable);
	}

	public boolean isDefinitionComplete(boolean displayErrorMessage) {
		// Always true, so this tab never blocks the dialog's completeness check.
		return true;
	}

	private String getDefinitonDdlHeader(SQLObject sqlobject) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("/****************************************************").append(NEWLINE); //$NON-NLS-1$ 
		buffer.append("Modify Definition Script for " + objectType.toString() + ": " + sqlobject.getName()).append(NEWLINE); //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("****************************************************/").append(NEWLINE); //$NON-NLS-1$
		buffer.append(NEWLINE);
		return buffer.toString();
	}
}
