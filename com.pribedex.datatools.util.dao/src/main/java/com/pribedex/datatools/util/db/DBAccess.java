package com.pribedex.datatools.util.db;

import com.pribedex.datatools.util.logging.Logger;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstraction of straight JDBC interaction with a data source
 * 
 * <p>Used to conduct JDBC access in a robust encapsulated manner. Manages
 * objects created to access a JDBC data source and tries to ensure these
 * are properly closed.</p>
 * 
 * <p>The supplied ResultSetProcessor will handle the data processing,
 * for data returned from queries.</p>
 * 
 * <b>NB</b> it is imperative that the close method is called when
 * driver data are no longer required to ensure that handles are properly 
 * closed. If this does not occur and the Java object gets garbage
 * collected then a finalizer is invoked to clean up, as a safety net.
 * 
 * <p>This class is initialised with details of the JDBC connection
 * to work with, including the query statement itself as well as
 * an optional ResultSet processor to assist in transforming the
 * returned data. A number of specialised methods are provided to 
 * return data in specific formats.</p>
 */
public final class DBAccess {

	/**
	 * Statements are created on first use and then reused by later calls until closed. stmt serves
	 * plain queries and updates, pstmt prepared ones, and cstmt stored procedure calls.
	 */
	private Connection conn = null;
	private Statement stmt = null;
	private PreparedStatement pstmt = null;
	private CallableStatement cstmt = null;
	/**
	 * Holds the result set opened by the list and map helpers so closeResultSet can release it.
	 * The getSelectResult and getPreparedResult variants that take a processor do not store theirs
	 * here.
	 */
	private ResultSet rs = null;
	/**
	 * Statement text used by the no-argument variants and by every prepared or callable statement
	 * created on first use.
	 */
	private String query = null;
	/**
	 * Read only by makeProcessor, which returns it when its class matches the requested class.
	 */
	private ResultSetProcessor rsProcessor = null;
	private Logger logger = null;
	
	
	/**
	 * The connection is checked first. The shared Statement is then created before the query is
	 * checked, so a null query still leaves that Statement open until closeStatement. Under JDBC,
	 * executing a Statement again closes the ResultSet it returned before, so callers must finish
	 * one result before running the next query.
	 */
	private ResultSet getSelectResult(Connection conn, String queryStatement) throws SQLException, DBAccessException {
		if (conn == null) throw new DBAccessException(DBAccessException.NO_CONNECTION);
		if (this.stmt == null) {
			this.stmt = conn.createStatement();
	    }
		if (queryStatement == null) 
			throw new DBAccessException(DBAccessException.NO_QUERY);
		if (this.logger != null) this.logger.debug("DBAccess:getSelectResult query: " + queryStatement);
		return stmt.executeQuery(queryStatement);
	}
	
	
	
	/**
	 * Provides a way to execute a SELECT statement and make application specific use of the result set.
	 *
	 * @param queryStatement query string of select that can be used to get data
	 * @param rsp instance of ResultSetProcessor used to manage ResultSet to make sense
	 * @return Object instance returned by the process method of the ResultsSetProcessor
	 * @throws SQLException JDBC error is issuing query
	 * @throws DBAccessException general transformation error
	 * 
	 */
	public Object getSelectResult(String queryStatement, ResultSetProcessor rsp) throws SQLException, DBAccessException {
		// This ResultSet is not kept in rs, so closeResultSet does not reach it. It is released
		// when the statement runs again or is closed.
		return rsp.process(getSelectResult(this.conn, queryStatement));
	}



	/**
	 * Conduct a query and return the results
	 * 
	 * <p>Runs the query set on this instance and returns the results produced
	 * by the processor provided.</p>
	 * 
	 * @param rsp instance of ResultSetProcessor to manage ResultSet
	 * @return generic object as defined by processor
	 * @throws SQLException trouble executing SQL
	 * @throws DBAccessException general error
	 */
	public Object getSelectResult(ResultSetProcessor rsp) throws SQLException, DBAccessException{
		// Runs the text given to setQuery and throws NO_QUERY when none has been set.
		return rsp.process(getSelectResult(this.conn, this.query));
	}
	
