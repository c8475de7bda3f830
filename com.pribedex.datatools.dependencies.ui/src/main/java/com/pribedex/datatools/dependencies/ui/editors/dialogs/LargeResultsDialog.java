package com.pribedex.datatools.dependencies.ui.editors.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog prompting the user for an action where the number of query
 * results exceeds the current preference threshold.
 */
public final class LargeResultsDialog extends Dialog {

	//================================================
	//                    Constants
	//================================================
	
	public static final int SHOW_THEM = 0;
	/**
	 * These are the values open() returns. Closing the window without a button sets Window.CANCEL,
	 * which is also 1, so it reads as DONT_SHOW_THEM.
	 */
	public static final int DONT_SHOW_THEM = 1;
	
	//================================================
	//                    Variables
	//================================================

	/** The number of query results for the object type. */
	private int numItems;
	
	/** The object type. */
	private CatalogUtils.ObjectType itemType;
	
	//================================================
	//               Constructor
	//================================================

	/**
	 * Constructor for the dialog.
	 * 
	 * @param parentShell The parent shell.
	 * @param numItems The number of query results.
	 * @param itemType The object type of the results.
	 */
	public LargeResultsDialog(Shell parentShell, int numItems, CatalogUtils.ObjectType itemType) {
		super(parentShell);
		
		this.numItems = numItems;
		this.itemType = itemType;
	}	
	
	//================================================
	//                   Methods
	//================================================

	/**
	 * Creates and returns the contents of the upper part of this dialog (above the button bar).
	 * 
	 * @param parent The parent composite to contain the dialog area.
	 * 
	 * @return The dialog area control.
	 */
	protected Control createDialogArea(Composite parent) {
		// The two-column layout replaces the one Dialog set on this composite.
		Composite container = (Composite) super.createDialogArea(parent);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		
		Label descriptionLabel = new Label(container, SWT.WRAP);
		descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		descriptionLabel.setText(Messages.LargeResultsDialog_0);
		// Two empty labels fill both cells of a blank spacer row. Adding or removing one shifts
		// every later widget by one cell.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label objectTypeLabel = new Label(container, SWT.NONE);
		objectTypeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		objectTypeLabel.setText(Messages.LargeResultsDialog_1);
		
		Label objectTypeValue = new Label(container, SWT.NONE);
		GridData gd_objectTypeValue = new GridData();
		objectTypeValue.setLayoutData(gd_objectTypeValue);
		
		Label numberOfObjectsLabel = new Label(container, SWT.NONE);
		numberOfObjectsLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		numberOfObjectsLabel.setText(Messages.LargeResultsDialog_2);
		
		Label numberOfObjectsValue = new Label(container, SWT.NONE);
		// Another blank spacer row between the count and the question.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		
		Label questionLabel = new Label(container, SWT.NONE);
		GridData gd_questionLabel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
		questionLabel.setLayoutData(gd_questionLabel);
		questionLabel.setText(Messages.LargeResultsDialog_3);
		// One empty cell after the question row.
		new Label(container, SWT.NONE);
		objectTypeValue.setText(getItemTypeText());
		// The count is shown as plain decimal with no grouping, e.g. 12345 shows as "12345".
		numberOfObjectsValue.setText(Integer.toString(numItems));
		
		// Make the default be DON'T SHOW THEM.
		setReturnCode(DONT_SHOW_THEM);
		
		//Return the container.
		return container;
	}
	
	/**
	 * Adds the Yes and No buttons to this dialog's button bar; No is the default.
	 * 
	 * @param parent the button bar composite
	 */
	 protected void createButtonsForButtonBar(Composite parent) {
		 createButton(parent, IDialogConstants.YES_ID, 
				 IDialogConstants.YES_LABEL, false);
		 // No is the default button, so pressing Enter declines showing the results.
		 createButton(parent, IDialogConstants.NO_ID, 
				 IDialogConstants.NO_LABEL, true);
	 }
	 
