package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

// this dialog allows the user to choose which column is to be used
// for sorting the apply-templates for a particular mapping.
public final class SortByDialog extends Dialog {

    // the list containing all names of all possible sort candidates
  private  List choiceList;
    // all possible sort candidates
    private java.util.List<ISchemaElement> sortCandidates;
    // the index the user has chosen, if any.
    private int selectedIndex;

    // constructor
    public SortByDialog(Shell parentShell,
	    java.util.List<ISchemaElement> sortCandidates, int selectedIndex) {
	super(parentShell);
	this.sortCandidates = sortCandidates;
        // A negative index is stored as -1, so fillChoices preselects the "no sort" entry at list
        // position 0. For example, -5 becomes -1, which selects list entry 0.
        if(selectedIndex >= 0) {
            this.selectedIndex = selectedIndex;
        } else {
            this.selectedIndex = -1;
        }
   }

    // called after the open() call.
    // Returns the item that the user has chosen for the sort by,
    // or null if no sort was chosen.
    public ISchemaElement getSelectedItem() {
	// Any negative index means the user chose the "no sort" entry, so there is no element to
	// return.
	if(selectedIndex < 0 ||
                getReturnCode() == CANCEL) {
	  return null;
	} else {
	    // selectedIndex is already a candidate index, shifted down by one in setSelection, so it
	    // needs no further adjustment here.
	    return sortCandidates.get(selectedIndex);
	}
    }

    // creates the control that will be shown. This largely is a
    // List that is filled with the possible choices, and an option
    // to choose no sort at all.
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
	Composite container = (Composite) super.createDialogArea(parent);
	GridLayout gridLayout = new GridLayout();
	container.setLayout(gridLayout);

	// the section which shows the possible candidates for the sort.
	// it shows a list of these candidates, and the user can choose 
	// one by selecting one of these items.
	Group sortByChoicesGroup = new Group(container, SWT.NONE);
	sortByChoicesGroup.setLayoutData(new GridData(
		SWT.FILL, SWT.FILL, true, true));
	sortByChoicesGroup.setText
	                   (Messages.SortByDialog_0);
	sortByChoicesGroup.setLayout(new GridLayout());
        
	choiceList = new List(sortByChoicesGroup,
		SWT.BORDER);
        choiceList.addSelectionListener(new SelectionListener() {
            /* (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // When nothing is selected, getSelectionIndex returns -1 and the stored index
                // becomes -2. It is still negative, so it still reads as "no sort".
                setSelection(choiceList.getSelectionIndex());
                
            }

            /* (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // The index is stored before okPressed closes the dialog, so a double-click
                // commits the entry that was clicked.
                setSelection(choiceList.getSelectionIndex());
                // force selection of OK button when the user double-clicked
                // on a sort-by candidate
                okPressed();
            }
        });
	choiceList.setLayoutData(new GridData(
		SWT.FILL, SWT.FILL, true, true));
	fillChoices();
        
	// assign the context-sensitive help text
	GuiUtilities.assignHelpContext(container,
        		"sortbydialog");
	
	return container;
    }
    
    // the first entry in the list stands for "no sort", so the
    // candidate index is one less than the list index
    private void setSelection(int selectionIndex) {
        // List index 0 maps to -1 (no sort), and list index 3 maps to candidate 2.
        selectedIndex = selectionIndex - 1;
    }

    // fills the choice list with the possible candidates
    private void fillChoices() {
	// The "no sort" entry must be added first, so that every list position equals the candidate
	// index plus one.
	choiceList.add(Messages.SortByDialog_2);
	for(ISchemaElement sortCandidate : sortCandidates) {
	    choiceList.add(sortCandidate.getName());
	}
	// Preselecting fires no selection event, so selectedIndex keeps the value given to the
	// constructor until the user picks another entry.
	choiceList.setSelection(selectedIndex + 1);
    }

    // create the OK and Cancel buttons.
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
	createButton(parent, IDialogConstants.OK_ID,
		    IDialogConstants.OK_LABEL, true);
	createButton(parent, IDialogConstants.CANCEL_ID,
		    IDialogConstants.CANCEL_LABEL, false);
    }

    // adjust the initial size of the dialog
    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize() {
	// The size is fixed at 500 by 375 and does not depend on how many candidates there are.
	return(new Point(500, 375));
    }

    // set the text of the dialog title
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell) {
	super.configureShell(newShell);
	newShell.setText(Messages.SortByDialog_3);
    }
}
