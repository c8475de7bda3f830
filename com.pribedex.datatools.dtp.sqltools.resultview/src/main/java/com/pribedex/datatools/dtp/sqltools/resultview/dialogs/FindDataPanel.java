/*
 * Builds the find form of a find-data dialog: a group holding a label and text field for the
 * search value, a match-case check box, and column-only and find-all check boxes that are created
 * only when the dialog enables those options. Each widget listener copies its widget's state into
 * a field, and the dialog reads the choices back through the getters. The text listener also keeps
 * the complete flag and paints the value black when it is non-empty and red when empty. The
 * constructor sets the dialog's message before any widget exists, then builds the group and its
 * contents.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.dialogs;

import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;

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

public final class FindDataPanel extends Composite {
    /**
     * Owning dialog; it supplies the message area, the initial search value and whether the
     * optional check boxes are shown.
     */
    private FindDataDialog dialog;

    /*
     * Widget variables
     */
    private Group findGroup = null;
    private CLabel findWhatLbl = null; 
    private Text  findWhat  = null;
    /**
     * Null until the text is first modified; afterwards it holds the raw text, so a value of only
     * spaces counts as non-empty.
     */
    private String findValue = null;
    private Button matchCaseBtn = null;
    /**
     * Each check-box flag starts false, matching an unchecked box, and changes only in that box's
     * selection listener.
     */
    private boolean matchCase = false;
    private Button searchColBtn = null;
    private boolean searchColumnOnly = false;
    private Button findAllBtn = null;
    private boolean findAll = false;
    
    private Group directionGroup = null;  
    private Button upBtn = null;
    private boolean directionUp = false;
    private Button downBtn = null;
    
    /**
     * Starts true; handleFindWhatText is the only place that changes it.
     */
    private boolean complete = true;

    /**
     * This is the constructor for the panel
     * @param parent
     * @param style
     * @param theDialog
     */
    public FindDataPanel(Composite parent, int style, FindDataDialog theDialog) {
        super(parent, style);
        dialog = theDialog;
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        setLayout(gridLayout);
        dialog.setMessage(Messages.FindDataPanel_0);
        initialize();
        // Initial size of 200 by 250 pixels for the panel.
        setSize(new Point(200, 250));
    }

    private void initialize() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        findGroup = new Group(this, SWT.NONE);
        findGroup.setLayout(gridLayout);      
        // Fills the width and grabs extra space; its two-column grid puts the label in the first
        // column and the text field in the second.
        findGroup.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
        findGroup.setText(Messages.FindDataPanel_1);
        
        initializePanel();
        
        ResultSetViewUtil.assignHelpContext(this, "findDataPanel"); //$NON-NLS-1$
    }
    
    /**
     * initialize components
     */
    private void initializePanel() {
        GridData gridData1 = new org.eclipse.swt.layout.GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.verticalAlignment = GridData.BEGINNING;
        findWhatLbl = new CLabel(findGroup, SWT.RIGHT);
        findWhatLbl.setText(Messages.FindDataPanel_3);
        findWhatLbl.setLayoutData(gridData1);

                
        GridData gridData2 = new GridData(SWT.FILL, GridData.CENTER, true, false);
        // A tiny width hint keeps a long initial value from widening the dialog; the field still
        // grows through fill and grab.
        gridData2.widthHint = 10;
        findWhat = new Text(findGroup, SWT.BORDER);
        findWhat.setToolTipText(Messages.FindDataPanel_4);
        findWhat.setLayoutData(gridData2);
        findWhat.setEditable(true);
        findWhat.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                handleFindWhatText();
            }});
        // The modify listener is already attached, so setText fires modifyText and findValue and
        // complete reflect the initial value; an empty or null value leaves both untouched.
        String initialValue = dialog.getInitialFindValue();
        if (initialValue != null && initialValue.length() > 0) {
            findWhat.setText(initialValue);
        }
        
        
        GridData gridDataBtn = new GridData(GridData.FILL, SWT.CENTER, true, false);
        // Spanning both columns gives each check box a row of its own.
        gridDataBtn.horizontalSpan = 2;
        matchCaseBtn = new Button(findGroup, SWT.CHECK);
        matchCaseBtn.setText(Messages.FindDataPanel_5);
        matchCaseBtn.setToolTipText(Messages.FindDataPanel_6);
        matchCaseBtn.setLayoutData(gridDataBtn);
        matchCaseBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                matchCase = matchCaseBtn.getSelection();   
            }
        });
        
        // When the option is off, searchColBtn stays null and isSearchColumnOnly keeps returning
        // false.
        if (dialog.isColumnOption()) {
            // A fresh GridData per control, because SWT layout data must not be shared between
            // controls.
            gridDataBtn = new GridData(GridData.FILL, SWT.CENTER, true, false);
            gridDataBtn.horizontalSpan = 2;
            searchColBtn = new Button(findGroup, SWT.CHECK);
            searchColBtn.setText(Messages.FindDataPanel_7);
            searchColBtn.setToolTipText(Messages.FindDataPanel_8);
            searchColBtn.setLayoutData(gridDataBtn);
            searchColBtn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(final SelectionEvent event) {
                    searchColumnOnly = searchColBtn.getSelection();   
                }
            });
        }
        
        if (dialog.isFindAllOption()) {
            gridDataBtn = new GridData(GridData.FILL, SWT.CENTER, true, false);
            gridDataBtn.horizontalSpan = 2;
            findAllBtn = new Button(findGroup, SWT.CHECK);
            findAllBtn.setText(Messages.FindDataPanel_9);
            findAllBtn.setToolTipText(Messages.FindDataPanel_10);
            findAllBtn.setLayoutData(gridDataBtn);
            findAllBtn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(final SelectionEvent event) {
                    findAll = findAllBtn.getSelection();   
                }
            });
        }
    }

    /**
     * Runs on every edit: "abc" turns the text black and sets complete to true, while clearing the
     * field turns it red and sets complete to false.
     */
    private void handleFindWhatText() {
        findValue = findWhat.getText();
        if (findValue != null && findValue.length() > 0) {
            findWhat.setForeground(findWhat.getDisplay().getSystemColor(SWT.COLOR_BLACK));
            complete = true;
        } else {
            findWhat.setForeground(findWhat.getDisplay().getSystemColor(SWT.COLOR_RED));
            complete = false;
        }
    }

    /**
     * Check to see if all required data are complete
     * @return
     */
    public boolean isComplete() {
        // Reflects the last edit, or true if the text has never been modified.
        return this.complete;
    }
    
    /**
     * Get search direction
     * @return
     */
    public boolean isDirectionUp() {
        return this.directionUp;
    }

    /**
     * Get find what
     * @return
     */
    public String getFindValue() {
        return findValue;
    }

    /**
     * Check if the search should be performed in the column only
     * @return
     */
    public boolean isSearchColumnOnly() {
        return searchColumnOnly;
    }


    /**
     * Check if the search is case sensitive
     * @return
     */
    public boolean isMatchCase() {
        return matchCase;
    }

    /**
     * check if all the search results should be retrieved
     * @return
     */
    public boolean isFindAll() {
        return findAll;
    }
}
