package com.pribedex.datatools.jxsp.panels;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.dtp.ddl.TeradataDdlBuilder;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineElement;
import com.pribedex.datatools.sqldev.dialogs.createroutine.IRoutineConstants;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Read-only summary table of the routine's parameters. The columns in order are SQL name, Java
 * parameter name, SQL type, Java type, mode (procedures only) and nullable (macros only). The
 * PARAM_* positions index into this order.
 */
public final class JXSPSummaryPanel extends Composite implements
		ICreateRoutineElement, IRoutineConstants {

	/**
	 * Position of the Parameter Name
	 */
	private static final int PARAM_NAME_POSITION = 0;
	/**
	 * Position of the Java Parameter Name
	 */
	private static final int PARAM_JAVA_NAME_POSITION = 1;
	/**
	 * Position of the Parameter Type
	 */
	private static final int PARAM_TYPE_POSITION = 2;
	/**
	 * Position of the Java Parameter Type
	 */
	private static final int PARAM_JAVA_TYPE_POSITION = 3;
	/**
	 * Position of the Parameter Mode
	 */
	private static final int PARAM_MODE_POSITION = 4;
	
	/**
	 * number of rows to preallocate in the table
	 */
	private int defaultRows = 20;
	/**
	 * routine being defined
	 */
	private Routine routine;
	/**
	 * the database definition
	 */
	private DatabaseDefinition dbDef;
	/**
	 * Flag to indicate whether to display parameter mode or not
	 */
	private boolean displayParameterMode = false;
	/**
	 * Flag to indicate whether to display nullable column of a parameter or not
	 */
	private boolean displayNullable = false;
	/**
	 * Flag to display the java parameter types
	 */
	private boolean showJavaTypes = true;
	
	
	private Table parameterTable = null;
	/**
	 * java params names
	 */
	private String[] javaParamNames = null;
	/**
	 * List of temporary widgets to be disposed when table is resetted
	 */
	private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();
	

	public JXSPSummaryPanel(Composite parent, int style, Routine routine,
			int defaultRows) {
		super(parent, style);

		this.defaultRows = defaultRows;
		this.routine = routine;

		// Macros and user defined functions do not have parameter mode
		this.displayParameterMode = routine instanceof Procedure
				&& !(routine instanceof Macro)
				&& !(routine instanceof UserDefinedFunction);
		this.displayNullable = routine instanceof Macro;

		initialize();
	}

	/**
	 * Initialize the panel
	 */
	private void initialize() {
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;

		parameterTable = new Table(this, SWT.BORDER | SWT.HIDE_SELECTION);
		parameterTable.setHeaderVisible(true);
		parameterTable
				.setToolTipText(Messages.JXSPSummaryPanel_0);
		parameterTable.setLayoutData(gridData);
		parameterTable.setLinesVisible(true);

		int additonalWidth = 0;
		// Without a mode column, each of the first four columns gets 20 pixels more, e.g. 130
		// instead of 110 for the name column.
		if (!displayParameterMode) {
			additonalWidth = 20; // Extra width for the other columns when
									// there is no mode column
		}

		TableColumn tableColumn = new TableColumn(parameterTable, SWT.NONE);
		tableColumn.setWidth(110 + additonalWidth);
		tableColumn.setText(Messages.JXSPSummaryPanel_1);

		TableColumn javaParamColumn = new TableColumn(parameterTable, SWT.NONE);
		javaParamColumn.setWidth(110 + additonalWidth);
		javaParamColumn.setText("Java Parameter");
		
		TableColumn typeColumn = new TableColumn(parameterTable, SWT.NONE);
		typeColumn.setWidth(120 + additonalWidth);
		typeColumn.setText(Messages.JXSPSummaryPanel_2);

		// This is evaluated only here, during construction. Calling setShowJavaTypes later cannot
		// add or remove this column.
		if(showJavaTypes) {
			TableColumn javaColumn = new TableColumn(parameterTable, SWT.NONE);
			javaColumn.setWidth(120 + additonalWidth);
			javaColumn.setText(Messages.JXSPSummaryPanel_3);
		}
		
		if (displayParameterMode) {
			TableColumn paramColumn = new TableColumn(parameterTable, SWT.NONE);
			paramColumn.setWidth(50);
			paramColumn.setText(Messages.JXSPSummaryPanel_4);
		}

		if (displayNullable) {
			TableColumn nullableColumn = new TableColumn(parameterTable,
					SWT.NONE);
			nullableColumn.setWidth(100);
			nullableColumn.setText(Messages.JXSPSummaryPanel_5);
		}

		setLayout(gridLayout);
		// Preallocating empty items makes the table show a grid of blank rows before any parameter
		// is listed.
		parameterTable.setItemCount(defaultRows);
	}

	@Override
	public void initialize(Routine theRoutine, DatabaseDefinition theDbDef,
			ICreateRoutineDialog theDialog) {
		this.routine = theRoutine;
		this.dbDef = theDbDef;
	}

	@Override
	public void setActiveState(boolean isActivated) {

		// Deactivation leaves the current rows and check boxes in place; only activation rebuilds
		// them.
		if (!isActivated) {
			return;
		}

		// Clear the previous data and widgets
		parameterTable.removeAll();
		// removeAll drops the items, but the nullable check boxes are child widgets of the table,
		// so they must be disposed separately or they linger over the new rows.
		disposePreviousTableWidgets();

		EList parameters = routine.getParameters();
		Iterator it = parameters.iterator();
		int index = 0;
		// Create new widgets and populate.
		while (it.hasNext()) {
			Parameter parameter = (Parameter) it.next();
			// index is the parameter's position in the routine. It selects the matching entry in
			// javaParamNames, so that array needs at least as many entries as there are
			// parameters.
			addParameterInformation(parameter, index++);
		}

		// The table always keeps at least defaultRows rows. For example, 3 parameters with
		// defaultRows 20 give 20 rows (17 blank), and 25 parameters give 25. Since itemCount is
		// never below index, no filled row is cut off.
		int itemCount = defaultRows;

		if (index > defaultRows) {
			itemCount = index;
		}

		parameterTable.setItemCount(itemCount);
	}

	/**
	 * Adds a table row describing the given parameter
	 */
	private void addParameterInformation(Parameter parameter, int index) {

		String parameterName = parameter.getName();
		String parameterType = getParameterType(parameter, dbDef);
		// Every parameter must be a TeradataCatalogParameter, or this cast throws
		// ClassCastException.
		String javaName = ((TeradataCatalogParameter)parameter).getJavaClassName();
		boolean isNullable = ((TeradataCatalogParameter)parameter).isNullable();
		ParameterMode paramMode = parameter.getMode();
		TableItem item = new TableItem(parameterTable, SWT.NONE);
		item.setText(PARAM_NAME_POSITION, parameterName);
		// When no Java names were supplied, the SQL parameter name is repeated in the Java name
		// column.
		if(javaParamNames==null){
			item.setText(PARAM_JAVA_NAME_POSITION, parameterName);
		}else{
			item.setText(PARAM_JAVA_NAME_POSITION, javaParamNames[index]);
		}
		item.setText(PARAM_TYPE_POSITION, parameterType);
		if(showJavaTypes) {
			item.setText(PARAM_JAVA_TYPE_POSITION, getJavaName(javaName, paramMode));
		}
		if (displayParameterMode) {
			item.setText(PARAM_MODE_POSITION, paramMode.getLiteral());
		}
		if (displayNullable) {
			// the nullable column is the last one
			showBooleanState(parameterTable.getColumnCount() - 1, item, isNullable);
		}
	}

	private void showBooleanState(int position, TableItem item,
			boolean booleanValue) {
		// The check box is overlaid on the cell through a TableEditor, sized to the check box's
		// packed size.
		final TableEditor booleanEditor = new TableEditor(parameterTable);
		final Button booleanCheckBox = new Button(parameterTable, SWT.CHECK);
		booleanCheckBox.setSelection(booleanValue);
		booleanCheckBox.pack();

		booleanEditor.minimumHeight = booleanCheckBox.getSize().y;
		booleanEditor.minimumWidth = booleanCheckBox.getSize().x;
		booleanEditor.horizontalAlignment = SWT.CENTER;
		booleanEditor.setEditor(booleanCheckBox, item, position);
		// keep the check box read-only
		booleanCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each click is reverted to the original value, so the box stays read-only while
				// still enabled.
				booleanCheckBox.setSelection(booleanValue);
			}
		});
		// the editor goes away together with its check box
		booleanCheckBox.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				booleanEditor.dispose();
			}
		});
		// Tracked so the next activation can dispose it.
		widgetsToDispose.add(booleanCheckBox);
	}

	/**
	 * dbDef is used only for predefined types, where it must be non-null. For this panel it is set
	 * by initialize(Routine, DatabaseDefinition, ICreateRoutineDialog), which therefore has to run
	 * before activation.
	 */
	public static String getParameterType(Parameter parameter,
			DatabaseDefinition dbDef) {

		DataType dataType = parameter.getDataType();
		String parameterType = null;

		if (dataType instanceof PredefinedDataType) {
			PredefinedDataType predefinedType = (PredefinedDataType) dataType;
			parameterType = dbDef
					.getPredefinedDataTypeFormattedName(predefinedType);
			parameterType = TeradataDdlBuilder.postprocessPredefinedDataTypeString(
					predefinedType, parameterType);
		} else if (dataType instanceof UserDefinedType) {
			UserDefinedType udt = (UserDefinedType) dataType;
			parameterType = udt.getName();
		}

		// Any other data type, or a null formatted name, falls back to a fixed label.
		if (parameterType == null) {
			parameterType = Messages.JXSPSummaryPanel_6;
		}

		return parameterType;
	}

	/**
	 * Disposes the temporary widgets created for the previous table contents.
	 */
	private void disposePreviousTableWidgets() {
		for (Widget widget : widgetsToDispose) {
			widget.dispose();
		}
		widgetsToDispose.clear();
	}

	@Override
	public boolean isDefinitionComplete(boolean displayMessage) {
		// This panel only displays data, so it never blocks completion of the dialog.
		return true;
	}

	@Override
	public void reset(Routine theRoutine) {

		this.routine = theRoutine;
		// Check boxes from the last fill are disposed together with the rows.
		parameterTable.removeAll();
		disposePreviousTableWidgets();
		parameterTable.setItemCount(defaultRows);
	}

	/**
	 * show the java parameter types?
	 * @param showJavaTypes
	 */
	public void setShowJavaTypes(boolean showJavaTypes) {
		// After construction, this only controls whether Java type cells are filled. The column
		// itself stays as it was created.
		this.showJavaTypes = showJavaTypes;
	}

	/**
	 * Get java display name based on java class name and parameter mode
	 * @param javaName
	 * @param paramMode
	 * @return the class name, with "[]" appended for non-IN parameters
	 */
	public static String getJavaName(String javaName,ParameterMode paramMode){
		// Compares the modes by integer value, so paramMode must be non-null. Every non-IN mode
		// gets an array type, e.g. "java.lang.String" becomes "java.lang.String[]".
		if(ParameterMode.IN_LITERAL.getValue() == paramMode.getValue()){
			return javaName;
		}
		return javaName+"[]";
	}

	/**
	 * The array is kept as given, not copied, and is read by parameter position on the next
	 * activation.
	 */
	public void setJavaParamNames(String[] javaParamNames) {
		this.javaParamNames = javaParamNames;
	}

}
