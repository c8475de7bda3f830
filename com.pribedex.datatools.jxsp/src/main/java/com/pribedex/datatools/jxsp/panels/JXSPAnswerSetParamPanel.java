/*
 * Edits an ordered list of answer set parameter names. In edit mode the constructor adds a
 * five-button row whose listeners call add, edit, remove, up and down. Each of these changes the
 * SWT List directly, reports through parentPage.setChanged, and then doSelection or explicit calls
 * reset which buttons are enabled. The validator is given the current items before each input
 * dialog opens. In review-only mode only the list is built, and getResultSetParameters and
 * setResultSetParamerList read or replace its items.
 */
package com.pribedex.datatools.jxsp.panels;

import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPJavaValidator;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;

/**
 * Answer set (Result set) parameter panel. Contains a list control and buttons 
 * for editing the list (add, move, etc.). 
 * 
 *
 */

public final class JXSPAnswerSetParamPanel extends Composite
{
	/**
	 * Holds the parameter names in display order; its items are the panel's only data.
	 */
	private List list = null;
	
	/**
	 * The four selection-dependent buttons exist only when editing is allowed and stay null in
	 * review-only mode.
	 */
	private Button editButton = null;
	private Button removeButton = null;
	private Button upButton = null;
	private Button downButton = null;
	
	/**
	 * Created only in edit mode; the input dialogs use it to check entered text.
	 */
	private JXSPJavaValidator validator = null;
	
	/**
	 * Receives setChanged after every edit that alters the list.
	 */
	private IJXSPPage parentPage = null;
	
	private Group answerSetParamsGroup = null;
	
	private boolean reviewOnly = false;

	/**
	 * Constructor for the answer set (result set) parameter panel.
	 * 
	 * @param parent - parent container
	 * @param style - SWT style
	 * @param parentPage - the parent page, typically containing this panel.
	 * @param reviewOnly - true if this panel is only for review, without editing abilities.
	 */
	public JXSPAnswerSetParamPanel(Composite parent, int style, IJXSPPage parentPage, boolean reviewOnly)
	{
		super(parent, style);
		
        setLayout(new GridLayout());

    	this.reviewOnly = reviewOnly;
    	
    	this.parentPage = parentPage;
    	
        GridLayout layoutGroup = new GridLayout();
                
        answerSetParamsGroup = new Group(this, SWT.NONE);
        answerSetParamsGroup.setText(Messages.JXSPResultSetParamPanel_0);
        answerSetParamsGroup.setLayout(layoutGroup);

        // Changing the layout after setLayout still applies, since the group keeps this same
        // instance and reads it at layout time.
        layoutGroup.numColumns = 1;
        layoutGroup.verticalSpacing = 9;

        GridData gdGroup = new GridData(GridData.FILL_BOTH);
        answerSetParamsGroup.setLayoutData(gdGroup);

        list = new List(answerSetParamsGroup, SWT.BORDER);
        
        list.setLayoutData( new GridData(GridData.FILL, GridData.FILL, true, true) );  
        
        // In review-only mode no selection listener, buttons or validator are created, so the
        // editing methods have nothing to act on.
        if( !reviewOnly)
        {
	        list.addSelectionListener(new SelectionAdapter()
	       {
	           public void widgetSelected(SelectionEvent e)
	           {
	               doSelection();
	           }
	       });
	       
	        Composite buttonComposite = new Composite(answerSetParamsGroup, SWT.NONE);
	        GridLayout buttonLayout = new GridLayout();
	        // Five columns put the five buttons on one row.
	        buttonLayout.numColumns = 5;
	        buttonComposite.setLayout(buttonLayout);
	        buttonComposite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,
	            false));
	
