package com.pribedex.datatools.util.dao;

import com.pribedex.datatools.util.db.DBAccess;
import com.pribedex.datatools.util.db.DBAccessException;
import com.pribedex.datatools.util.db.ListMapResultSetProcessor;
import com.pribedex.datatools.util.db.MapResultSetProcessor;
import com.pribedex.datatools.util.db.QueryRunner;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.sqlrespository.SQLRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;

/**
 * 
 * <pre>
 * <code>JdbcDAO</code> implements common 
 * features needed for all extensions.
 * it provides a template to do common database query and update tasks.
 * The dao instances created from {@link DAOFactory} should extend this abstract class.
 * </pre>
 */
public abstract class JdbcDAO implements DAO {
	
	public static enum ViewEnumeration {
		
		VIEW,
		
		VIEWX,
		
		VIEWV,
		
		VIEWVX
	}

	private DBAccess dbAccess;

	private Logger logger;
	
	private String version;
	
	private SQLRepository sqlRepository;
	
	private double dbVersion;

	 private boolean development = false;
	
	private ArrayList<SQLWarning> warnings = null;

	/**
	 * Constructor
	 */
	public JdbcDAO() {
	}
	
	/**
	 * This method must be called. It performs initialization
	 * with a new database access object for the given connection.
	 */
	public void init(Connection connection, Logger logger) {

		if (connection == null) {
			throw new IllegalArgumentException("Connection is null");
		}

		dbAccess = new DBAccess();

		if (dbAccess != null) {
			dbAccess.setConnection(connection);
			dbAccess.setLogger(logger);
		}

		this.logger = logger;
	}

	/**
	 * 
	 * @return dbAccess 
	 */
	protected final DBAccess getDbAccess(){
	  	return dbAccess;
	}
	
	/**
	 * Gets the logger instance.
	 * 
	 * @return the logger 
	 */
	public final Logger getLogger(){
	  	return logger;
	}
	
	public final String getVersion(){
		
		return version;
	}
	
	public final void setVersion(String vers){
		
		version = vers;

	}
	
	public final void setRepository(SQLRepository sqls) {
		sqlRepository = sqls;
	}
	
	public final void setDbVersion(double version) {
		dbVersion = version;
	}
	
	public final double getDbVersion() {
		return dbVersion;
	}
	
	/**
	 * Gets a sql string given the id and the <code>version</code>. This
	 * method must be called so if there are any release-specific SQL differences.
	 * @param id the unique id for the SQL
	 * 
	 * @return SQL string
	 */
	public final String getSQL(String id){
		return sqlRepository.getSQL(getVersion(), id);
	}
	
	/**
	 * Gets a sql string given the sql tag and sql arguments and the <code>version</code>. This
	 * method must be called so if there are any release-specific SQL differences.
	 * @param sqlKey the unique id for the SQL
	 * @param args arguments formatted into the SQL, may be null
	 * 
	 * @return SQL string
	 */
	public final String getSQL(String sqlKey, String[] args) {
		String sql = getSQL(sqlKey);
		if (args != null) {
			sql = MessageFormat.format(sql, args);
		}
		return sql;	
	}
	
	/**
	 * @param sql DatabaseQuery SQL
	 */
	public final void setQuery(String sql) {
		
		logDebug("JdbcDAO:setQuery:SQL: " + sql);
		
		dbAccess.setQuery(sql);
	}
	
	/**
	 * Prepares a SQL statement
	 * @see DBAccess#prepareStatement(String)
	 * @param sql SQL to be set as a prepared query
	 * @throws DAOException if any exception occurs
	 */
	public final void prepareStatement(String sql) throws DAOException {
		
		logDebug("JdbcDAO:prepareStatement:SQL: " + sql);
		
		try {
			dbAccess.prepareStatement(sql);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		}
	}
	
	/**
	 * Prepares a callable SQL statement
	 * @see DBAccess#callableStatement(String)
	 * @param sql SQL to be set as a callable statement
	 * @throws DAOException if any exception occurs
	 */
	public final void prepareCall(String sql) throws DAOException {
		
		logDebug("JdbcDAO:prepareStatement:SQL: " + sql);
		
		try {
			dbAccess.callableStatement(sql);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		}
	}
	
	/**
	 * Returns the result from a SQL query as a Map where the key is the column name and the value
	 * is the value from the result set.
	 * @see DBAccess#getMapResult()
	 * @return a Map with column name as the key
	 * @throws DAOException if any exception occurs
	 */
	public final Map<String, Object> getMapResult() throws DAOException {
		
		try {
			return dbAccess.getMapResult();
		} catch (DBAccessException e) {
			logError(e);
			throw new DAOException(e);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		} finally {
			dbAccess.closeStatement();
		}
		
	}
	
