/*
 * Builds the options area of a Java UDF creation form: a titled group holding a name field, an
 * optional intermediate-size field and a pair of radio buttons for null-input behavior. Each
 * constructor runs initialize, which creates the outer group first because every later row is
 * parented to it, and only then reads the name field's foreground color for later restores. Each
 * text edit or radio click goes through panelChanged, which asks the owning page to revalidate
 * when one was supplied. Callers read and write values through the getters and setters, and can
 * mark the name or size field red and restore its color.
 */
package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.jxsp.IJXSPPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This is the option panel used in the Create Java UDF dialog.
 */
public final class JUDFOptionsPanel extends Composite{

	/**
	 * Size input field; it stays null when the panel was built with storageVisble false, so the
	 * storage value and color methods need a panel built with it true.
	 */
	private Text imedText = null;
	/**
	 * Read from procedureText after initialize; restoring the storage field's color reuses this
	 * same value.
	 */
	private Color originalForegoundColor;
	private Canvas udfNameCanvas = null;
	private Canvas udSizeCanvas = null;
	private Label udfSizelabel = null;
	private Label udfNamelabel = null;
	private Canvas nullClauseCanvas = null;
	private Group nullClauseGroup = null;
	private Button returnNullOnInputButton = null;
	private Button callOnNullInputButton = null;
	private IJXSPPage dialog = null;
	private Text procedureText = null;
	private Group optionSpecGroup = null;
    /**
     * Holds the visibility choice from the constructor until createIntermediateSize reads it;
     * setStorageSize then overwrites it, after which it means whether the size field is enabled.
     */
    private boolean storageEnabled = true;

    /**
     * No page is kept, so panelChanged does nothing for a panel built this way.
     */
    public JUDFOptionsPanel(Composite parent, int style, boolean storageVisble) {
		super(parent, style);
		storageEnabled = storageVisble;
		initialize();
        // Must follow initialize, since procedureText is only created there.
        originalForegoundColor = procedureText.getForeground();
	}

	public JUDFOptionsPanel(Composite parent, int style,IJXSPPage dialog, boolean storageVisble) {
		super(parent, style);
		this.dialog = dialog;
		storageEnabled = storageVisble;
		initialize();
		originalForegoundColor = procedureText.getForeground();
	}

	/**
	 * Builds the layout and all child widgets of this panel.
	 */
	private void initialize() {
		GridLayout gridLayout12 = new GridLayout();
		gridLayout12.verticalSpacing = 0;
		GridData gd = new GridData(GridData.FILL_BOTH);

		this.setLayoutData(gd);
		this.setLayout(gridLayout12);
		// The outer group is created first because the later rows use it as parent, and creation
		// order sets their top-to-bottom order in its one-column layout: name, size, then null
		// clause.
		createOptionSpecGroup();
		createProcedureNameCanvas();

		createIntermediateSize();

		createSqlDataAccessCanvas();
		this.setSize(new Point(495, 239));

	}

	/**
	 * This method initializes procedureName GUI objects
	 */

