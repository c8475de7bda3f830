/*
 * Shows a resizable dialog in which the user picks a new name for an SQL object being copied into
 * a schema. The dialog creates no buttons of its own. Instead it embeds an ObjectNamePanel and
 * hands it the name validator, the target schema, the source and replaced objects, and a reference
 * to itself. The panel checks the name, stores a confirmed result through setNewName and closes
 * the dialog, after which the caller reads getNewName.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.util.ui.TeradataDialog;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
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

public final class ObjectNameDialog extends TeradataDialog
{
	/**
	 * Stays null unless the panel's Replace question is answered yes. Closing through Cancel, a No
	 * answer or the window frame leaves it null, which is how the caller tells that no name was
	 * chosen.
	 */
	private String newName = null;
	private SQLObject referenceObject = null;	// object to copy
	private SQLObject destinationObject = null;	// object being replaced
	private Schema copyToSchema = null;
	
	private ITeradataNameValidator nameValidator = null;
	private ObjectNamePanel panel = null;

	public ObjectNameDialog(Shell parentShell, ITeradataNameValidator aNameValidator, SQLObject sqlobject, Schema schema, SQLObject copyToObject)
	{
		super(parentShell);
		copyToSchema = schema;
		referenceObject = sqlobject;
		destinationObject = copyToObject;
		this.nameValidator = aNameValidator;
		// Adds resizing to the inherited shell style; the panel fills and grabs both directions,
		// so it grows with the window.
		this.setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		final Composite theContents = (Composite)super.createDialogArea(parent);

		theContents.setLayout(new GridLayout(1, true));		
		// The panel receives this dialog so that it can call setNewName and close. It also sets
		// the dialog's header message while it is being constructed.
		panel = new ObjectNamePanel(theContents, SWT.NONE, this, copyToSchema, referenceObject, destinationObject, nameValidator);		
		int style = 0;
		style |= GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL;
		GridData gridData = new GridData(style);
		gridData.horizontalSpan = 1;
		panel.setLayoutData(gridData);

		// lay out the contents again once the shell is first activated
		theContents.getShell().addShellListener(new ShellAdapter() {

			public void shellActivated(ShellEvent e)
			{
				theContents.getShell().removeShellListener(this);
				theContents.getParent().layout();
			}
		});
		
		return theContents;
	}

	@Override
	public int open()
	{
		return super.open();
	}


	/**
	 * Left empty so that only the panel's Replace and Cancel buttons can end the dialog.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{	
		// don't want any buttons
	}
	
	@Override
	protected void buttonPressed(int buttonId)
	{
		if( buttonId == IDialogConstants.OK_ID )
		{
			this.doClose();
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
		newShell.setText(Messages.ObjectNameDialog_0);
	}

	/**
	 * Closing through the window frame does not set a name, so getNewName keeps whatever value it
	 * had, normally null.
	 */
	@Override
	protected void handleShellCloseEvent()
	{
		// no cancel applicable - just close it
		super.handleShellCloseEvent();
	}


	/**
	 * Returns the confirmed name with each double quote doubled, e.g. a"b comes back as a""b, or
	 * null when no name was confirmed.
	 */
	public String getNewName()
	{
		return newName;
	}


	public void setNewName(String name)
	{
		newName = name;
	}

}
