/*
 * Callback contract: an implementation turns a ResultSet into a Map keyed by String and may throw
 * SQLException.
 */
package com.pribedex.datatools.util.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * @See modle Callback interface- ResultSetProcess
 *
 */
public interface RowProcessor {

	public Map<String, Object> toMap(ResultSet rs) throws SQLException;
}
