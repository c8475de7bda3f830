/*
 * Builds the body of the rename dialog: a read-only field holding the source object's name, an
 * editable field for the new name, and Replace and Cancel buttons. Each non-empty edit is checked
 * against the name validator and, through CopyCompareObjectUtilities, for uniqueness in the target
 * schema. The text turns red when a check fails and black when both pass, and the result is stored
 * in nameValid. Replace reads nameValid, asks for confirmation, doubles any double quotes, hands
 * the name to the dialog and closes it. Cancel uses containsUncommittedNameChange to decide
 * whether to ask before discarding the edit.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.util.ui.MessageUtilities;

import java.text.MessageFormat;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public final class ObjectNamePanel extends Composite
{
	private ObjectNameDialog dialog;
	private String oldName = null;
	private Schema destinationSchema = null;
	private SQLObject referenceObject = null;		// object to copy
	private SQLObject destinationObject = null;		// object being replaced

	/**
	 * Set to true by any non-empty edit and cleared only after a confirmed Replace. Emptying the
	 * field does not reset it, so Cancel still asks for confirmation after the user has typed and
	 * then deleted a name.
	 */
	private boolean containsUncommittedNameChange = false;
	private Composite buttonHolder = null;
	private Button replaceButton = null;
	private Button cancelButton = null;
	private Group mainarea = null;
	private CLabel oldOBJLabel = null;
	private Text oldOBJName = null;
	private CLabel newOBJLabel = null;
	private Text newOBJName = null;
	/**
	 * Starts true and is not re-evaluated when the field becomes empty, so after a name is deleted
	 * it keeps the last result; Replace still refuses an empty name through its own emptiness
	 * check.
	 */
	private boolean nameValid = true;		// false when the last entered name was invalid or not unique
	
	private ITeradataNameValidator nameValidator = null;



	public ObjectNamePanel(Composite parent, int style, ObjectNameDialog theDialog, Schema schema, SQLObject fromObject, SQLObject toObject, ITeradataNameValidator aNameValidator)
	{
		super(parent, style);
		this.dialog = theDialog;
		this.destinationSchema = schema;
		this.referenceObject = fromObject;
		// referenceObject must be non-null; its name is read once here and shown as the fixed old
		// name.
		this.oldName = referenceObject.getName();
		this.destinationObject = toObject;
		this.nameValidator = aNameValidator;
		GridLayout gridLayout = new org.eclipse.swt.layout.GridLayout();
		gridLayout.numColumns = 1;
		this.setLayout(gridLayout);
		// Both pattern arguments are the old name, so {0} and {1} in the message show the same
		// text.
		this.dialog.setMessage(MessageFormat.format(Messages.ObjectNamePanel_0, oldName , oldName));
		initialize();
		this.setSize(new Point(300, 350));	
	}


	private void initialize()
	{

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		mainarea = new Group(this, SWT.NONE);
		mainarea.setLayout(gridLayout);
		mainarea.setText(Messages.ObjectNamePanel_1);
		initializePanel();
		createActionButtons();
		// Links this panel to the help context id copyuniqname, so context help opens the matching
		// topic.
		CopyCompareObjectUtilities.assignHelpContext(this, "copyuniqname"); //$NON-NLS-1$
	}

	private void initializePanel()
	{
		GridData oldLabelData = new GridData();
		oldLabelData.horizontalAlignment = GridData.FILL;
		oldLabelData.verticalAlignment = GridData.CENTER;
		oldOBJLabel = new CLabel(mainarea, SWT.RIGHT);
		oldOBJLabel.setText(Messages.ObjectNamePanel_2);
		oldOBJLabel.setLayoutData(oldLabelData);

		GridData textData = new GridData();
		textData.grabExcessHorizontalSpace = true;
		textData.verticalAlignment = GridData.CENTER;
		textData.horizontalAlignment = GridData.FILL;
		textData.widthHint = 100;
		oldOBJName = new Text(mainarea, SWT.BORDER);
		oldOBJName.setText(oldName);
		oldOBJName.setToolTipText(Messages.ObjectNamePanel_3);
		oldOBJName.setLayoutData(textData);
		// Read-only display of the source name; only newOBJName is edited.
		oldOBJName.setEditable(false);
		
		GridData newLabelData = new GridData();
		newLabelData.horizontalAlignment = GridData.FILL;
		newLabelData.verticalAlignment = GridData.CENTER;
		newOBJLabel = new CLabel(mainarea, SWT.RIGHT);
		newOBJLabel.setText(Messages.ObjectNamePanel_4);
		newOBJLabel.setLayoutData(newLabelData);

		newOBJName = new Text(mainarea, SWT.BORDER);
		newOBJName.setToolTipText(Messages.ObjectNamePanel_5);
		GridData newTextData = new GridData();
		newTextData.grabExcessHorizontalSpace = true;
		newTextData.verticalAlignment = GridData.CENTER;
		newTextData.horizontalAlignment = GridData.FILL;
		newTextData.widthHint = 100;
		newOBJName.setLayoutData(newTextData);
		// set focus
		newOBJName.setFocus();
		// Fires on every change to the text, including typing, pasting and setText, so validation
		// runs as the user types.
		newOBJName.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent e)
			{
				handleModifyObjectName();
			}
		});
	}

	
	private void handleModifyObjectName()
	{
		String newText = newOBJName.getText();
		// An empty field changes neither flag and is not validated; only the Replace handler
		// rejects it.
		if( newText != null && newText.length()>0 )
		{
			containsUncommittedNameChange = true;
			validateObjectName(newText);
		}
	}
	
	private void validateObjectName(String newname)
	{
		// Both the colour and nameValid are updated together, so the red text always matches a
		// false nameValid.
		if( isValidAndUniqueName(newname))
		{
			newOBJName.setForeground(newOBJName.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			nameValid = true;
		}
		else
		{
			newOBJName.setForeground(newOBJName.getDisplay().getSystemColor(SWT.COLOR_RED));
			nameValid = false;
		}		
	}

	
	protected boolean isValidAndUniqueName(String newText)
	{
		// The && short-circuits, so the uniqueness lookup runs only for names the validator
		// accepts.
		if( isValidName(newText) && isNameUnique(newText) )
		{
			return true;
		}
		else
			return false;
	}


	protected boolean isNameUnique(String newText)
	{
		// Uniqueness depends on the target schema and on both the source object and the object
		// being replaced.
		return CopyCompareObjectUtilities.isNameUnique(newText, referenceObject, destinationSchema, destinationObject); 
	}

	
	protected boolean isValidName(String newText)
	{
		// Null is rejected before the validator is called; nameValidator itself must be non-null,
		// since it is used without a check.
		if (newText == null)
			return false;
		
        // The text is checked exactly as typed, before Replace doubles any double quotes.
        return nameValidator.isValidQuotedName(newText);	

	}

	private void createActionButtons()
	{
		GridData buttonHolderData = new GridData();
		buttonHolderData.verticalAlignment = GridData.CENTER;
		buttonHolderData.horizontalSpan = 2; // occupy all columns of the grid
		buttonHolderData.horizontalAlignment = GridData.CENTER;
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 2;
		buttonLayout.marginWidth = 5;
		buttonLayout.makeColumnsEqualWidth = true;
		buttonHolder = new Composite(mainarea, SWT.NONE);
		buttonHolder.setLayout(buttonLayout);
		buttonHolder.setLayoutData(buttonHolderData);
		GridData replaceData = new GridData();
		replaceData.horizontalAlignment = GridData.FILL;
		replaceData.verticalAlignment = GridData.CENTER;
		replaceButton = new Button(buttonHolder, SWT.NONE);
		replaceButton.setText(Messages.ObjectNamePanel_6);
		replaceButton.setToolTipText(Messages.ObjectNamePanel_7);
		replaceButton.setLayoutData(replaceData);
		GridData cancelData = new GridData();
		cancelData.horizontalAlignment = GridData.FILL;
		cancelData.verticalAlignment = GridData.CENTER;
		cancelButton = new Button(buttonHolder, SWT.NONE);
		cancelButton.setText(Messages.ObjectNamePanel_8);
		cancelButton.setToolTipText(Messages.ObjectNamePanel_9);
		cancelButton.setLayoutData(cancelData);

		replaceButton.addSelectionListener(new SelectionAdapter()
		{

			public void widgetSelected(SelectionEvent e)
			{
				//check for valid name
				String newName = newOBJName.getText();
				// Trimming means a name made only of spaces is treated as empty, even though
				// nameValid may still be true from an earlier edit.
				if( nameValid && newName != null && newName.trim().length() > 0 )
				{
					boolean replaceIt = com.pribedex.datatools.util.ui.MessageUtilities.askYesNoQuestion(getShell(), Messages.ObjectNamePanel_10, Messages.ObjectNamePanel_11);
					if( replaceIt )
					{
						// get name to return
						newName = newName.replaceAll("\"", "\"\""); //$NON-NLS-1$ //$NON-NLS-2$
						dialog.setNewName(newName);
						containsUncommittedNameChange = false;
					}
					// The dialog closes on either answer; after No the dialog's name stays null,
					// so the copy gets no new name.
					dialog.close();
				}
				else
				{
					String message = " ";  //$NON-NLS-1$
					// Checks run in this order: emptiness, then uniqueness, then validity. A name
					// that is both invalid and already used therefore reports the uniqueness
					// message, and uniqueness is queried again here rather than read from
					// nameValid.
					if (newName == null || newName.trim().equals("")) //$NON-NLS-1$
					{
						message = Messages.ObjectNamePanel_15;
					}
					else
					{
						if(!isNameUnique(newName))
							message = Messages.ObjectNamePanel_16;
						else if(!nameValid)
							message = Messages.ObjectNamePanel_12;
					}
					message += Messages.ObjectNamePanel_17;
					MessageDialog.openError(getShell(), Messages.ObjectNamePanel_10, message);
				}
			}
		});
		cancelButton.addSelectionListener(new SelectionAdapter()
		{

			public void widgetSelected(SelectionEvent e)
			{
				// Asks only when the user has edited the name; answering No keeps the dialog open
				// with the text unchanged.
				if( containsUncommittedNameChange )
				{
					if( okToLoseAnyUncommittedNameChanges() )
					{
						// Clearing the text fires the modify listener, but with empty text, so
						// neither flag changes before the dialog closes.
						newOBJName.setText(""); //$NON-NLS-1$
						dialog.close();
					}
				}
				else
				{
					newOBJName.setText(""); //$NON-NLS-1$
					dialog.close();
				}
			}
		});

	}

	
	/**
	 * Returns true when the user answers yes, which lets Cancel clear the field and close the
	 * dialog; the initial true is always overwritten by the answer.
	 */
	private boolean okToLoseAnyUncommittedNameChanges()
	{
		// ask the user whether the pending name change may be discarded
		boolean rval = true;
		
		rval = MessageUtilities.askYesNoQuestion(getShell(), Messages.ObjectNamePanel_13, Messages.ObjectNamePanel_14);
		return rval;
	}

}
