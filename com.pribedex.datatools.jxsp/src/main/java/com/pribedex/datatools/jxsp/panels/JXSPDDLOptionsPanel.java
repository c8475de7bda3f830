/*
 * Builds a form with a procedure name field and a four-way SQL data access choice, both inside one
 * titled group, and exposes them as values the owning page reads and writes. Every edit of the
 * name and every radio click goes through panelChanged, which asks the page to refresh its status
 * with a null message when a page was supplied. The data access choice is passed in and out as an
 * integer code through setSQLDataAccessGroup and getSQLDataAccessGroup. The name field's text
 * colour can be switched to red and back; the original colour is captured during construction.
 */
package com.pribedex.datatools.jxsp.panels;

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

public final class JXSPDDLOptionsPanel extends Composite {

	private Canvas procedureNameCanvas = null;

	private Label procedureNamelabel = null;

	private Canvas sqlDataAccessCanvas = null;

	private Group sqlDataAccessGroup = null;

	private Button containsSQLRadioButton = null;

	private Button modifiesSQLRadioButton = null;

	private Button readsSQLDataRadioButton = null;

	private Button noSQLRadioButton = null;

	/**
	 * Page notified by panelChanged. It stays null with the two-argument constructor, so changes
	 * are then reported nowhere.
	 */
	private IJXSPPage dialog = null;

	private Text procedureText = null;
	private Group optionSpecGroup = null;
	/**
	 * Foreground of the name field as it was created, kept so setProcedureDefaultColor can undo
	 * setProcedureRed.
	 */
	private Color originalForegoundColor;