	/**
	 * Executes query and returns List of Maps using the ListMapResultSetProcessor to do the conversions.
	 * Use the version with no parameters to have the the query provided in the constructor run
	 * 
	 * @param query query string of select that can be used to get data
	 * @param rsp processor used to deal with results returned to create that List of Maps
	 * @return List<Map<String,Object>> of results
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public List<Map<String,Object>> getListMapResult(String query, 
			ListMapResultSetProcessor rsp) throws SQLException, DBAccessException{
		List<Map<String,Object>> result = null;
		
		// Stored in rs so that closeResultSet below releases it. That close runs only when process
		// returns normally.
		rs = getSelectResult(conn, query);
		result = rsp.process(rs);
		closeResultSet();
		
		return result;
	}
	
	/**
	 * Executes query and returns List of Maps using the ListMapResultSetProcessor to do the conversions.
	 * Use this version to run the query given on initialisation.
	 * Use the with parameters version if you need to run a giving query string.
	 * @param rsp processor used to deal with results returned to create that List of Maps
	 * @return List<Map<String,Object>> of results
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public List<Map<String,Object>> getListMapResult(
			ListMapResultSetProcessor rsp) throws SQLException, DBAccessException{
		return getListMapResult(this.query, rsp);		
	}
	
	/**
	 * Executes query and returns List of Maps using the ListMapResultSetProcessor to do the conversions.
	 * Use this version to override the query given on construction.
	 * Use the no parameter version to simply run the query string given on initialisation.
	 * @param query query string of select that can be used to get data
	 * @return List<Map<String,Object>> of results
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public List<Map<String,Object>> getListMapResult(String query) throws SQLException, DBAccessException{
		// A processor given to setResultSetProcessor is reused only when its class is exactly
		// ListMapResultSetProcessor. A subclass instance does not match, so a fresh default
		// processor is made for this call.
		return getListMapResult(query, (ListMapResultSetProcessor)makeProcessor(ListMapResultSetProcessor.class));
		
	}
	
	/**
	 * Executes query that is defined on object initialisation and returns List of Maps using the ListMapResultSetProcessor 
	 * to do the conversions.  Use this version to run the query defined on object initialisation. To run the query string given 
	 * use the version of the method with the parameter.
	 * <p>This method can only be used if the default processor is to be used. 	 * 
	 * @return List<Map<String,Object>> of results
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public List<Map<String,Object>> getListMapResult() throws SQLException, DBAccessException{
		return getListMapResult(this.query);
		
	}
	
	
	/**
	 * Executes the given query and returns single Map using the MapResultSetProcessor to do the conversions.
	 * This also closes the resultset when complete.
	 * 
	 * @param query query string of select that can be used to get data
	 * @param rsp processor used to deal with results returned to create a map
	 * @return Map<String, Object> of results
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public Map<String, Object> getMapResult(String query, 
			MapResultSetProcessor rsp) throws SQLException, DBAccessException{
		Map<String, Object> result = null;
		
		// MapResultSetProcessor reads only the first row. Any rows after it are dropped when the
		// result set is closed.
		rs = getSelectResult(conn, query);
		result = rsp.process(rs);
		closeResultSet();
		
		return result;
	}
	
	/**
	 * Executes query and returns single Map using the MapResultSetProcessor to do the conversions.
	 * This version uses the query provided on object construction if you need to specify the query string, 
	 * use the one parameter flavor of this method. 
	 * @param rsp processor used to deal with results returned to create a map
	 * @return Map<String, Object>  of results
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public Map<String, Object> getMapResult(
			MapResultSetProcessor rsp) throws SQLException, DBAccessException{
		return getMapResult(this.query, rsp);		
	}
	
	/**
	 * Executes the given query and returns single Map using the MapResultSetProcessor to do the conversions.	
	 * This version uses the default MapResultSetProcessor.
	 * To provide a different MapResultSetProcessor use that parameter version. It is possible to provide a different MapResultSetProcessor
	 * by using the <code>setResultSetProcessor</code> method to override the default provided via <code>makeProcessor</code>
	 * 
	 * @param query query string of select that can be used to get data
	 * @return Map<String, Object> single row indicateed by query string
	 * @throws SQLException
	 * @throws DBAccessException
	 */	
	public Map<String, Object> getMapResult(String query) throws SQLException, DBAccessException{
		return getMapResult(query, (MapResultSetProcessor) makeProcessor(MapResultSetProcessor.class));
	}
	