	private void createProcedureNameCanvas() {

		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.horizontalIndent = 2;
		gridData11.verticalAlignment = GridData.CENTER;

		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.END;
		gridData10.horizontalIndent = 0;
		gridData10.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 2;
		gridLayout4.marginHeight = 10;
		gridLayout4.verticalSpacing = 5;

		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = GridData.END;

		// Parented to optionSpecGroup, so createOptionSpecGroup must already have run.
		udfNameCanvas = new Canvas(optionSpecGroup, SWT.NONE);
		udfNameCanvas.setSize(new Point(176, 39));
		udfNameCanvas.setLayoutData(gridData9);
		udfNameCanvas.setLayout(gridLayout4);

		udfNamelabel = new Label(udfNameCanvas, SWT.NONE);
		udfNamelabel.setText(Messages.getString("JUDFOptionsPanel.0"));//$NON-NLS-1$
		udfNamelabel.setLayoutData(gridData10);

		procedureText = new Text(udfNameCanvas, SWT.BORDER);
		procedureText.setLayoutData(gridData11);
		procedureText.setToolTipText(Messages.getString("JUDFOptionsPanel.1"));//$NON-NLS-1$

		// Every change to the name text, typed or set in code, triggers revalidation of the page.
		procedureText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				panelChanged();
			}
		});
	}

	private void createSqlDataAccessCanvas() {

		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.grabExcessHorizontalSpace = false;
		gridData12.grabExcessVerticalSpace = true;
		gridData12.verticalAlignment = GridData.CENTER;

		nullClauseCanvas = new Canvas(optionSpecGroup, SWT.NONE);
		// FillLayout stretches the single null-clause group over the whole canvas.
		nullClauseCanvas.setLayout(new FillLayout());

		// Runs after the canvas exists because the group uses nullClauseCanvas as its parent.
		createSqlDataAccessGroup();

		nullClauseCanvas.setLayoutData(gridData12);

	}

	private void createIntermediateSize() {

		// When false, no size row is built and udSizeCanvas, udfSizelabel and imedText stay null.
		if (storageEnabled) {
			GridData gridData11 = new GridData();
			gridData11.horizontalAlignment = GridData.FILL;
			gridData11.grabExcessHorizontalSpace = true;
			gridData11.horizontalIndent = 12;
			gridData11.verticalAlignment = GridData.CENTER;

			GridData gridData10 = new GridData();
			gridData10.horizontalAlignment = GridData.END;
			gridData10.horizontalIndent = 0;
			gridData10.verticalAlignment = GridData.CENTER;

			GridLayout gridLayout4 = new GridLayout();
			gridLayout4.numColumns = 2;
			gridLayout4.marginHeight = 10;
			gridLayout4.verticalSpacing = 5;

			GridData gridData9 = new GridData();
			gridData9.horizontalAlignment = GridData.FILL;
			gridData9.grabExcessHorizontalSpace = true;
			gridData9.verticalAlignment = GridData.END;

			udSizeCanvas = new Canvas(optionSpecGroup, SWT.NONE);
			udSizeCanvas.setSize(new Point(176, 39));
			udSizeCanvas.setLayoutData(gridData9);
			udSizeCanvas.setLayout(gridLayout4);

			udfSizelabel = new Label(udSizeCanvas, SWT.NONE);
			udfSizelabel.setText(Messages.getString("JUDFOptionsPanel.8"));//$NON-NLS-1$
			udfSizelabel.setLayoutData(gridData10);

			imedText = new Text(udSizeCanvas, SWT.BORDER);
			imedText.setLayoutData(gridData11);
			imedText.setToolTipText(Messages.getString("JUDFOptionsPanel.9"));//$NON-NLS-1$

			// Starts the size field disabled and empty and sets storageEnabled to false; it runs
			// before the listener is added, so clearing the text here does not reach panelChanged.
			setStorageSize(false);
			imedText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					panelChanged();
				}
			});
		}
	}

	/**
	 * This method initializes SqlDataAccessGroup
	 *
	 */
	private void createSqlDataAccessGroup() {

		GridData gridData13 = new GridData();
		gridData13.horizontalAlignment = GridData.BEGINNING;
		gridData13.grabExcessVerticalSpace = true;
		gridData13.verticalAlignment = GridData.BEGINNING;

		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.BEGINNING;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.BEGINNING;

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.BEGINNING;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.verticalAlignment = GridData.BEGINNING;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.BEGINNING;

		GridLayout gridLayout5 = new GridLayout();
		// Two columns put both radio buttons side by side on one row.
		gridLayout5.numColumns = 2;
		gridLayout5.makeColumnsEqualWidth = false;

		nullClauseGroup = new Group(nullClauseCanvas, SWT.NONE);
		nullClauseGroup.setText(Messages.getString("JUDFOptionsPanel.2"));//$NON-NLS-1$
		nullClauseGroup.setLayout(gridLayout5);

		// Both radio buttons share nullClauseGroup, so a user click on one clears the other;
		// neither is selected until setNullClause is called.
		returnNullOnInputButton = new Button(nullClauseGroup, SWT.RADIO);
		returnNullOnInputButton.setText(Messages.getString("JUDFOptionsPanel.3"));//$NON-NLS-1$
		returnNullOnInputButton.setToolTipText(Messages.getString("JUDFOptionsPanel.4"));//$NON-NLS-1$
		returnNullOnInputButton.setLayoutData(gridData1);

		returnNullOnInputButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				panelChanged();
			}
		});

		callOnNullInputButton = new Button(nullClauseGroup, SWT.RADIO);
		callOnNullInputButton.setText(Messages.getString("JUDFOptionsPanel.5"));//$NON-NLS-1$
		callOnNullInputButton.setToolTipText(Messages.getString("JUDFOptionsPanel.6"));//$NON-NLS-1$
		callOnNullInputButton.setLayoutData(gridData);

		callOnNullInputButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				panelChanged();
			}
		});

	}

	/**
	 * Takes give action to the page when state of a widget changes.
	 */
	public void panelChanged() {
		// dialog is null when the constructor without a page was used.
		if (this.dialog != null) {
			this.dialog.updateStatus(null);
		}
	}

	/**
	 * Set a NULL CALL and RETURNS NULL setting.
	 * 
	 */
	public void setNullClause(String nullClause) {
		// Any other value, including null, selects the call-on-null button. Each branch clears the
		// other button first because setSelection on a radio button does not deselect its
		// siblings.
		if ("ReturnNullOnInput".equals(nullClause)) //$NON-NLS-1$
		{
			this.callOnNullInputButton.setSelection(false);
			this.returnNullOnInputButton.setSelection(true);
		} else {
			this.returnNullOnInputButton.setSelection(false);
			this.callOnNullInputButton.setSelection(true);
		}
	}

	/**
	 * Get a NULL CALL and RETURNS NULL setting.
	 */
	public String getNullClause() {
		// Returns "CallOnInput" whenever the return-null button is not selected, including before
		// any selection was made, so both "ReturnNullOnInput" and "CallOnInput" read back as they
		// were set.
		if (this.returnNullOnInputButton.getSelection()) {
			return "ReturnNullOnInput"; //$NON-NLS-1$
		} else {
			return "CallOnInput"; //$NON-NLS-1$
		}
	}

	/**
	 * Set the Procedure name.
	 */
	public void setProcedure(String name) {
		// Setting the text fires the modify listener, so panelChanged runs just as for a user
		// edit.
		procedureText.setText(name);
	}

	/**
	 * Get the Procedure name.
	 */
	public String getProcedure() {
		return procedureText.getText();
	}

	private void createOptionSpecGroup() {

		GridData gridData14 = new GridData();
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.grabExcessHorizontalSpace = true;
		gridData14.grabExcessVerticalSpace = true;
		gridData14.verticalAlignment = GridData.BEGINNING;
		optionSpecGroup = new Group(this, SWT.NONE);
		optionSpecGroup.setLayout(new GridLayout());
		optionSpecGroup.setText(Messages.getString("JUDFOptionsPanel.7"));//$NON-NLS-1$
		optionSpecGroup.setLayoutData(gridData14);

	}

	public void setProcedureRed() {
		// The system color belongs to the display and is not disposed here;
		// setProcedureDefaultColor undoes this.
		procedureText.setForeground(procedureText.getDisplay().getSystemColor(
				SWT.COLOR_RED));
	}

	public void setProcedureDefaultColor() {
		procedureText.setForeground(originalForegoundColor);
	}

	public void setStorageDefaultColor() {
		// Uses the color captured from procedureText at construction, not one read from imedText.
		imedText.setForeground(originalForegoundColor);
	}

	public void setStorageRed() {
		// Takes the display from procedureText; both fields live on the same display.
		imedText.setForeground(procedureText.getDisplay().getSystemColor(
				SWT.COLOR_RED));
	}

    public void enableNullClause(boolean enabled) {
        // Disables the group and each button on its own so that both radio buttons stop taking
        // input.
        if(nullClauseGroup != null) {
            nullClauseGroup.setEnabled(enabled);
            returnNullOnInputButton.setEnabled(enabled);
            callOnNullInputButton.setEnabled(enabled);
        }
    }

    public void setStorageSize(boolean enable) {

        // The new state is stored even when no size row exists, in which case nothing else
        // changes.
        storageEnabled = enable;

        if (udSizeCanvas != null) {
            udSizeCanvas.setEnabled(storageEnabled);
            imedText.setEnabled(storageEnabled);
            imedText.setEditable(storageEnabled);
            // Disabling clears the value, and after construction this fires the modify listener
            // and so panelChanged; for example, setStorageSize(false) on a field holding "1024"
            // leaves it empty and not editable.
            if (storageEnabled == false) {
                imedText.setText("");
            }
        }
    }

    public void setStorageValue(String value) {
        imedText.setText(value);
    }

    public String getStorageValue() {
        // Returns an empty string after setStorageSize(false) unless setStorageValue wrote a value
        // afterwards.
        return imedText.getText();
    }
}
