package com.pribedex.datatools.dtp.compareview;

import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * The data of a table or view item of the compare view. The raw model element is kept with the
 * name of its schema.
 */
public final class TableSelected {
	/** Holds the schema name */
	private final String schemaName;

	/** Holds the table or view */
	private final Table table;

	/**
	 * @param theSchema the schema name
	 * @param theTable the table or view
	 */
	public TableSelected(String theSchema, Table theTable) {
		this.schemaName = theSchema;
		this.table = theTable;
	}

	/**
	 * @return the schema name
	 */
	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * @return the table or view
	 */
	public Table getTable() {
		return table;
	}
}
