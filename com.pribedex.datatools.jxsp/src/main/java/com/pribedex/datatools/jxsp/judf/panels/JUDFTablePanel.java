/*
 * Builds the table-return definition area of the Java UDF wizard: a group holding a
 * JUDFColumnsPanel for the result columns and, when code generation is requested, coding options
 * for tracing, a context class and a phase template. Any change to those options is copied into
 * the shared JXSPAttributes by panelChanged. initialize must run before the column panel is used;
 * it creates a fresh RoutineResultTable in the routine's schema and hands it to the column panel.
 * Column queries and edits are delegated to that panel.
 */
package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;

import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * The panel used with Table Definition page.
 * 
 * 
 */

public class JUDFTablePanel extends Composite {

	/**
	 * Holds the editable list of result columns; getColumnList, reset, editDataTypeOnly and
	 * returnTypeState all delegate to it.
	 */
	private JUDFColumnsPanel judfColumnPanel;

    /**
     * Set by initialize or replaced through setResultTable.
     */
    private RoutineResultTable resultTable=null;

	/**
	 * This button, debugTracingButton and combo are created only when the constructor gets genCode
	 * true; otherwise they stay null, so the methods that read them need a panel built that way.
	 */
	private Button createContextClassButton = null;

	private Button debugTracingButton = null;

	/**
	 * Shared settings object that panelChanged writes the coding options into.
	 */
	private JXSPAttributes attrib=null;

	private Combo combo;

	/**
	 * Creates this JUDF Panel with the given initial content.
	 * 
	 * @param parent
	 *            the parent composite to place this control
	 * @param style
	 *            the control's SWT style
	 */
	public JUDFTablePanel(Composite parent, int style, JXSPAttributes attrib, boolean genCode) {
		super(parent, style);
		this.attrib = attrib;
		setLayout(new GridLayout());

		Group defineTableReturnGroup = new Group(this, SWT.NONE);
		defineTableReturnGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		defineTableReturnGroup.setLayout(new GridLayout());
		defineTableReturnGroup.setText(Messages.getString("JUDFTablePanel.0")); //$NON-NLS-1$

		judfColumnPanel = new JUDFColumnsPanel(defineTableReturnGroup, SWT.BORDER);
		judfColumnPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Without generated code no coding options are shown and no listener can reach
		// panelChanged.
		if (genCode) { 
		Group codingOptionsGroup = new Group(defineTableReturnGroup, SWT.NONE);
		codingOptionsGroup.setText(Messages.getString("JUDFTablePanel.1")); 
		GridData gd_codingOptionsGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		codingOptionsGroup.setLayoutData(gd_codingOptionsGroup);
		codingOptionsGroup.setLayout(new GridLayout());

	
			debugTracingButton = new Button(codingOptionsGroup, SWT.CHECK);
			debugTracingButton.setText(Messages.getString("JUDFTablePanel.5"));  //$NON-NLS-1$
			debugTracingButton.addSelectionListener(new SelectionAdapter() {

				@Override
                public void widgetSelected(SelectionEvent e) {
					panelChanged();
				}

			});
		createContextClassButton = new Button(codingOptionsGroup, SWT.CHECK);
		// Context class creation starts checked, but attrib is only told once some coding option
		// changes.
		createContextClassButton.setSelection(true);
		createContextClassButton.setText(Messages.getString("JUDFTablePanel.2")); 		
		createContextClassButton.addSelectionListener(new SelectionAdapter() {

			@Override
            public void widgetSelected(SelectionEvent e) {
				panelChanged();
			}

		});

		Composite composite = new Composite(codingOptionsGroup, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		Label phaseControlTemplateLabel = new Label(composite, SWT.NONE);
		phaseControlTemplateLabel.setText(Messages.getString("JUDFTablePanel.4")); 
		combo = new Combo(composite, SWT.READ_ONLY);
		
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Labels come from phaseTableTemplatesLabels while getTablePhaseTemplate reads
		// phaseTableTemplates at the same index, so the two arrays are matched by position.
		combo.setItems(JXSPAttributes.phaseTableTemplatesLabels);
		// Index 1, the second label, is the default choice.
		combo.select(1);
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				panelChanged();
			}
		});
		}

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
	 * Creates a new result table in the routine's schema, detaching any previous one, and
	 * initializes the column panel with it.
	 */

	public void initialize(Routine routine, DatabaseDefinition dbDef,ICreateRoutineDialog dialog) {

		DataModelElementFactory factory = dbDef.getDataModelElementFactory();

		// A previous table is detached from its schema first so that repeated calls leave only the
		// newest table attached.
		if (resultTable != null) {

			resultTable.setSchema(null);

		}

		// The table is created through the given database definition's element factory rather than
		// by direct construction.
		resultTable = (RoutineResultTable) factory.create(SQLRoutinesPackage.eINSTANCE
				.getRoutineResultTable());

		// The table is attached to the routine's schema before the column panel receives it.
		resultTable.setSchema(routine.getSchema());

		judfColumnPanel.initialize(resultTable, dbDef, dialog);
	}

    /**
     * Retrieve resultTable.
     */
    public RoutineResultTable getResultTable() {

		return resultTable;
	}

    /**
     * Set result table.
     * 
     * @param resultTable
     */
    public void setResultTable(RoutineResultTable resultTable) {
		// Only swaps the reference; the column panel keeps the table that initialize gave it, and
		// an earlier table stays attached to its schema.
		this.resultTable = resultTable;

	}

    public List getColumnList() {

		// Returns the column panel's list items, not columns read from resultTable.
		return judfColumnPanel.getColumnList().getListItems();

	}

	private void panelChanged() {
		// All three settings are pushed together on any option change, so attrib always matches
		// the current state of every control.
		attrib.setCreateContextClass(this.getCreateContextClass());
		attrib.setJUDFTableTemplate(this.getTablePhaseTemplate());	
		attrib.setTableTrace(debugTracingButton.getSelection());
	}

	/**
	 * Returns true if JAVA context class is created
	 */
	public boolean getCreateContextClass() {
		return createContextClassButton.getSelection();
	}

	public String getTablePhaseTemplate() {
		// Maps the selected index into the template array; because the combo is read-only and
		// index 1 is selected at setup, the index stays non-negative while items exist.
		return JXSPAttributes.phaseTableTemplates[combo.getSelectionIndex()];
	}

	public void reset(Table table) {
		judfColumnPanel.reset(table);
	}

	/**
	 * Enable only "Data Type" function on the Column List.
	 */
	public void editDataTypeOnly() {
		judfColumnPanel.listButtonsOff();
		judfColumnPanel.enableParameterName(false);
	}

	public String returnTypeState() {
		return judfColumnPanel.returnTypeState();
	}

	public void updateTemplate(float version) {
		// setItems drops the current selection, so index 1 is selected again; the new labels come
		// from getPhaseTemplate for this version while getTablePhaseTemplate still reads
		// phaseTableTemplates by index.
		combo.setItems(JXSPAttributes.getPhaseTemplate(version));
		combo.select(1);		
	}
}
