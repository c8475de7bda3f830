package com.pribedex.datatools.dtp.compareview;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;

/**
 * The data of the database item at the root of the compare view; schemas and users may be dropped
 * on it.
 */
public final class DatabaseSelected {
	private final TeradataCatalogDatabase database;

	/**
	 * @param theDatabase the catalog database of the compared profile
	 */
	public DatabaseSelected(TeradataCatalogDatabase theDatabase) {
		this.database = theDatabase;
	}

	/**
	 * @return the database
	 */
	public TeradataCatalogDatabase getDatabase() {
		return database;
	}
}