	        Button addButton = new Button(buttonComposite, SWT.NONE);
	        addButton.setText(Messages.JXSPResultSetParamPanel_1);
	        addButton.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	                addResultSet();
	            }
	        });
	
	        editButton = new Button(buttonComposite, SWT.NONE);
	        editButton.setText(Messages.JXSPResultSetParamPanel_2);
	        // Edit, remove, up and down start disabled because nothing is selected yet; only add
	        // starts enabled.
	        editButton.setEnabled(false);
	        editButton.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	            	editResultSet();
	            }
	        });
	        removeButton = new Button(buttonComposite, SWT.NONE);
	        removeButton.setText(Messages.JXSPResultSetParamPanel_3);
	        removeButton.setEnabled(false);
	        removeButton.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	            	removeResultSet();
	            }
	        });
	
	        upButton = new Button(buttonComposite, SWT.NONE);
	        upButton.setText(Messages.JXSPResultSetParamPanel_4);
	        upButton.setEnabled(false);
	        upButton.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	            	upResultSet();
	            }
	        });
	
	        downButton = new Button(buttonComposite, SWT.NONE);
	        downButton.setText(Messages.JXSPResultSetParamPanel_5);
	        downButton.setEnabled(false);
	        downButton.addSelectionListener(new SelectionAdapter()
	        {
	            public void widgetSelected(SelectionEvent e)
	            {
	            	downResultSet();
	            }
	        });
	        
            // Seeded with the items present at construction; every dialog refreshes it again
            // before opening.
            this.validator = new JXSPJavaValidator(list.getItems());        	
        }
	}
	
    private void addResultSet()
    {
    	// Refreshed so the validator sees items added, edited or removed since the last dialog.
    	this.validator.setList(list.getItems());
    	
        InputDialog dialog = new InputDialog(getShell(), Messages.JXSPResultSetParamPanel_6, Messages.JXSPResultSetParamPanel_7,
            null, this.validator);
        
        String param = null;
        int dialogCode = dialog.open();
        
        if (dialogCode == Window.OK)
        {
            param = dialog.getValue();

            if (param != null)
            {
                param = param.trim();
                // A blank entry after trimming is dropped rather than added.
                if (param.length() == 0)
                {
                    return;
                }
            }
        }
        // Nothing to add when the dialog was cancelled
        if (param == null)
        {
            return;
        }
        // Appended at the end, for example [a, b] plus c gives [a, b, c]; doSelection then
        // refreshes the move buttons because the item count has changed.
        this.list.add(param);
        parentPage.setChanged();
        doSelection();        
    }
    
    private void editResultSet()
    {
        int selectedIndex = this.list.getSelectionIndex();
        
        // -1 means nothing is selected, and the edit is skipped.
        if (selectedIndex != -1)
        {
            String item = this.list.getItem(selectedIndex);
            
            this.validator.setList(list.getItems());
            
            InputDialog dialog = new InputDialog(getShell(),
                Messages.JXSPResultSetParamPanel_8, Messages.JXSPResultSetParamPanel_9, item, this.validator);
            
            String param = null;
            int dialogCode = dialog.open();
            
            if (dialogCode == Window.OK)
            {
                param = dialog.getValue();

                if (param != null)
                {
                    param = param.trim();
                    if (param.length() == 0)
                    {
                        return;
                    }
                }
                
                // Removing and re-inserting at the same index replaces the item in place, for
                // example editing index 1 of [a, b, c] to x gives [a, x, c], and the selection is
                // restored to it.
                this.list.remove(selectedIndex);
                this.list.add(param, selectedIndex);                
                this.list.setSelection(selectedIndex);
                parentPage.setChanged();
            }
            
        }       
    }
    
    /**
     * Dispose overridden method
     * 
     */
    @Override
    public void dispose()
    {
        super.dispose();
    }

    /**
     * Allows this SWT widget to be subclassed.
     * 
     */
    protected void checkSubclass()
    {
    }
    
    /**
     * void doSelection() Enables the edit, remove, up and down buttons according to the list selection
     * 
     */
    private void doSelection()
    {
        // Edit and remove are enabled on any selection; here they are only ever turned on, and
        // removeResultSet turns them off.
        if (this.list.getSelectionCount() != 0)
        {
            this.editButton.setEnabled(true);
            this.removeButton.setEnabled(true);
        }
        if ((this.list.getSelectionCount() != 0)
            && (this.list.getItemCount() > 1))
        {
            // The first item cannot move up and the last cannot move down; with three items and
            // index 2 selected, up is enabled and down disabled.
            if ((this.list.getSelectionIndex() == 0))
            {
                this.upButton.setEnabled(false);
            }
            else
            {
                this.upButton.setEnabled(true);
            }

            if (this.list.getSelectionIndex() == (this.list.getItemCount() - 1))
            {
                this.downButton.setEnabled(false);
            }
            else
            {
                this.downButton.setEnabled(true);
            }
        }
        else
        {
            // With no selection or a single item, neither move is possible.
            this.upButton.setEnabled(false);
            this.downButton.setEnabled(false);
        }
    }

    /**
     * void removeResultSet()
     * remove the selected resultset
     * 
     */
    void removeResultSet()
    {
        // Removal leaves nothing selected, so all four selection buttons are disabled afterwards.
        this.list.remove(this.list.getSelectionIndex());
        
        parentPage.setChanged();
        
        this.removeButton.setEnabled(false);
        this.upButton.setEnabled(false);
        this.downButton.setEnabled(false);
        this.editButton.setEnabled(false);
    }

    /**
     * void upResultSet()
     * Move the currently selected resultset param up on the list
     */
    void upResultSet()
    {
        int selectedIndex = this.list.getSelectionIndex();

        // Skips the move for the first item (0) and for no selection (-1).
        if (selectedIndex > 0)
        {
            String item = this.list.getItem(selectedIndex);

            this.list.remove(selectedIndex);
            // For [a, b, c] with b at index 1, removing gives [a, c] and inserting at 0 gives [b,
            // a, c], with index 0 selected.
            this.list.add(item, selectedIndex - 1);
            this.list.setSelection(selectedIndex - 1);
            parentPage.setChanged();
        }   
        doSelection();
    }

    /**
     * void downResultSet()
     * Move the currently selected resultset param down in the list
     * 
     */
    void downResultSet()
    {
        int selectedIndex = this.list.getSelectionIndex();

        // Guards against no selection and against moving the last item past the end.
        if ((selectedIndex != -1) && (selectedIndex < (this.list.getItemCount() - 1)))
        {
            String item = this.list.getItem(selectedIndex);
            this.list.remove(selectedIndex);
            this.list.add(item, selectedIndex + 1);
            this.list.setSelection(selectedIndex + 1);
            parentPage.setChanged();
        }
        // Re-run after the move so the arrows match the item's new position.
        doSelection();
    }
    
	public String[] getResultSetParameters()
	{
		if (this.list == null)
		{
			return null;
		}
		// Returns the items currently shown, in their displayed order.
		return this.list.getItems();
	}
	
	public void setResultSetParamerList(final String[] items)
	{
		if (this.list == null)
		{
			return;
		}
		// Replaces all items; this neither calls setChanged on the parent page nor updates the
		// button states.
		this.list.setItems(items);
	}
}
