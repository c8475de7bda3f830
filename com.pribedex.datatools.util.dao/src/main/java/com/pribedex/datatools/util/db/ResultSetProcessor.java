package com.pribedex.datatools.util.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * modle Callback interface
 * Callback interface is an interface that is used to pass methods as parameter
 * This interface is to support row modle and make it easy to use by support 
 * returning inner class
 * 
 *
 */
public interface ResultSetProcessor {

	/**
	 * Reads rs in whatever way is needed and may return any object; SQLException passes to the
	 * caller.
	 */
	public Object process(ResultSet rs) throws SQLException;
	
}
