package com.pribedex.datatools.util.sqlrespository;

/**
 * Looks up SQL text by id, optionally limited to a version.
 */
public interface SQLRepository {
	
	
	// return a SQL string with id == key for the version of "version"
	public abstract String getSQL(String version, String id);
	
	// get the SQL string for the default version (newest)
	public abstract String getSQL(String id);
	
}
