package com.pribedex.datatools.xsltgenerator.internal.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This class sets the top level element for XSLT generation when multiple possible
 * top-level elements exist.
 */
public final class TopElementChooser extends Dialog {

    // only used to set minimum dialog width
    private static final int MIN_WIDTH = 300;

    // the choice dialog that the user sees.
    // contains all candidate top-level elements. One of those needs
    // to be selected to be the top element in the schema.
    private Combo schemaElementSelection;

    // the tool will make a choice that the user most likely wants
    // one
    private String probableChoice;

    // the names of the candidate top level elements, sorted.
    private List<String> topLevelElements;

    // selectedItem is filled by the event handler on the elements list.
    private String selectedItem = null;

    // constructor
    public TopElementChooser(Shell parentShell,
            String probableChoice, List<String> topLevelElements) {
        super(parentShell);
        this.probableChoice = probableChoice;
        // The names are copied, so sorting them does not reorder the caller's list.
        this.topLevelElements =
            new ArrayList<String>(topLevelElements.size());
        this.topLevelElements.addAll(topLevelElements);
        // Natural String order, which is case-sensitive: "Zeta" sorts before "alpha".
        Collections.sort(this.topLevelElements);
    }

    // this is the one and only UI component that the user will see.
    // Allows the user to select one of the candidate top-level elements
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        GuiUtilities.assignHelpContext(parent, "topelementchooser");
        GridLayout gridLayout = new GridLayout();
        // Two columns: the description spans both, then the field label sits beside the combo box.
        gridLayout.numColumns = 2;
        container.setLayout(gridLayout);
        // set the text of the label
        Label descriptionLabel = new Label(container, SWT.NONE);
        // Spanning two columns puts the description on a row of its own.
        GridData gd_descriptionLabel =
            new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
        descriptionLabel.setLayoutData(gd_descriptionLabel);
        descriptionLabel.setText(
            Messages.TopElementChooser_0);
        // set the label before the combobox
        Label schemaElementSelectionLabel =
            new Label(container, SWT.NONE);
        schemaElementSelectionLabel.setLayoutData(new GridData());
        schemaElementSelectionLabel.setText(
                Messages.TopElementChooser_1);
        // construct the combobox
        schemaElementSelection = new Combo(container, SWT.READ_ONLY);
        schemaElementSelection.setToolTipText(
                Messages.TopElementChooser_3);
        // At most ten names show in the drop-down before it scrolls.
        schemaElementSelection.setVisibleItemCount(10);
        GridData gdSchemaElementSelection =
            new GridData(SWT.FILL, SWT.CENTER, true, false);
        schemaElementSelection.setLayoutData(gdSchemaElementSelection);
        
        // set the event handler for the combobox - what to do when the
        // user selects an item
        schemaElementSelection.addSelectionListener(new SelectionAdapter() {
            /* (non-Javadoc)
             * @see
             *  org.eclipse.swt.events.SelectionAdapter#widgetSelected
             *  (org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                // The combo box is read-only and this runs on a selection, so the index refers to
                // a listed name.
                int index = schemaElementSelection.getSelectionIndex();
                selectedItem = schemaElementSelection.getItem(index);
            }});
        // fill the combobox with all top-level elements
        fillSchemaElementSelection();
        return(container);
    }

    // fill the combobox with all top level elements
    // and preselect the probable choice.
    private void fillSchemaElementSelection() {
        for (String item : topLevelElements) {
            schemaElementSelection.add(item);
            // probableChoice must not be null. If no name matches, nothing is preselected and
            // selectedItem stays null until the user picks, so OK would then return null.
            if(probableChoice.equals(item)) {
                // The last index is the entry just added, so the matching name is the one
                // selected.
                schemaElementSelection.select(
                        schemaElementSelection.getItemCount() - 1);
                this.selectedItem = item;
            }
        }        
    }

    // creates the OK and cancel buttons
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }

    // set the dialog's initial size. Ensures that it is at least
    // MIN_WIDTH wide.
    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize() {
        Point origSize = super.getInitialSize();
        // Only the width is raised, for example 250 becomes 300 while 420 stays. The height is
        // left unchanged.
        return(new Point(
        		origSize.x < MIN_WIDTH ? MIN_WIDTH : origSize.x,
        		origSize.y));
    }

    // set the dialog title
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.TopElementChooser_2);
    }

    // returns the selected item if the user pressed OK, otherwise
    // the probable choice that was passed in.
    public String getSelectedElementName() {
        // Cancel or closing the window falls back to the probable choice, not to null.
        if(getReturnCode() == IDialogConstants.OK_ID) {
            return selectedItem;
        } else {
            return probableChoice;
        }
    }
}
