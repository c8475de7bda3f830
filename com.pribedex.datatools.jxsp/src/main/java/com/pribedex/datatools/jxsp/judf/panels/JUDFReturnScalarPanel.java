package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.dtp.ddl.TeradataDdlBuilder;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * This is used to define Return Scalars for UDFs.
 */

public final class JUDFReturnScalarPanel extends Composite {
	
	/*
	 * Column positions in the return table
	 */
	private static final int PARAM_TYPE_POSITION = 0; // Includes SQL type
	/**
	 * Must match the creation order of the columns in the constructor: SQL type first, Java type
	 * second.
	 */
	private static final int PARAM_JAVA_TYPE_POSITION = 1; // Includes Java type
	
	
	/**
	 * Holds a single row, which addParameterInformation replaces on each call.
	 */
	private Table table ;

	/**
	 * Creates this panel with the given initial content.
	 * 
	 * @param parent
	 *            the parent container to place this control
	 * @param style
	 *            the control's style
	 */
	public JUDFReturnScalarPanel(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout());
		
		Group returnGroup = new Group(this, SWT.NONE);
		returnGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		returnGroup.setLayout(new GridLayout());
		returnGroup.setText(com.pribedex.datatools.jxsp.panels.Messages.JUDFReturnScalarPanel_0);

		table = new Table(returnGroup, SWT.BORDER);
		table.setLinesVisible(false);
		GridData gd_table = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// Kept short because the table only ever shows its header and one row.
		gd_table.heightHint = 25;
		gd_table.minimumWidth = 450;
		table.setLayoutData(gd_table);
		table.setHeaderVisible(true);

		TableColumn sqlTypeTableColumn = new TableColumn(table, SWT.NONE);
		sqlTypeTableColumn.setWidth(220);
		sqlTypeTableColumn.setText(com.pribedex.datatools.jxsp.panels.Messages.JUDFReturnScalarPanel_1);

		TableColumn javaTypeTableColumn = new TableColumn(table, SWT.NONE);
		javaTypeTableColumn.setWidth(220);
		javaTypeTableColumn.setText(com.pribedex.datatools.jxsp.panels.Messages.JUDFReturnScalarPanel_2);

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
	 * Returns the data type string corresponding to the give {@link Parameter} and the {@link DatabaseDefinition}
	 * @param parameter The {@link Parameter} object
	 * @param dbDef The {@link DatabaseDefinition} 
	 * @return The string corresponding to parameter data type as defined by the database definition
	 */
	public static String getParameterType(Parameter parameter, DatabaseDefinition dbDef) {
		DataType dataType = parameter.getDataType();
		String parameterType = null ;
		// Predefined types are formatted by the database definition and then adjusted by the DDL
		// builder; user-defined types show their name. Any other kind of type leaves the value
		// null.
		if (dataType instanceof PredefinedDataType) {
			PredefinedDataType predefinedType = (PredefinedDataType) dataType;
			parameterType = dbDef.getPredefinedDataTypeFormattedName(predefinedType );
			parameterType = TeradataDdlBuilder.postprocessPredefinedDataTypeString(predefinedType, parameterType);
		} else if (dataType instanceof UserDefinedType) {
			UserDefinedType udt = (UserDefinedType) dataType;
		    parameterType = udt.getName();
		} 
			
		// Covers any other data type and a null result from the formatter, so the method never
		// returns null.
		if(parameterType == null) {
			parameterType =  com.pribedex.datatools.jxsp.panels.Messages.JXSPSummaryPanel_6;
		}
			
		return parameterType ;
	}
	
	/*
	 * Add Parameter (SQL) information to the SQL summary table on this page.
	 */
	public void addParameterInformation(final Parameter parameter, final DatabaseDefinition  dbDef, final String javaName) {
	
		// Remove all the existing items from the table
		table.removeAll();
		parameter.getName();
		String parameterType = getParameterType(parameter, dbDef);
		parameter.getMode();
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(PARAM_TYPE_POSITION, parameterType);
		// SWT rejects null text, so javaName must not be null.
		item.setText(PARAM_JAVA_TYPE_POSITION, javaName);
	 
 	}

}
