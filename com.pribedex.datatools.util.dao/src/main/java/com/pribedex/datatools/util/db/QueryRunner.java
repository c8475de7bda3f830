package com.pribedex.datatools.util.db;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Tries a list of alternative queries in order against one DBAccess and keeps the first result
 * that did not throw SQLException.
 */
public class QueryRunner {
	
	private String[] queries;
	private DBAccess dbAccess;
	/**
	 * Index of the query that last succeeded; unchanged, initially 0, when no query succeeds.
	 */
	private int successIndex;
	
		
	/**
	 * Leaves queries and dbAccess null, so setQueries and setDbAccess must be called before any
	 * execute or close method.
	 */
	public QueryRunner(){
		
	}

	/**
	 * construct a queryRunner with a set of queries and a dbAccess link
	 * @param queries
	 * @param dbAccess
	 */
	public QueryRunner(String[] queries, DBAccess dbAccess){
		
		// Shallow copy, so later changes to the caller's array do not change the query list; a
		// null array throws NullPointerException.
		this.queries = queries.clone();
		this.dbAccess = dbAccess;
		
	}
	
	
	public void setDbAccess(DBAccess dbAccess) {
		this.dbAccess = dbAccess;
	}

	/**
	 * set the queries
	 * @param queries
	 */
	public final void setQueries(String[] queries) {
		this.queries = queries.clone();
	}


	/**
	 * run the set of queries and return the first query that executes as a Map
	 * @return query result as a map if one of them run without errors, else return null
	 * @throws DBAccessException
	 * @throws SQLException
	 */
	public final Map<String,Object> executeQuery() throws SQLException, DBAccessException{
		SQLException e = null;
		Map<String,Object> result = null;
		
		// Earlier queries take priority. A query that returns null without throwing still stops
		// the loop. Only SQLException moves on to the next query; DBAccessException propagates at
		// once.
		for (int i = 0; i < queries.length; i++){
			try {
				result = run(queries[i]);
			} catch (SQLException e1) {
				e = e1;
				continue;
			}
			setSuccessIndex(i);
			//return the first query that executed successfully
			break;
			
		}
		// With a null result, the last caught SQLException is thrown even when a later query
		// returned null cleanly; earlier exceptions are dropped. An empty query array returns
		// null.
		if (result != null) return result;
		else if (e == null) return null; // no query executed cleanly but none throw an exception
		else throw e;
		
	}

	/**
	 * run the set of queries and return the first query that executes as a List
	 * @return query result as a List if one of them run without errors, else return null
	 * @throws DBAccessException
	 * @throws SQLException
	 */
	public final List<Map<String,Object>> executeListQuery() throws SQLException, DBAccessException{
		SQLException e = null;
		List<Map<String,Object>> resultList = null;
		
		for (int i = 0; i < queries.length; i++){
			try {
				resultList = runList(queries[i]);
			} catch (SQLException e1) {
				e = e1;
				continue;
			}
			setSuccessIndex(i);
			//return the first query that executed successfully
			break;
			
		}
		
		if (resultList != null) return resultList;
		else if (e == null) return null; // no query executed cleanly but none throw an exception
		else throw e;

	}
	
	/**
	 * run the set of queries with params and return the first query that executes as a Map
	 * @param params
	 * @return Map query result	
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public final Map<String,Object> executeQuery(Object[] params) throws SQLException, DBAccessException{
		SQLException e = null;
		Map<String,Object> result = null;
		for (int i = 0; i < queries.length; i++){
			try {
				result = run(queries[i],params);
			} catch (SQLException e1) {
				e = e1;
				continue;
			}
			setSuccessIndex(i);
			//return the first query that executed successfully
			break;				
		}
		if (result != null) return result;
		else if (e == null) return null; // no query executed cleanly but none throw an exception
		else throw e;

	}
	
	/**
	 * run the set of queries with params and return the first query that executes as a List
	 * @param params
	 * @return query result	as a List
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public final List<Map<String,Object>> executeListQuery(Object[] params) throws SQLException, DBAccessException{
		SQLException e = null;
		List<Map<String,Object>> resultList = null;
		for (int i = 0; i < queries.length; i++){
			try {
				resultList = runList(queries[i],params);
			} catch (SQLException e1) {
				e = e1;
				continue;
			}
			setSuccessIndex(i);
			//return the first query that executed successfully
			break;			
		}
		if (resultList != null) return resultList;
		else if (e == null) return null; // no query executed cleanly but none throw an exception
		else throw e;

	}	
	
	/**
	 * close the sql connection
	 */
	public final void closeSQL(){
			dbAccess.closeSQL();
	}
	
	
	/**
	 * The query must be set before fetching, because the result is read from the query dbAccess
	 * currently holds.
	 */
	private Map<String, Object> run(String query) throws SQLException, DBAccessException{
		
		dbAccess.setQuery(query);
		return dbAccess.getMapResult();
	}
	
	private List<Map<String, Object>> runList(String query) throws SQLException, DBAccessException{
		
		dbAccess.setQuery(query);
		return dbAccess.getListMapResult();
	}

	/**
	 * The statement is prepared first so that params are bound to it when the result is fetched.
	 */
	private Map<String, Object> run(String query, Object[] params) throws SQLException, DBAccessException{
		
		dbAccess.prepareStatement(query);
		return dbAccess.getMapResult(params);
		
	}
	
	private List<Map<String, Object>> runList(String query, Object[] params) throws SQLException, DBAccessException{
		
		dbAccess.prepareStatement(query);
		return dbAccess.getListMapResult(params);
		
	}

	public final int getSuccessIndex() {
		return successIndex;
	}

	private void setSuccessIndex(int successIndex) {
		this.successIndex = successIndex;
	}

}
