package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.jxsp.IJXSPPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This panel is used by the Set Return Type sub page to select Scalar, Table or Aggregate for UDF.
 * 
 */
public class JUDFSetReturnTypePanel extends Composite {
	
	// Constants for specifying return type
	public static int RETURN_TYPE_SCALAR = 0;
	/**
	 * Used as combo indices, so the items given to setReturnType must list the scalar, table and
	 * aggregate choices in that order.
	 */
	public static int RETURN_TYPE_TABLE = 1;
	public static int RETURN_TYPE_AGGREGATE = 2;
	/**
	 * Must not be null, because panelChanged calls it without a check.
	 */
	private IJXSPPage page = null;

	private Combo returnTypeCombo;

	/**
	 * Create a panel to set return type of the UDF
	 * 
	 * @param parent
	 *            The parent SWT composite
	 * @param style
	 *            The style
	 * @param page
	 *            The page when changing state is set.
	 */
	public JUDFSetReturnTypePanel(Composite parent, int style, IJXSPPage page) {
		super(parent, style);
		this.page = page;
		setLayout(new GridLayout());

		Composite returnTypeComposite = new Composite(this, SWT.NONE);
		GridData gd_returnTypeComposite = new GridData(SWT.FILL, SWT.CENTER,
				true, false);
		returnTypeComposite.setLayoutData(gd_returnTypeComposite);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		returnTypeComposite.setLayout(gridLayout);

		Label returnTypeLabel = new Label(returnTypeComposite, SWT.NONE);
		returnTypeLabel.setText(Messages.getString("JUDFSetReturnTypePanel.0"));//$NON-NLS-1$

		
		// Read-only, so only listed entries can be chosen, and the index stays -1 until something
		// is selected.
		returnTypeCombo = new Combo(returnTypeComposite, SWT.READ_ONLY);
		returnTypeCombo.setToolTipText(Messages.getString("JUDFSetReturnTypePanel.1"));//$NON-NLS-1$
		GridData gd_returnTypeCombo = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		returnTypeCombo.setLayoutData(gd_returnTypeCombo);
		// Only user selections reach this listener; the select calls in setReturnType and
		// setToScalar do not mark the page changed.
		returnTypeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				panelChanged();
			}
		});
	}

	/**
	 * Cleans up all the resources associated with this control. Clients should call this method
	 * when the control is no longer needed.
	 */
	@Override
    public void dispose() {
		super.dispose();
	}

	/**
	 * Allows this class to subclass an SWT widget.
	 * 
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	@Override
    protected void checkSubclass() {
	}

	/**
	 * Set choices on the return type combo box.
	 */
	public void setReturnType(String[] items) {
		returnTypeCombo.setItems(items);
		// After the list is replaced, a non-empty list gets its first entry selected; an empty
		// list leaves getReturnType at -1.
		if (items!=null && items.length > 0 && returnTypeCombo.getSelectionIndex() == -1) {
			returnTypeCombo.select(0);
		}
	}

	/**
	 * Invoke the when the state of the panel is changed. Sets this dialog to be changed.
	 */
	private void panelChanged() {
		page.setChanged();
	}

	/**
	 * Returns the selection index of the return type
	 */
	public int getReturnType() {
		// Returns -1 while nothing is selected.
		return returnTypeCombo.getSelectionIndex();
	}

	public void setEditable(boolean b) {
		// Disabling the combo keeps its current selection.
		returnTypeCombo.setEnabled(b);			
	}

	public void setToScalar() {
		returnTypeCombo.select(RETURN_TYPE_SCALAR);	
	}

}