	/**
	 * Executes constructor provided query and returns single Map using the MapResultSetProcessor to do the conversions.
	 * This version runs uses the query constructor provided. Override this using the one parameter flavour of the method.
	 * @return Map<String, Object> single row indicateed by query string
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public Map<String, Object> getMapResult() throws SQLException, DBAccessException{
		return getMapResult(this.query);
	}
	
	/**
	 * Executes constructor provided prepared statement query and returns single Map using the MapResultSetProcessor to do the conversions.
	 * @param params replacement values for the prepared statement parameters
	 * @returns Map<String, Object> instance returned by the process method of the Default ResultsSetProcessor
	 * @throws SQLException JDBC error is issuing query
	 * @throws DBAccessException general transformation error
	 */	
	public Map<String, Object> getMapResult(Object[] params) throws SQLException,  DBAccessException {
		return getMapResult(params, (MapResultSetProcessor) makeProcessor(MapResultSetProcessor.class));
	}
	
	/**
	 * Executes constructor provided prepared statement query and returns single Map using the MapResultSetProcessor to do the conversions.
	 * @param params replacement values for the prepared statement parameters
	 * @param rsp instance of ResultSetProcessor used to manage ResultSet to make sense
	 * @returns Map<String, Object> instance returned by the process method of the ResultsSetProcessor
	 * @throws SQLException JDBC error is issuing query
	 * @throws DBAccessException general transformation error
	 */	
	public Map<String, Object> getMapResult(Object[] params,
			MapResultSetProcessor rsp) throws SQLException, DBAccessException {
		Map<String, Object> result = null;
		
		rs = getPreparedResult(conn, params);
		result = rsp.process(rs);
		closeResultSet();
		
		return result;
	}
	
	
	/**
	 * Provides way to execute prepared statement.
	 * <p>Object[] is filled out with replacements for the ?'s in the query. 
	 * These are specified as per the prepared statement sql syntax.</p>
	 *
	 * @param params replacement values for the prepared statement parameters
	 * @param rsp instance of ResultSetProcessor used to manage ResultSet to make sense
	 * @returns Object instance returned by the process method of the ResultsSetProcessor
	 * @throws SQLException JDBC error is issuing query
	 * @throws DBAccessException general transformation error
	 */
	public Object getPreparedResult(Object[] params, ResultSetProcessor rsp) throws SQLException,  DBAccessException {
		// As with getSelectResult, this result set is not tracked in rs.
		return rsp.process(getPreparedResult(conn, params));
	}
	
	
	private ResultSet getPreparedResult(Connection conn, Object[] params) throws SQLException,  DBAccessException {
		if (conn == null) throw new DBAccessException(DBAccessException.NO_CONNECTION);
		// The prepared statement is built once from the current query and then reused. A later
		// setQuery has no effect here until prepareStatement() replaces it.
		if (this.pstmt == null) {
			if (this.query == null) throw new DBAccessException(DBAccessException.NO_QUERY);
			this.pstmt = conn.prepareStatement(this.query);
		}
		
		// A null array runs the statement with whatever values are already bound, because JDBC
		// keeps parameter values until they are cleared. Binding is 1-based: params[0] fills the
		// first ?.
		if (params != null) {
			for (int count = 0; count < params.length; count++) {
				this.pstmt.setObject(count + 1, params[count]);
			}
		}
		
		// isDebugEnabled guards the per-parameter loop, so no log strings are built when debug is
		// off.
		if (this.logger != null && this.logger.isDebugEnabled()) {
			this.logger.debug("DBAccess:getPreparedResult:query " + this.query);
			if (params != null) {
				for (int count = 0; count < params.length; count++)
					this.logger.debug("DBAccess:getPreparedResult:param " + params[count]);
			}
		}
		return this.pstmt.executeQuery();
	}
	
	/**
	 * Executes constructor provided prepared statement query and returns List of Maps using the ListMapResultSetProcessor to do the conversions.
	 * @param params replacement values for the prepared statement parameters
	 * @param rsp instance of ResultSetProcessor used to manage ResultSet to make sense
	 * @returns List<Map<String, Object>>  instance returned by the process method of the ResultsSetProcessor
	 * @throws SQLException JDBC error is issuing query
	 * @throws DBAccessException general transformation error
	 */	
	public List<Map<String,Object>> getListMapResult(Object[] params,
			ListMapResultSetProcessor rsp) throws SQLException, DBAccessException {
		List<Map<String,Object>> result = null;

		rs = getPreparedResult(conn, params);
		result = rsp.process(rs);
		closeResultSet();
		
		return result;
	}
	