	/**
	 * Returns the result from a SQL query as a Map built by the given processor.
	 * @see DBAccess#getMapResult(MapResultSetProcessor)
	 * @return the Map built by the processor
	 * @throws DAOException if any exception occurs
	 */
	public final Map<String, Object> getMapResult(MapResultSetProcessor processor) throws DAOException {
		
		try {
			return dbAccess.getMapResult(processor);
		} catch (DBAccessException e) {
			logError(e);
			throw new DAOException(e);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		} finally {
			dbAccess.closeStatement();
		}
		
	}


	public final List<Map<String, Object>> getListMapResult(ListMapResultSetProcessor processor) throws DAOException {
		
		try {
			return dbAccess.getListMapResult(processor);
		} catch (DBAccessException e) {
			logError(e);
			throw new DAOException(e);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		} finally {
			dbAccess.closeStatement();
		}
		
	}
	
	/**
	 * Runs an update SQL query 
	 * @see DBAccess#update()
	 * @return number of rows affected
	 * @throws DAOException if any exception occurs
	 */
	public final int update() throws DAOException {
		
		try {
			return dbAccess.update();
		} catch (DBAccessException e) {
			logError(e);
			throw new DAOException(e);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		} finally {
			dbAccess.closeStatement();
		}
	}
	
	public ArrayList<SQLWarning> getWarnings(){
		return warnings;
		
	}
	
	/**
	 * Runs the prepared call with the given parameters and keeps its warnings
	 * @see DBAccess#updateCall(Object[])
	 * @return the return code of the call
	 * @throws DAOException if any exception occurs
	 */
	public final int updateCall(Object[] params) throws DAOException {
		
		try {
			int returnCode = dbAccess.updateCall(params);
			
			SQLWarning warn = dbAccess.getCallWarnings();
			saveWarnings(warn);
			
			return returnCode;
		} catch (DBAccessException e) {
			logError(e);
			throw new DAOException(e);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		} finally {
			dbAccess.closeStatement();
		}
	}
	private void saveWarnings(SQLWarning warn){
		
		warnings = null;
		if(warn != null)
			warnings = new ArrayList<SQLWarning>();
		
		while(warn != null){			
		
			warnings.add(warn);
			this.logError(warn);
			warn = warn.getNextWarning();			
		}
		
	}
	
	/**
	 * Returns the result from a SQL query as a Map where the key is the column name and the value
	 * is the value from the result set.
	 * @see DBAccess#getMapResult(Object[])
	 * @param params SQL parameters
	 * @return a Map with column name as the key
	 * @throws DAOException if any exception occurs
	 */
	public final Map<String, Object> getMapResult(final Object[] params) throws DAOException {
		
		try {
			return dbAccess.getMapResult(params);
		} catch (DBAccessException e) {
			logError(e);
			throw new DAOException(e);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		} finally {
			dbAccess.closeStatement();
		}
	}

	/**
	 * Returns the result from a SQL query as a List of Maps where each Map is one record in the ResultSet and the key
	 * in the Map is the column name and the value is the result set value.
	 * @see DBAccess#getListMapResult()
	 * @return a List of Maps, one per record
	 * @throws DAOException if any exception occurs
	 */
	public final List<Map<String, Object>> getListMapResult() throws DAOException {	
		try {
			return dbAccess.getListMapResult();
		}
		catch(DBAccessException e){
			logError(e);
			throw new DAOException(e);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		} finally {
			dbAccess.closeStatement();
		}
		
	}
	
	/**
	 * Returns the result from a SQL query as a List of Maps where each Map is one record in the ResultSet and the key
	 * in the Map is the column name and the value is the result set value.
	 * @see DBAccess#getListMapResult(Object[])
	 * @param params SQL parameters
	 * @return a List of Maps, one per record
	 * @throws DAOException if any exception occurs
	 */
	public final List<Map<String, Object>> getListMapResult(final Object[] params) throws DAOException {

		try {
			return dbAccess.getListMapResult(params);
		}
		catch(DBAccessException e){
			logError(e);
			throw new DAOException(e);
		} catch (SQLException e) {
			logError(e);
			throw new DAOException(e);
		} finally {
			dbAccess.closeStatement();
		}
		
	}
	/**
	 *<pre>
	 *Determines which kind of views to query from the query preference,
	 *using a separate preference for database versions &gt;= 12.0
	 *</pre>
	 */
	public final ViewEnumeration runAsView() {

		String queryType = null;
		IPreferencesService service = Platform.getPreferencesService();
		// Databases below 12.0 use the plain query preference
		if (this.getDbVersion() < 12.0) { 
			queryType = service.getString(
					"com.pribedex.datatools.preferences",
					"queryPreference", 
					null, null);
			
		} else {
			queryType = service.getString(
					"com.pribedex.datatools.preferences",
					"queryPreference12",    // queryPreference12 is the name of the preference 
					null, null);
			
		}

		if (queryType.equals("Views")) {
			return ViewEnumeration.VIEW;
		}
		else if (queryType.equals("XViews")) {
			return ViewEnumeration.VIEWX;
		}
		else if (queryType.equals("ViewV")) {
			return ViewEnumeration.VIEWV;
		}
		else if (queryType.equals("ViewVX")) {
			return ViewEnumeration.VIEWVX;
		} 
		else {
			return ViewEnumeration.VIEW;
		}
	}
	
