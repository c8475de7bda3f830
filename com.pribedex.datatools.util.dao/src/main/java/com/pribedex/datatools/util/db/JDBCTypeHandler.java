/*
 * Reads a column through ResultSet.getObject; colIndex counts from 1, as in JDBC.
 */
package com.pribedex.datatools.util.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCTypeHandler {
	
	public static Object convert(ResultSet rs, int colIndex) throws SQLException {
		return rs.getObject(colIndex);
	}
}