	/**
	 * Executes constructor provided prepared statement query and returns List of Maps using the ListMapResultSetProcessor to do the conversions.
	 * @param params replacement values for the prepared statement parameters
	 * @returns List<Map<String, Object>>  instance returned by the process method of the ListMapResultsSetProcessor
	 * @throws SQLException JDBC error is issuing query
	 * @throws DBAccessException general transformation error
	 */	
	public List<Map<String,Object>> getListMapResult(Object[] params) throws SQLException, DBAccessException {
		return getListMapResult(params, (ListMapResultSetProcessor)makeProcessor(ListMapResultSetProcessor.class));
	}
	
	/**
	 * Execute the given query via executeUpdate and
	 * return the number of rows affected.
	 * <p>
	 * Use this to specify a different query than the one provided
	 * via the constructor.
	 * </p>
	 *
	 * @param query query string to run
	 * @returns int number of records affected by the query
	 * @throws SQLException JDBC error is issuing query
	 * @throws DBAccessException general transformation error
	 */
	public int update(String query) throws SQLException, DBAccessException {
		// Uses the same shared plain Statement as the select variants.
		return executeUpdate(conn, query);
	}

	
	/**
	 * Execute provided query via executeUpdate and 
	 * return the number of rows affected.
	 * Use this to run the query provided via the constructor.
	 * 
	 * @return int Number of rows affected
	 * @throws SQLException
	 * @throws DBAccessException
	 */
	public int update() throws SQLException, DBAccessException{
		return update(this.query);
	}
	
	/**
	 * As on the select path, the Statement is created before the query is checked.
	 */
	private int executeUpdate(Connection conn, String query) throws SQLException, DBAccessException{
		if (conn == null) throw new DBAccessException(DBAccessException.NO_CONNECTION);
		if (this.stmt == null) this.stmt = conn.createStatement();
		if (query == null) throw new DBAccessException(DBAccessException.NO_QUERY);
		if (this.logger != null) {
			this.logger.debug("DBAccess:executeUpdate:query " + query);
		}
		return this.stmt.executeUpdate(query);
	}
	
	/**
	 * Execute provided query and 
	 * process the Object[] as replacement values for any prepare
	 * statement substitution variables (specified as 
	 * ? as per prepared statement sql syntax)
	 *
	 * @param params list of variable replacement values
	 * @returns int number of records affected by the update
	 * @throws SQLException JDBC error is issuing query
	 * @throws DBAccessException general transformation error
	 */
	public int update(Object[] params) throws SQLException, DBAccessException{
		// Unlike the query variants, params must be non-null because the loop reads params.length.
		// An empty array runs with the values already bound.
		return executeUpdate(this.conn, params);
	}
	
	/**
	 * Shares the cached prepared statement with the prepared query methods, so text set after its
	 * first use is not picked up here either.
	 */
	private int executeUpdate(Connection conn, Object[] params) throws SQLException, DBAccessException{
		if (conn == null) throw new DBAccessException(DBAccessException.NO_CONNECTION);
		if (this.pstmt == null) {
			if (this.query == null) throw new DBAccessException(DBAccessException.NO_QUERY);
			this.pstmt = conn.prepareStatement(this.query);
		}
		
		// Binding is 1-based: params[0] fills the first ?.
		for (int count = 0; count < params.length; count++) {
			this.pstmt.setObject(count + 1, params[count]);
		}
		if (this.logger != null && this.logger.isDebugEnabled()) {
			this.logger.debug("DBAccess:executeUpdate:query " + this.query);
			for (int count = 0; count < params.length; count++)
				this.logger.debug("DBAccess:executeUpdate:param " + params[count]);
		}
		return this.pstmt.executeUpdate();
	}
	
	/**
	 * Execute provided query and 
	 * process the Object[] as replacement values for any prepare
	 * statement substitution variables (specified as 
	 * ? as per prepared statement sql syntax) for 
	 * a call to a database stored procedure
	 *
	 * @param params list of variable replacement values
	 * @returns int number of records affected by the update
	 * @throws SQLException JDBC error is issuing query
	 * @throws DBAccessException general transformation error
	 */
	public int updateCall(Object[] params) throws SQLException, DBAccessException{
		// Uses cstmt, the same statement that callableStatement and the getCallable methods use.
		return executeUpdateCall(this.conn, params);
	}