	/**
	 *<pre>
	 *Creates a queryRunner Instance
	 *</pre>
	 * @param queries the queries to run
	 */
	public QueryRunner getQueryRunner(String[] queries) {
		return new QueryRunner(queries, dbAccess);
	}
	

	//Logging stuff
	
	/**
	 * Logs an error
	 * @param e the Exception with the error
	 */
	protected final void logError(Exception e) {
		
		if (logger != null) {
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Logs an informational message
	 * @param msg message to be logged
	 */
	protected final void logInfo(String msg) {
		
		if (logger != null) {
			logger.info(msg);
		}
	}
	
	/**
	 * Logs a debug message
	 * @param msg message to be logged
	 */
	protected final void logDebug(String msg) {
		
		if (logger != null) {
			logger.debug(msg);
		}
		if(development) {
			logInfo(msg);
		}
	}
	
	protected final Map<String, Object> runQuery(String sqlKey, String[] sqlParams, String viewVarRep) throws DAOException {
		String sql = getSQL(sqlKey, sqlParams);
		return queryAsMap(viewVarRep, sql);
	}
	
	protected final Map<String, Object> runQuery(String sqlKey, String viewVarRep) throws DAOException {
		String sql = getSQL(sqlKey);
		return queryAsMap(viewVarRep, sql);
	}

	/**
	 * Runs the SQL, with the view name adjusted, as a single-row query.
	 * @param viewVarRep view name to adjust, may be null
	 * @param sql the SQL
	 * @return a Map with column name as the key
	 * @throws DAOException
	 */
	private Map<String, Object> queryAsMap(String viewVarRep, String sql)
			throws DAOException {
		sql = viewReplace(viewVarRep, sql);
		setQuery(sql);
		return getMapResult();
	}

	/**
	 * Appends the suffix of the preferred view kind to every match of the view name.
	 * @param varRep view name pattern, may be null
	 * @param sql the SQL
	 * @return the adjusted SQL
	 */
	private String viewReplace(String varRep, String sql) {
		if (varRep != null) {
			ViewEnumeration view = runAsView();
			switch (view) {
			case VIEWV:
				sql = sql.replaceAll(varRep, varRep + "V");
				break;
			case VIEWX:
				sql = sql.replaceAll(varRep, varRep + "X");
				break;
			case VIEWVX:
				sql = sql.replaceAll(varRep, varRep + "VX");
				break;
			}
		}
		return sql;
	}

	protected final List<Map<String, Object>> runQuery(String[] params, String sqlKey, String viewVarRep) throws DAOException {
		String sql = getSQL(sqlKey);
		return parametizedListMapQuery(sql, params, viewVarRep);
	}

	protected final List<Map<String, Object>> runQuery(String[] params, String[] sqlParams, String sqlKey, String viewVarRep) throws DAOException {		
		String sql = getSQL(sqlKey, sqlParams);		
		return parametizedListMapQuery(sql, params, viewVarRep);
	}

	private final List<Map<String, Object>> parametizedListMapQuery(String sql,
			String[] params, String viewVarRep) throws DAOException {
		sql = viewReplace(viewVarRep, sql);
		prepareStatement(sql);
		return getListMapResult(params);
	}
	
	protected final String[] makeQueries(String sqlKey, String[] sqlParams, String viewVarRep, String viewVarRepTo) {
		String sqlX = getSQL(sqlKey, sqlParams);
		String sqlNonX = sqlX.replaceAll(viewVarRep, viewVarRepTo);
		String sql1;
		String sql2;
		ViewEnumeration view = runAsView();
		switch (view) {
		case VIEWV:
		case VIEW:
			sql1 = sqlNonX;
			sql2 = sqlX;
			break;
		default:
			sql2 = sqlNonX;
			sql1 = sqlX;
		}
		String [] queries = {sql1, sql2};
		logDebug("JdbcDAO:makeQueries:sql1 " + sql1);
		
		return queries;
		
	}
	
	protected final List<Map<String, Object>> runQueries(String[] queries) throws DAOException {
		QueryRunner runner = getQueryRunner(queries);
		try {
			return runner.executeListQuery();
		} catch (DBAccessException e) {
			throw new DAOException(e);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			runner.closeSQL();
		}

	}

	protected final List<Map<String, Object>> runQueries(String[] queries, Object[] params) throws DAOException {		
		QueryRunner runner = getQueryRunner(queries);
		try {
			return runner.executeListQuery(params);
		} catch (DBAccessException e) {
			throw new DAOException(e);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			runner.closeSQL();
		}
	}
}
