package com.pribedex.datatools.sqldev.util;

import org.eclipse.swt.widgets.Shell;

/**
 * What a dialog that builds SQL hands the SQL to: run it against the database or save it to a
 * file. The specifications say what the SQL does and on which parent object, so the callback can
 * pick the connection and refresh the parent afterwards.
 */
public interface IPersistSqlCallback {

	/** @return true when runSql may be offered to the user */
	boolean supportsRunSql();

	/** @return true when saveSql may be offered to the user */
	boolean supportsSaveSql();

	/**
	 * @param data the calling dialog or editor
	 * @return true when the SQL ran
	 */
	boolean runSql(Shell parent, Object data, String sql, PersistSqlSpecification[] persistSqlSpecs);

	/**
	 * @param data the calling dialog or editor
	 * @return true when the SQL was saved
	 */
	boolean saveSql(Shell parent, Object data, String sql, PersistSqlSpecification[] persistSqlSpecs);
}