	private int executeUpdateCall(Connection conn, Object[] params) throws SQLException, DBAccessException{
		if (conn == null) throw new DBAccessException(DBAccessException.NO_CONNECTION);
		if (this.cstmt == null) {
			if (this.query == null) throw new DBAccessException(DBAccessException.NO_QUERY);
			// The query must be in JDBC call escape syntax, for example {call proc(?, ?)}.
			this.cstmt = conn.prepareCall(this.query);
		}
		for (int count = 0; count < params.length; count++) {
			this.cstmt.setObject(count + 1, params[count]);
		}
		if (this.logger != null && this.logger.isDebugEnabled()) {
			this.logger.debug("DBAccess:executeUpdateCall:query " + this.query);
			for (int count = 0; count < params.length; count++)
				this.logger.debug("DBAccess:executeUpdateCall:param " + params[count]);
		}
		return this.cstmt.executeUpdate();	
	}
	
	
	/**
	 * Returns any call SQL Warnings against the current call or null none exist.
	 * After a Call success the caller can use this to retrieve SQL warning statements
	 * that DBMS can return for a call success without failure.  
	 * 
	 * @return SQL Warning object or null if none exists.
	 * @throws SQLException
	 */
    public SQLWarning getCallWarnings() throws SQLException {
		// Returns null when no call has been prepared. Otherwise returns the warnings of the
		// latest execution, since JDBC clears them when the statement runs again.
		if (this.cstmt == null)
			return null;
		else
			return this.cstmt.getWarnings();
    	
    }

	/**
	 * Set an instance to a logger if you want logging.  Not required.
	 * @param logger instance of Logger or null
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Setter for the query
	 * 
	 * @param queryObj query to attach 
	 */
	public void setQuery(String queryObj ) {
		this.query = queryObj;
	}
	
	/**
	 * Set the ResultSet processor to delegate actual management
	 * of result set data to.
	 * 
	 * @param rsp 
	 */
	public void setResultSetProcessor(ResultSetProcessor rsp) {
		this.rsProcessor = rsp;
	}
	
	
	/**
	 * Method to manage the creation of a ResultSet transformation
	 * 
	 * <p>It will reuse an existing processor if the class match the parameter
	 * otherwise a new one is created.</p>
	 * 
	 * @param clazz class of processor to create
	 * @return ResultSetProcessor of type clazz, or null if it cannot be instantiated
	 */
	public ResultSetProcessor makeProcessor(Class clazz) { 
		try {
			// Classes are compared by name, so only an exact class match reuses the configured
			// processor.
			if(this.rsProcessor != null && this.rsProcessor.getClass().getName().equals(clazz.getName())){
				return this.rsProcessor;
			}
			// Requires a public no-argument constructor. Both reflective failures fall through to
			// the null return below, and the configured processor is not replaced.
			return (ResultSetProcessor)clazz.newInstance();
		} catch (InstantiationException ie) {
			
		} catch (IllegalAccessException iae) {
			
		}
		return null;
	}
	
	/**
	 * Setter for prepare statement that can be used with
	 * batching commands.
	 * <p>If statment is already set it is closed first.</p>
	 * @param query
	 * @throws SQLException
	 */
	public void prepareStatement (String query) throws SQLException {
		// Does nothing when no connection is set, which leaves any existing prepared statement in
		// place.
		if (this.conn != null) {
			if (this.pstmt != null) closeStatement(this.pstmt);
			this.pstmt = this.conn.prepareStatement(query);
		}
	}
	
	/**
	 * Prepares statement by getting default query
	 * associated with this object.
	 * @throws SQLException
	 */
	public void prepareStatement () throws SQLException {
		// Rebuilds pstmt from the current query. Call this after setQuery so the prepared methods
		// run the new text.
		prepareStatement(this.query);
	}
	
	/**
	 * Ensures that statement and results set handles are closed.  
	 * Closes connection as well.
	 * 
	 */
	public void closeAll() {
		// Statements and the result set are closed before the connection they belong to.
		closeSQL();
		closeConnection();
	}
	
	/**
	 * Ensures that results set and statement are closed
	 * 
	 */
	public void closeSQL() {
		// The result set is closed before the statements that produced it.
		closeResultSet();
		closeStatement();	
	}
	
	/**
	 * Sets the connection to the data source
	 *
	 */
	public void setConnection(Connection conn) {
		this.conn = conn;		
	}
	
		
	/**
	 * Utility class for closing the result set.
	 * <p>Logs any reported error against the provide logger.</p>
	 */
	private void closeResultSet(ResultSet rs){
		// Close errors are logged, not thrown, so cleanup carries on with the next handle.
		if( rs != null ) {
			try {
				rs.close();
			} catch (SQLException se) {
				if (this.logger != null) this.logger.error(se.getMessage());
			} finally {
				rs = null;
			}
		}		
	}
	