		/**
		 * Notifies of the initial dialog size and location.  When this method is called
		 * the dialog is fully constructed, but not opened.
		 */
		protected void initializeBounds() {
			super.initializeBounds();
			// pack() replaces the size with the preferred size. The 500x375 from getInitialSize
			// then only affects the location that super.initializeBounds computed from it.
			getShell().pack();
		}
		
		/** 
		 *  Handle the YES and NO buttons.
		 */
		protected void buttonPressed(int buttonId) {
			// Every button other than Yes yields DONT_SHOW_THEM.
			setReturnCode((buttonId == IDialogConstants.YES_ID)?SHOW_THEM:DONT_SHOW_THEM);
			close();
		}
		
		/**
		 * Return the initial size of the dialog.
		 */
		 protected Point getInitialSize() {

			 // Width and height in pixels.
			 return new Point(500, 375);
		 }
		 
		/**
		 * Set the title for the dialog.
		 * 
		 * @param newShell The shell to be updated.
		 */
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.LargeResultsDialog_4);
		}
		
		/**
		 * @return Text for the string display of the item type.
		 */
		private String getItemTypeText() {
			String typeText;
			
			// A null itemType throws NullPointerException here. Object types not listed fall to
			// the default text.
			switch (itemType) {
			case ATTRIBUTE_DEFINITION:
				typeText = Messages.LargeResultsDialog_5;
				break;
			case CHECK_CONSTRAINT:		
				typeText = Messages.LargeResultsDialog_6;
				break;
			case DATABASE_SYSTEM:
				typeText = Messages.LargeResultsDialog_7;
				break;
			case FOREIGN_KEY_REFERENCE:
				typeText = Messages.LargeResultsDialog_8;
				break;
			case FOREIGN_KEY_REFERENCE_COLUMN:
				typeText = Messages.LargeResultsDialog_9;
				break;
			case FUNCTION_PARAMETER:
				typeText = Messages.LargeResultsDialog_10;
				break;
			case HASH_INDEX:
				typeText = Messages.LargeResultsDialog_11;
				break;
			case INDEX:
				typeText = Messages.LargeResultsDialog_12;
				break;
			case INDEX_COLUMN:
				typeText = Messages.LargeResultsDialog_13;
				break;
			case JOIN_INDEX:
				typeText = Messages.LargeResultsDialog_14;
				break;
			case MACRO:
				typeText = Messages.LargeResultsDialog_15;
				break;
			case MACRO_PARAMETER:
				typeText = Messages.LargeResultsDialog_16;
				break;
			case METHOD:
				typeText = Messages.LargeResultsDialog_17;
				break;
			case NODE:
				typeText = Messages.LargeResultsDialog_18;
				break;
			case PRIMARY_INDEX:
				typeText = Messages.LargeResultsDialog_19;
				break;
			case PRIMARY_KEY:
				typeText = Messages.LargeResultsDialog_20;
				break;
			case SCHEMA:
				typeText = Messages.LargeResultsDialog_21;
				break;
			case STORED_PROCEDURE:
				typeText = Messages.LargeResultsDialog_23;
				break;
			case SP_PARAMETER:
				typeText = Messages.LargeResultsDialog_22;
				break;
			case TABLE:
				typeText = Messages.LargeResultsDialog_24;
				break;
			case TABLE_COLUMN:
				typeText = Messages.LargeResultsDialog_25;
				break;
			case TRIGGER:
				typeText = Messages.LargeResultsDialog_26;
				break;
			case USER:
				typeText = Messages.LargeResultsDialog_27;
				break;
			case USER_DEFINED_FUNCTION:
				typeText = Messages.LargeResultsDialog_28;
				break;
			case USER_DEFINED_TYPE:
				typeText = Messages.LargeResultsDialog_29;
				break;
			case VIEW:
				typeText = Messages.LargeResultsDialog_30;
				break;
			case VIEW_COLUMN:
				typeText = Messages.LargeResultsDialog_31;
				break;
			default:
				typeText = Messages.LargeResultsDialog_32;
				break;
			}
			
			return typeText;
		}
}
