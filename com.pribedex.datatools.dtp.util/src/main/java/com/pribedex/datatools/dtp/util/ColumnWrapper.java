package com.pribedex.datatools.dtp.util;

import com.pribedex.datatools.dtp.ddl.TeradataDdlBuilder;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * <p>
 * 
 * This is utility class that takes in wraps the sqm.model.tables.Column
 * object. Some datat, like Java Class name corresponding to the individual
 * datatypes is stored herein
 * 
 */
public final class ColumnWrapper {
	/**
	 * Equality and hashCode both go through this column, so it must not be null before a wrapper
	 * is compared or put in a hashed collection.
	 */
	private Column column = null;
	private DatabaseDefinition dbDef = null;
	private String javaClassName = null;

	public ColumnWrapper(Column column, DatabaseDefinition dbDef) {

		this.column = column;
		this.dbDef = dbDef;
	}

	/**
	 * @return "column_name <data_type>"
	 */
	public String toString() {
		String name = column.getName();
		if (name == null)
			name = ""; //$NON-NLS-1$

		// A null name becomes empty, so a nameless integer column prints as " INTEGER".
		return name + " " + getDatatypeString(); //$NON-NLS-1$
	}

	/**
	 * @return data type string
	 */
	public String getDatatypeString() {

		DataType dataType = column.getDataType();
		String columnType = ""; //$NON-NLS-1$

		// Predefined types are formatted by the database definition and then post-processed, in
		// that order, because the post-processing works on the formatted string. Other types,
		// including a null type, fall through to the localized fallback text.
		if (dataType instanceof PredefinedDataType) {
			PredefinedDataType predefinedType = (PredefinedDataType) dataType;
			columnType = dbDef.getPredefinedDataTypeFormattedName(predefinedType);
			columnType = TeradataDdlBuilder.postprocessPredefinedDataTypeString(predefinedType, columnType);
		} else if (dataType instanceof UserDefinedType) {
			UserDefinedType udt = (UserDefinedType) dataType;
			columnType = udt.getName();
		} else {
			columnType = Messages.ColumnWrapper_0;
		}

		return columnType;
	}

	/**
	 * @return the column
	 */
	public Column getColumn() {
		return column;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ColumnWrapper) {
			// Only the wrapped columns are compared, so two wrappers with different Java class
			// names are still equal; hashCode matches this.
			return this.column.equals(((ColumnWrapper) obj).column);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return column.hashCode();
	}

	/**
	 * @return the Java Class name that as returned by ResultSetMetaData class
	 *         corresponding to its datatype
	 */
	public String getJavaClassName() {
		// Null until setJavaClassName has been called.
		return javaClassName;
	}

	/**
	 * Set the Java Class Name corresponding to this column. Since the Model
	 * Class does not have any member function to retrieve the data type and
	 * ColumnWrapper is used just as a place-holder for storing the state/data,
	 * this is the most elegant way to store it.
	 * 
	 * @param javaClassName
	 *            the Java Class Name
	 */
	public void setJavaClassName(String javaClassName) {
		this.javaClassName = javaClassName;
	}

}