	public void closeResultSet() {
		closeResultSet(this.rs);
	}	

	
	/**
	 * Utility class for closing SQL statement object.  There can be a regular statement
	 * and a prepare statement object.
	 * <p>Logs any error against the provide logger.</p>
	 */
	private void closeStatement(Statement stmt) {
		if( stmt != null ) {
			try {
				stmt.close();
			} catch (SQLException se) {
				if (this.logger != null) this.logger.error( se.getMessage());
			} finally {
				stmt = null;
			}
		}
	}
	
	/**
	 * Closes any JDBC Statement object
	 * 
	 */
	public void closeStatement() {
		// Each close is independent: a failure on one is logged and the others are still closed.
		closeStatement(this.stmt);
		closeStatement(this.pstmt);
		closeStatement(this.cstmt);
		this.stmt = null;
		this.pstmt = null;
		this.cstmt = null;
	}
	
	/**
	 * Utility class for closing the JDBC Connection object
	 * <p>Logs any error against the provide logger.</p>
	 */
	public void closeConnection() {
		// The field is cleared even when close fails, so a second call does nothing.
		if( this.conn != null ) {
			try {
				this.conn.close();
			} catch (SQLException se) {
				if (this.logger != null) this.logger.error(se.getMessage());
			} finally {
				this.conn = null;
			}
		}
	}
		

	/**
	 *	Handle clean up of JDBC components; the connection is left open
	 */
	protected void finalize() throws Throwable {
		// Releases only statements and the result set. The connection stays open for whoever set
		// it.
		super.finalize();
		closeSQL();
	}
	
	
	/**
	 * Creates a prepared JDBC Callable statment for calling a stored procedure.
	 * <p>This can be used in conjuction with getCallableParameterMetadata() to prepare
	 * and execute a callable statement.
	 * </p>
	 * 
	 * @param query String call
	 * @throws SQLException exception when issuing call
	 */
	public void callableStatement(String query) throws SQLException {
		// Does nothing without a connection. A previous callable statement is closed before it is
		// replaced, and its warnings go with it.
		if (this.conn != null) {
			if (this.cstmt != null) closeStatement(this.cstmt);
			this.cstmt = this.conn.prepareCall(query);
		}
	}
	
	
	/**
	 * Creates a descriptor of parameters for a callable statement.
	 * 
	 * <p>
	 * The intent is that a stored procedure query is prepared by calling
	 * the callableStatement() method first.  A callable statement is then
	 * executed after assigning values to the parameter descriptors. These
	 * descriptors are used by the callable statement and validated too.
	 * It is not necessary to directly fill these descriptors.  The call
	 * statement will do this as part of the process.
	 * </p>
	 * 
	 * @throws SQLException issue creating a meta data description
	 * @return an array of parameter descriptors matching 
	 *          the number of parameter columns found in the call
	 */
	public ParameterDescriptor[] getCallableParameterMetaData() throws SQLException {
		ParameterDescriptor[] pds = null;
		// Requires cstmt to exist, created either by callableStatement or by an earlier call
		// method. JDBC parameters are 1-based, so pds[i] describes the (i+1)th ? marker.
		ParameterMetaData pm = this.cstmt.getParameterMetaData();
		pds = new ParameterDescriptor[pm.getParameterCount()];
		
		for(int count = 0; count < pm.getParameterCount(); count++){
			ParameterDescriptor pd = new ParameterDescriptor();
			pd.setParameterType(pm.getParameterType(count+1));
			pd.setPameterTypeName(pm.getParameterTypeName(count + 1));
			pd.setParameterMode(pm.getParameterMode(count + 1));
			pd.setPrecision(pm.getPrecision(count + 1));
			pd.setNullable(pm.isNullable(count + 1));
			pd.setSigned(pm.isSigned(count + 1));
			pds[count] = pd;
		}		
		return pds;
	}
	

