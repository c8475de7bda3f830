package com.pribedex.datatools.util.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the rows into a list. An empty result set gives an empty list, not null.
 */
public class ListMapResultSetProcessor implements ResultSetProcessor {

	private RowProcessor processor;
	
	public ListMapResultSetProcessor() {
		this.processor = new DefaultRowProcessor(); 
	}
	
	public ListMapResultSetProcessor(RowProcessor processor) {
		setRowProcessor(processor);
	}
	
	public void setRowProcessor(RowProcessor processor) {
		this.processor = processor;
	}
	
    /**
     * Procesess a ResultSet converting all of the rows into a List of Maps
     * @param rs ResultSet to process.
     * @return List of Maps
     * @throws SQLException
     */
	public List<Map<String,Object>> process(ResultSet rs) throws SQLException {
		List<Map<String,Object>> rowsList = new ArrayList<Map<String,Object>>();
		// Reading starts at the cursor's current position, so rows already consumed are left out.
		while (rs.next()) {
			rowsList.add(getRow(rs));
		}
		return rowsList;
	}
	
    /**
     * Return a single row converted to a Map.
     * @param rs ResultSet
     * @return Map Row contents as a map
     * @throws SQLException
     */
	protected Map<String, Object> getRow(ResultSet rs) throws SQLException {	
		// Subclasses may override this to change how each row is mapped.
		return this.processor.toMap(rs);
	}
}
