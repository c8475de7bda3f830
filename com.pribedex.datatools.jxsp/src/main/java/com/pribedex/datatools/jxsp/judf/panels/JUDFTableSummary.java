/*
 * Shows a routine's result-table columns in a four-column SWT table inside a titled group. The
 * constructor builds empty columns and placeholder rows. addParameterInformation then replaces
 * every row: names and the Java type come from the JXSPAttributes, and the SQL type comes from the
 * matching column of the RoutineResultTable. That SQL type is formatted by the static
 * getParameterType, which other code can also call.
 */
package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.dtp.ddl.TeradataDdlBuilder;
import com.pribedex.datatools.jxsp.JXSPAttributes;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * @category SWT
 */
public class JUDFTableSummary extends Composite {

	/**
	 * Holds one row per result column, with cells in header order: SQL name, Java name, SQL type,
	 * Java type.
	 */
	private Table returnTable;
	
	/**
	 * Create the composite
	 * @param parent
	 * @param style
	 * @category SWT
	 */
	public JUDFTableSummary(Composite parent, int style) {
		super(parent, style);
		final GridLayout gridLayout = new GridLayout();
		setLayout(gridLayout);
		
		final Group returntableGroup = new Group(this, SWT.NONE);
		returntableGroup.setText(com.pribedex.datatools.jxsp.panels.Messages.JUDFTableSummary_0);
		// The group fills the width but keeps its natural height, so it does not stretch
		// vertically with the panel.
		final GridData gd_returntableGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		returntableGroup.setLayoutData(gd_returntableGroup);
		returntableGroup.setLayout(new GridLayout());

		returnTable = new Table(returntableGroup, SWT.BORDER);
		final GridData gd_returnTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		returnTable.setLayoutData(gd_returnTable);
		returnTable.setLinesVisible(true);
		returnTable.setHeaderVisible(true);

		TableColumn sqlCol = new TableColumn(returnTable, SWT.NONE);
		sqlCol.setWidth(135);
		sqlCol.setText(com.pribedex.datatools.jxsp.panels.Messages.JUDFTableSummary_1);

		TableColumn javaNameCol = new TableColumn(returnTable, SWT.NONE);
		javaNameCol.setWidth(135);
		javaNameCol.setText(com.pribedex.datatools.jxsp.panels.Messages.JUDFTableSummary_2);

		TableColumn sqlTypeCol = new TableColumn(returnTable, SWT.NONE);
		sqlTypeCol.setWidth(135);
		sqlTypeCol.setText(com.pribedex.datatools.jxsp.panels.Messages.JUDFTableSummary_3);

		TableColumn javaTypeCol = new TableColumn(returnTable, SWT.NONE);
		javaTypeCol.setWidth(135);
		javaTypeCol.setText(com.pribedex.datatools.jxsp.panels.Messages.JUDFTableSummary_4);
		
		// Three blank rows show before any data is loaded, and addParameterInformation removes
		// them.
		returnTable.setItemCount(3);
	}
	
	/**
	 * Assign all the parameters to the summary panel
	 */
	public void addParameterInformation(RoutineResultTable table, DatabaseDefinition dbDef, JXSPAttributes attrib){
		// attrib's column count drives the loop, and index i pairs attrib's column i with the
		// table's column i. The table must therefore have at least that many columns, in the same
		// order.
		int count = attrib.getColumnCount();
		
		// Clearing first means repeated calls replace rows rather than append them.
		returnTable.removeAll();
		for(int i=0; i<count; i++){
			TableItem item = new TableItem(returnTable, SWT.NONE);
			item.setText(0, attrib.getColumnSQLName(i));
			item.setText(1, attrib.getColumnName(i));
			
			DataType paramType = ((Column) table.getColumns().get(i)).getDataType();
			String dataType = getParameterType(paramType, dbDef);
			
			item.setText(2, dataType);
			item.setText(3, attrib.getColumnJavaType(i));
		}
	}
	
	/**
	 * Return correctly formatted parameter names including precision and scales
	 * @category SWT
	 */
	public static String getParameterType(DataType dataType, DatabaseDefinition dbDef){	
		// Predefined types get the database definition's formatted name, which the Teradata DDL
		// builder then post-processes, while user-defined types show only their name. A null type
		// or any other kind leaves parameterType null and falls through to the fallback message,
		// as does a null result from the formatting steps.
		String parameterType = null;
		if(dataType instanceof PredefinedDataType){
			PredefinedDataType predefinedType = (PredefinedDataType)dataType;
			parameterType = dbDef.getPredefinedDataTypeFormattedName(predefinedType);
			parameterType = TeradataDdlBuilder.postprocessPredefinedDataTypeString(predefinedType, parameterType);
		}else if(dataType instanceof UserDefinedType){
			UserDefinedType udt = (UserDefinedType)dataType;
			parameterType = udt.getName();
		}
		if (parameterType == null){
			parameterType = com.pribedex.datatools.jxsp.panels.Messages.JXSPSummaryPanel_6;
		}
		
		return parameterType;
	}

	/**
	 * @category SWT
	 */
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}


	/**
	 * @category SWT
	 */
	public void dispose() {
		super.dispose();
	}

}
