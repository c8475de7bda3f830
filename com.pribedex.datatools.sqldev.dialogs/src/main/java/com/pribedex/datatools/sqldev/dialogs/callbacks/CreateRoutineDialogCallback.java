package com.pribedex.datatools.sqldev.dialogs.callbacks;

import com.pribedex.datatools.sqldev.util.PersistSqlSpecification;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs the CREATE or DROP statement of a routine on the connection of the schema the
 * specification names, with that schema as the default database, and refreshes the schema
 * afterwards so the catalog shows the change.
 */
public final class CreateRoutineDialogCallback extends AbstractPersistSqlCallback {

	public boolean supportsRunSql() {
		return true;
	}

	public boolean supportsSaveSql() {
		return true;
	}

	/**
	 * The first specification gives the schema; the SQL runs once. A parent outside the catalog
	 * has no connection, which doRunSql reports.
	 */
	public boolean runSql(Shell parent, Object data, String sql, PersistSqlSpecification[] persistSqlSpecs) {
		if (persistSqlSpecs.length == 0) {
			return false;
		}
		SQLObject schema = persistSqlSpecs[0].getParent();
		Connection conn = schema instanceof ICatalogObject ? ((ICatalogObject) schema).getConnection() : null;
		boolean success = doRunSql(conn, schema == null ? null : schema.getName(), parent, sql);
		if (success) {
			((ICatalogObject) schema).refresh();
		}
		return success;
	}

	public boolean saveSql(Shell parent, Object data, String sql, PersistSqlSpecification[] persistSqlSpecs) {
		return doSaveSql(parent, sql);
	}
}
