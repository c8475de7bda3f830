/*
 * Mutable holder for one column's descriptive properties: label, name, numeric type and type name,
 * precision, scale, schema, nullability, and flags such as auto-increment, read-only, searchable,
 * signed and writable. Each property is a private field behind a plain setter and getter with no
 * checks, so any value a caller sets comes back unchanged and nothing is derived between fields.
 * The class is final and has only the implicit no-argument constructor.
 */
package com.pribedex.datatools.util.db;

public final class ResultDescriptor {
	
	/**
	 * Until a setter runs, the ints read as 0, the strings as null and the booleans as false;
	 * udtType has no initializer but still starts as null.
	 */
	private int 		columnDisplaySize = 0;
	private String  	columnLabel = null;
	private String  	columnName = null;
	private int 		columnType = 0;
	private String 		columnTypeName = null;
	private int 		prec = 0;
	private int 		scale = 0;
	private String  	schemaName = null;
	private boolean		autoIncrement = false;
	private boolean 	currency = false;
	private boolean 	defWritable = false;
	// Nullable values: columnNoNulls = 0;columnNullable = 1;columnNullableUnknown = 2
	private int 		nullable = 0;
	private boolean 	readOnly = false;
	private boolean 	searchable = false;
	private boolean		signed = false;
	private boolean 	writable = false;
	private String 		udtType;



	public void setColumnDisplaySize(int columnDisplaySize) {
		this.columnDisplaySize = columnDisplaySize;
	}
	public int getColumnDisplaySize() {
		return columnDisplaySize;
	}
	public void setColumnLabel(String columnLabel) {
		this.columnLabel = columnLabel;
	}
	public String getColumnLabel() {
		return columnLabel;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}
	public int getColumnType() {
		return columnType;
	}
	public void setColumnTypeName(String columnTypeName) {
		this.columnTypeName = columnTypeName;
	}
	public String getColumnTypeName() {
		return columnTypeName;
	}
	public void setPrec(int prec) {
		this.prec = prec;
	}
	public int getPrec() {
		return prec;
	}
	public void setScale(int scale) {
		this.scale = scale;
	}
	public int getScale() {
		return scale;
	}
	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
	public String getSchemaName() {
		return schemaName;
	}
	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}
	public boolean getAutoIncrement() {
		return autoIncrement;
	}
	/**
	 * The case-sensitivity setter and getter store their value in the currency field, and no other
	 * accessor reads or writes it, so that field holds only this flag.
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.currency = caseSensitive;
	}
	public boolean getCaseSensitive() {
		return currency;
	}
	public void setDefWritable(boolean defWritable) {
		this.defWritable = defWritable;
	}
	public boolean getDefWritable() {
		return defWritable;
	}
	/**
	 * Any int is accepted here; the stored value is not checked against the three codes listed
	 * beside the field.
	 */
	public void setNullable(int nullable) {
		this.nullable = nullable;
	}
	public int getNullable() {
		return nullable;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public boolean getReadOnly() {
		return readOnly;
	}
	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}
	public boolean getSearchable() {
		return searchable;
	}
	public void setSigned(boolean signed) {
		this.signed = signed;
	}
	public boolean getSigned() {
		return signed;
	}
	public void setWritable(boolean writable) {
		this.writable = writable;
	}
	public boolean getWritable() {
		return writable;
	}
	public String getUdtType() {
		return udtType;
	}
	public void setUdtType(String udtType) {
		this.udtType = udtType;
	}
	
}