	public JXSPDDLOptionsPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
		// Read only after initialize, because procedureText does not exist until
		// createProcedureNameCanvas has run.
		originalForegoundColor = procedureText.getForeground();
	}

	public JXSPDDLOptionsPanel(Composite parent, int style, IJXSPPage aDialog) {
		super(parent, style);
		dialog = aDialog;
		initialize();
		originalForegoundColor = procedureText.getForeground();
	}

	private void initialize() {
		GridLayout gridLayout46 = new GridLayout();
		gridLayout46.verticalSpacing = 0;
		GridData gridData55 = new GridData(GridData.FILL_BOTH);
		this.setLayoutData(gridData55);
		this.setLayout(gridLayout46);

		// The option group must be created first because both canvases are made inside it. In its
		// single-column grid the name row sits above the data access row because it is created
		// first.
		createOptionSpecGroup();
		createProcedureNameCanvas();
		this.setSize(new Point(495, 239));
		createSqlDataAccessCanvas();
	}

	/**
	 * This method initializes procedureNameCanvas
	 * 
	 */
	private void createProcedureNameCanvas() {
		GridData gridData37 = new GridData();
		gridData37.horizontalAlignment = GridData.FILL;
		gridData37.grabExcessHorizontalSpace = true;
		gridData37.horizontalIndent = 2;
		gridData37.verticalAlignment = GridData.CENTER;
		GridData gridData38 = new GridData();
		gridData38.horizontalAlignment = GridData.END;
		gridData38.verticalAlignment = GridData.CENTER;
		gridData38.horizontalIndent = 0;
		GridLayout gridLayout47 = new GridLayout();
		// Two columns: the label, aligned to the end of its cell, and then the text field, which
		// takes all the spare width.
		gridLayout47.numColumns = 2;
		gridLayout47.marginHeight = 10;
		gridLayout47.verticalSpacing = 5;
		GridData gridData44 = new GridData();
		gridData44.horizontalAlignment = GridData.FILL;
		gridData44.grabExcessHorizontalSpace = true;
		gridData44.verticalAlignment = GridData.END;
		procedureNameCanvas = new Canvas(optionSpecGroup, SWT.NONE);
		procedureNameCanvas.setSize(new Point(176, 39));
		procedureNameCanvas.setLayoutData(gridData44);

		procedureNameCanvas.setLayout(gridLayout47);
		procedureNamelabel = new Label(procedureNameCanvas, SWT.NONE);
		procedureNamelabel.setText(Messages.JXSPDDLOptionsPanel_0);
		procedureNamelabel.setLayoutData(gridData38);
		procedureText = new Text(procedureNameCanvas, SWT.BORDER);
		procedureText.setLayoutData(gridData37);
		procedureText.setToolTipText(Messages.JXSPDDLOptionsPanel_1);
		// SWT also fires Modify when setText is called from code, so setProcedure triggers
		// panelChanged just as typing does.
		procedureText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				panelChanged();
			}
		});
	}

	/**
	 * This method initializes sqlDataAccessCanvas
	 * 
	 */
	private void createSqlDataAccessCanvas() {
		GridData gridData36 = new GridData();
		gridData36.horizontalAlignment = GridData.FILL;
		gridData36.grabExcessHorizontalSpace = false;
		gridData36.grabExcessVerticalSpace = true;
		gridData36.verticalAlignment = GridData.CENTER;
		sqlDataAccessCanvas = new Canvas(optionSpecGroup, SWT.NONE);
		// FillLayout makes the access group fill the whole canvas.
		sqlDataAccessCanvas.setLayout(new FillLayout());
		createSqlDataAccessGroup();
		sqlDataAccessCanvas.setLayoutData(gridData36);

	}

	/**
	 * This method initializes sqlDataAccessGroup
	 * 
	 */
	private void createSqlDataAccessGroup() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.BEGINNING;
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.BEGINNING;
		gridData8.grabExcessVerticalSpace = true;
		gridData8.verticalAlignment = GridData.BEGINNING;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.BEGINNING;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = false;
		gridData5.verticalAlignment = GridData.BEGINNING;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.BEGINNING;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.verticalAlignment = GridData.BEGINNING;
		GridLayout gridLayout3 = new GridLayout();
		// Two columns lay out the four radios in creation order as a 2x2 grid: contains and reads
		// on the first row, modifies and no SQL on the second.
		gridLayout3.numColumns = 2;
		gridLayout3.makeColumnsEqualWidth = false;
		// Radios that share this group are mutually exclusive when the user clicks them.
		sqlDataAccessGroup = new Group(sqlDataAccessCanvas, SWT.NONE);
		sqlDataAccessGroup.setText(Messages.JXSPDDLOptionsPanel_2);
		sqlDataAccessGroup.setLayout(gridLayout3);

		containsSQLRadioButton = new Button(sqlDataAccessGroup, SWT.RADIO);
		containsSQLRadioButton.setText(Messages.JXSPDDLOptionsPanel_3);
		containsSQLRadioButton
				.setToolTipText(Messages.JXSPDDLOptionsPanel_4);
		containsSQLRadioButton.setLayoutData(gridData5);
		// SWT sends a selection event to both the radio being turned off and the one being turned
		// on, so one click can call panelChanged twice.
		containsSQLRadioButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				panelChanged();
			}
		});
		readsSQLDataRadioButton = new Button(sqlDataAccessGroup, SWT.RADIO);
		readsSQLDataRadioButton.setText(Messages.JXSPDDLOptionsPanel_5);
		readsSQLDataRadioButton
				.setToolTipText(Messages.JXSPDDLOptionsPanel_6);
		readsSQLDataRadioButton.setLayoutData(gridData3);
		readsSQLDataRadioButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				panelChanged();
			}
		});
		modifiesSQLRadioButton = new Button(sqlDataAccessGroup, SWT.RADIO);
		modifiesSQLRadioButton.setText(Messages.JXSPDDLOptionsPanel_7);
		modifiesSQLRadioButton
				.setToolTipText(Messages.JXSPDDLOptionsPanel_8);
		modifiesSQLRadioButton.setLayoutData(gridData);
		modifiesSQLRadioButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				panelChanged();
			}
		});
		noSQLRadioButton = new Button(sqlDataAccessGroup, SWT.RADIO);
		noSQLRadioButton.setText(Messages.JXSPDDLOptionsPanel_9);
		noSQLRadioButton
				.setToolTipText(Messages.JXSPDDLOptionsPanel_10);
		noSQLRadioButton.setLayoutData(gridData8);

		noSQLRadioButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				panelChanged();
			}
		});
	}

	/**
	 * Always passes null, because this panel has no message of its own to report. With no page it
	 * does nothing.
	 */
	public void panelChanged() {
		if (dialog != null) {
			dialog.updateStatus(null);
		}
	}

	/**
	 * The codes are 1 contains, 2 modifies and 3 reads; any other value selects no SQL. Setting a
	 * radio from code does not clear its siblings, so they are cleared here first, and fires no
	 * selection event, so panelChanged is not called.
	 */
	public void setSQLDataAccessGroup(int group) {
		containsSQLRadioButton.setSelection(false);
		readsSQLDataRadioButton.setSelection(false);
		modifiesSQLRadioButton.setSelection(false);
		noSQLRadioButton.setSelection(false);
		switch (group) {
		case 1: // contains SQL
			containsSQLRadioButton.setSelection(true);
			break;
		case 3: // reads SQL data
			readsSQLDataRadioButton.setSelection(true);
			break;
		case 2: // modifies SQL data
			modifiesSQLRadioButton.setSelection(true);
			break;
		default: // no SQL
			noSQLRadioButton.setSelection(true);
		}
	}

	/**
	 * Checks contains, modifies and reads in that order. It returns 4 when none of them is
	 * selected, which covers both the no-SQL radio and no radio at all. For example, with reads
	 * selected it returns 3. Passing 4 back to setSQLDataAccessGroup selects no SQL, so the two
	 * methods round-trip.
	 */
	public int getSQLDataAccessGroup() {
		if (containsSQLRadioButton.getSelection()) {
			return 1;
		}
		if (modifiesSQLRadioButton.getSelection()) {
			return 2;
		}
		if (readsSQLDataRadioButton.getSelection()) {
			return 3;
		}
		return 4;
	}

	public void setProcedure(String procedure) {
		// SWT's Text rejects null, so callers must pass a string, with an empty string for no
		// name.
		procedureText.setText(procedure);
	}

	public String getProcedure() {
		return procedureText.getText();
	}

	/**
	 * This method initializes optionSpecGroup
	 * 
	 */
	private void createOptionSpecGroup() {
		GridData gridData57 = new GridData();
		gridData57.horizontalAlignment = GridData.FILL;
		gridData57.grabExcessHorizontalSpace = true;
		gridData57.grabExcessVerticalSpace = true;
		gridData57.verticalAlignment = GridData.BEGINNING;
		// Parented on the panel itself; every other widget here sits inside this group.
		optionSpecGroup = new Group(this, SWT.NONE);
		optionSpecGroup.setLayout(new GridLayout());
		optionSpecGroup.setText(Messages.JXSPDDLOptionsPanel_11);
		optionSpecGroup.setLayoutData(gridData57);
	}

	/**
	 * Indicate to the user they need to fix the procedure field
	 */
	public void setProcedureRed() {
		// System colours belong to the display, so this one is not disposed when the normal colour
		// is restored.
		procedureText
				.setForeground(procedureText.getDisplay().getSystemColor(
						SWT.COLOR_RED));
	}

	public void setProcedureDefaultColor() {
		procedureText.setForeground(originalForegoundColor);
	}
}
