package com.pribedex.datatools.util.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Processes ResultSet query results into a single Map holding the first row,
 * converted by the row processor, or null when there are no rows.
 */

public class MapResultSetProcessor implements ResultSetProcessor {
	
	private RowProcessor processor;
	
	public MapResultSetProcessor() {
		this.processor = new DefaultRowProcessor(); 
	}
	
	public MapResultSetProcessor(RowProcessor processor) {
		setRowProcessor(processor);
	}
	
	public void setRowProcessor(RowProcessor processor) {
		this.processor = processor;
	}

	public Map<String, Object> process(ResultSet rs) throws SQLException{
		// Advances the cursor once. Callers must handle the null returned when there are no rows.
		if (rs.next()) {
			return this.processor.toMap(rs);
		} else {
			return null;
		}
	}

}