	/**
	 * Executes an JDBC CallableStatement stored procedure and processes its result set(s)
	 * according to the ResultSet handling procedure provided.
	 * <p>
	 * Sending null values will result in a simple query being 
	 * run as if a regular statement which used in a callable statement wrapper.
	 * </p>
	 * 
	 * @param values Object array of values to replace parameter locations: ?
	 * @param pds Array of descriptor of call parameters and how to use them
	 * @param rsp ResultSetProcessor implementation to determine how to handle any result set(s)
	 * @return List of ResultsSet processing result
	 * @throws SQLException issue calling CallabaleStatement
	 * @throws DBAccessException SQL issue
	 */
	public List getCallableResults(Object[] values, ParameterDescriptor[] pds, ListMapResultSetProcessor rsp) throws SQLException, DBAccessException {
		
		// pds must have at least values.length entries, matched by position to the ? markers. A
		// null values array binds and registers nothing.
		ArrayList resultList = new ArrayList();
				
		if (this.conn == null) throw new DBAccessException(DBAccessException.NO_CONNECTION);
		if (this.cstmt == null) {
			if (this.query == null) throw new DBAccessException(DBAccessException.NO_QUERY);
			this.cstmt = this.conn.prepareCall(this.query);
		}
		
		if (values != null) {
			for (int count = 0; count < values.length; count++) {
				// OUT-only parameters get no input value. IN and INOUT parameters are bound with
				// the SQL type from their descriptor.
				if (pds[count].getParameterMode() != ParameterMetaData.parameterModeOut) {
					this.cstmt.setObject(count + 1, values[count],pds[count].getParameterType());
				}
				// INOUT and OUT parameters must be registered before execute so their values can
				// be read back afterwards.
				if (pds[count].getParameterMode() == ParameterMetaData.parameterModeInOut || 
						pds[count].getParameterMode() == ParameterMetaData.parameterModeOut) {
					this.cstmt.registerOutParameter(count + 1, pds[count].getParameterType());
				}
			}
		}
		if (this.logger != null && this.logger.isDebugEnabled()){
			this.logger.debug("DBAccess:getCallable:query " + this.query);
			if (values != null) {
				for(int count = 0; count < values.length; count++)
					this.logger.debug("DBAccess:getCallable:param " + values[count]);
			}
		}
		// execute is used rather than executeQuery because a procedure may return any mix of
		// result sets and update counts.
		boolean hasResults = this.cstmt.execute();	
		
		// Output values are copied into the descriptors, which is how callers read them.
		if (values != null)	{	
			for (int count = 0; count < values.length; count++) {
				if (pds[count].getParameterMode() == ParameterMetaData.parameterModeInOut || 
						pds[count].getParameterMode() == ParameterMetaData.parameterModeOut) {
					// store return value
					pds[count].setValue(this.cstmt.getObject(count + 1));
				}
			}
		}
		
		// JDBC results run out only when there is no result set and getUpdateCount returns -1.
		// Update counts are stepped over, and each result set is processed and then closed.
		if (hasResults || this.cstmt.getUpdateCount() != -1) {
		    ResultSet rs = this.cstmt.getResultSet();
		    if (rs != null) {
		    	resultList.add(rsp.process(rs));
		    	rs.close();
		    }
		    
		    // getMoreResults closes the current result set by default, so each one is fully
		    // processed before moving on.
		    while( this.cstmt.getMoreResults() || (this.cstmt.getUpdateCount() != -1)) {
				rs= this.cstmt.getResultSet();
		    	if(rs != null) {
			    	resultList.add(rsp.process(rs));
			    	rs.close();
				}
		    }
		}
		return resultList;		
	}
	
	
	/**
	 * Executes an JDBC CallableStatement stored procedure and returns the ResultSet descriptors
	 * of any/all result set(s) generated by the procedure.
	 * <p>
	 * </p>	  
	 * NB there can be multiple results sets returned by a call. Thus, the stored observables returned
	 * are held in a list of result set descriptors.  Each element of the list is an array of result descriptors
	 * and their index in the array matches the location of the column in the result set.
	 * 
	 * @param values Object array of values to replace parameter locations: ?
	 * @param pds Array of descriptor of call parameters and how to use them
	 * @return List of ResultsSet's Result descriptor arrays
	 * @throws SQLException issue calling CallabaleStatement
	 * @throws DBAccessException SQL issue
	 */
	public List<ResultDescriptor[]> getCallableResultsSetDescriptors(Object[] values, ParameterDescriptor[] pds) throws SQLException, DBAccessException {
		
		List<ResultDescriptor[]> resultList = null;
		resultList = new ArrayList<ResultDescriptor[]>();
				
		// Binding, execution and the result walk match getCallableResults, but only column
		// metadata is kept and no rows are read.
		if (this.conn == null) throw new DBAccessException(DBAccessException.NO_CONNECTION);
		if (this.cstmt == null) {
			if (this.query == null) throw new DBAccessException(DBAccessException.NO_QUERY);
			this.cstmt = this.conn.prepareCall(this.query);
		}
		
		if (values != null) {
			for (int count = 0; count < values.length; count++) {
				if (pds[count].getParameterMode() != ParameterMetaData.parameterModeOut) {
					this.cstmt.setObject(count + 1, values[count],pds[count].getParameterType());
				}
				if (pds[count].getParameterMode() == ParameterMetaData.parameterModeInOut || 
						pds[count].getParameterMode() == ParameterMetaData.parameterModeOut) {
					this.cstmt.registerOutParameter(count + 1, pds[count].getParameterType());
				}
			}
		}
		if (this.logger != null && this.logger.isDebugEnabled()){
			this.logger.debug("DBAccess:getCallable:query " + this.query);
			if (values != null) {
				for(int count = 0; count < values.length; count++)
					this.logger.debug("DBAccess:getCallable:param " + values[count]);
			}
		}
		boolean hasResults = this.cstmt.execute();	
		
		// post processing
		if (values != null)	{	
			for (int count = 0; count < values.length; count++) {
				if (pds[count].getParameterMode() == ParameterMetaData.parameterModeInOut || 
						pds[count].getParameterMode() == ParameterMetaData.parameterModeOut) {
					// store return value
					pds[count].setValue(this.cstmt.getObject(count + 1));
				}
			}
		}
				
		// One descriptor array is added per result set, in the order the procedure returns them.
		if (hasResults || this.cstmt.getUpdateCount() != -1) {
		    ResultSet rs = this.cstmt.getResultSet();
		    if (rs != null) {
		    	// save result descriptors
		    	resultList.add(getResultsSetDescriptors(rs.getMetaData()));
		    	rs.close();
		    }
		    
		    while( this.cstmt.getMoreResults() || (this.cstmt.getUpdateCount() != -1)) {
				rs= this.cstmt.getResultSet();
				if(rs != null) {
			    	// save result descriptors
			    	resultList.add(getResultsSetDescriptors(rs.getMetaData()));
			    	rs.close();
				}
		    }
		}
		return resultList;	
		
	}
	
	
	/**
	 * Generates the descriptors for each of the columns contained
	 * in a results set.
	 * 
	 * @param rm JDBC Resultset meta data
	 * @return Array of ResultDescriptor containing details of each column in a call result set
	 * @throws SQLException issue with meta data
	 * @throws DBAccessException SQL issue
	 */
	private ResultDescriptor[] getResultsSetDescriptors(ResultSetMetaData rm) throws SQLException, DBAccessException{
		// The array is 0-based while JDBC columns are 1-based: rdsa[0] describes column 1.
		int columns = rm.getColumnCount();
		ResultDescriptor[] rdsa = new ResultDescriptor[columns];
		
		for(int count = 0; count < columns; count++){
		    ResultDescriptor descriptor = new ResultDescriptor();
		    descriptor.setColumnDisplaySize(rm.getColumnDisplaySize(count + 1));
		    descriptor.setColumnLabel(rm.getColumnLabel(count + 1));
		    descriptor.setColumnName(rm.getColumnName(count + 1));
		    descriptor.setColumnType(rm.getColumnType(count + 1));
		    descriptor.setColumnTypeName(rm.getColumnTypeName(count + 1));
		    descriptor.setNullable(rm.isNullable(count + 1));
		    descriptor.setPrec(rm.getPrecision(count + 1));
		    descriptor.setScale(rm.getScale(count + 1));
			rdsa[count] = descriptor;
		}
		return rdsa;
	}
	
	/**
	 * Executes an JDBC CallableStatement stored procedure and processes its result set(s)
	 * according to the ResultSet List of Map processing procedure provided.
	 * @param values Object array of values to replace parameter locations: ?
	 * @param pds Array of descriptor of call parameters and how to use them
	 * @return List of ResultsSet processing result
	 * @throws SQLException issue calling CallabaleStatement
	 * @throws DBAccessException SQL issue
	 */
	public List getCallableListMapResults(Object[] values, ParameterDescriptor[] pds) throws SQLException, DBAccessException   {
		// The returned list holds one List of Maps per result set returned by the procedure.
		return getCallableResults(values, pds, (ListMapResultSetProcessor)makeProcessor(ListMapResultSetProcessor.class));
	}
}
