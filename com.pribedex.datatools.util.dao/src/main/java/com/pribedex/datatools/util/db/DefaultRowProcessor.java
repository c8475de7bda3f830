package com.pribedex.datatools.util.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts the current row into a Map keyed by column label, in column order, passing each value
 * through the column operator (unchanged values without one).
 */
public class DefaultRowProcessor implements RowProcessor {

	private ColumnOperator operator;

	public DefaultRowProcessor() {
		this(new EmptyOperator());
	}

	public DefaultRowProcessor(ColumnOperator operator) {
		this.operator = operator;
	}

	public Map<String, Object> toMap(ResultSet rs) throws SQLException {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		ResultSetMetaData md = rs.getMetaData();
		for (int col = 1; col <= md.getColumnCount(); col++) {
			row.put(md.getColumnLabel(col), operator.transform(JDBCTypeHandler.convert(rs, col)));
		}
		return row;
	}
}
