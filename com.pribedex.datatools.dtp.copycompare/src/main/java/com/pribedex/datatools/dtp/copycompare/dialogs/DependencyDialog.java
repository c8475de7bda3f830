/*
 * A resizable dialog with an empty button bar whose content area holds a single DependencyPanel.
 * The panel is built from the target database and schema plus the source schema and table names
 * given to the constructor. The dialog stores new schema and table names that callers set and read
 * back through its accessors.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.util.ui.TeradataDialog;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class DependencyDialog extends TeradataDialog {
	private String fromSchemaName = null;
	private String tableName = null;
	private String newSchemaName = null;
	private String newTableName = null;
	private Database toDatabase = null;
	private Schema toSchema = null;
    private DependencyPanel panel = null;
    
    public DependencyDialog(Shell parentShell, Database database, Schema schema, String sName, String tName) {
		super(parentShell);
		this.toDatabase = database;
		this.fromSchemaName = sName;
		this.tableName = tName;
		this.toSchema = schema;
		// Adds SWT.RESIZE to the inherited shell style so the user can resize the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite theContents = (Composite) super.createDialogArea(parent);
		theContents.setLayout(new GridLayout(1, true));
		// The panel receives this dialog along with the target database, target schema and source
		// names.
		panel = new DependencyPanel(theContents, SWT.NONE, this, toDatabase, toSchema, fromSchemaName, tableName);
		int style = SWT.NONE;
		// GridData.FILL_BOTH makes the panel fill and grab both directions of the dialog area.
		style |= GridData.FILL_BOTH;
		GridData gridData = new GridData(style);
		gridData.horizontalSpan = 1;
		panel.setLayoutData(gridData);

		theContents.getShell().addShellListener(new ShellAdapter() {
			@SuppressWarnings("synthetic-access")
			public void shellActivated(ShellEvent shellEvent) {
				// The listener removes itself, so the parent is laid out again only on the shell's
				// first activation, after the panel exists.
				theContents.getShell().removeShellListener(this);
				theContents.getParent().layout();
			}
		});

		return theContents;
	}

	@Override
	public int open() {
		return super.open();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// no buttons in the button bar
	}

	protected void buttonPressed(int buttonId) {
		// Only the OK id closes the dialog; any other button id is ignored.
		if (IDialogConstants.OK_ID == buttonId) {
			doClose();
		}
	}

	private void doClose() {
		this.close();
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DependencyDialog_0);
	}

	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
	}

	public void setNewSchemaName(String name) {
		newSchemaName = name;
	}
	public void setNewTableName(String name) {
		newTableName = name;
	}
	public String getNewSchemaName() {
		return newSchemaName;
	}
	public String getNewTableName() {
		return newTableName;
	}
	public void setChanged () {
		
	}
}
