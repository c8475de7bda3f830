/*
 * Declares the catalog lookups a DAO must offer. Most methods take a String array of parameters,
 * some also a query string, and return a list of string-keyed maps. A few return a single string,
 * map or boolean instead. Every method declares DAOException, so callers handle all failures
 * through that one exception type.
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.dao.DAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.util.List;
import java.util.Map;

/**
 * Its fully qualified name equals DAOConstants.CATALOG_DAO, so a rename here must be mirrored in
 * that constant.
 */
public interface CatalogDAO extends DAO
{

	String getDefaultDB() throws DAOException;

	List<Map<String, Object>> loadIdentity(String[] params) throws DAOException;

	List<Map<String, Object>> getPrimaryKey(String[] params) throws DAOException;

	List<Map<String, Object>> getForeignKeys(String[] params) throws DAOException;

	List<Map<String, Object>> getCheckConstraint(String[] params) throws DAOException;

	List<Map<String, Object>> getTriggers(String[] params) throws DAOException;

	List<Map<String, Object>> getIndexes(String[] params) throws DAOException;

	List<Map<String, Object>> checkForPrimaryKeyAsPrimaryIndex(String[] params) throws DAOException;

	/**
	 * One of three methods with no arguments, along with getDefaultDB and getKanjiEnabledFlag.
	 */
	List<Map<String, Object>> getDefaultJournalTables() throws DAOException;

	/**
	 * Takes a filter clause string where most siblings take a params array.
	 */
	List<Map<String, Object>> loadSchemas(String filterClause) throws DAOException;

	List<Map<String, Object>> getViews(String[] params) throws DAOException;

	/**
	 * Returns the stored comment of the method with this name, or null when it has none.
	 */
	String loadMethodComments(String methodName) throws DAOException;

	Map<String, Object> getHelpForType(String structName) throws DAOException;

	List<Map<String, Object>> loadMethods(String type) throws DAOException;

	List<Map<String, Object>> loadOrder(String sql) throws DAOException;

	String loadFunctionComment(String sql) throws DAOException;

	/**
	 * Takes a query string beside params. loadSQLStoredProcedures, loadExternalStoredProcedures,
	 * loadUDFs, loadUDTs and loadTriggers share this two-argument shape, while loadMacros takes
	 * params alone.
	 */
	List<Map<String, Object>> loadTables(String[] params, String query) throws DAOException;

	List<Map<String, Object>> loadSQLStoredProcedures(String[] params, String query) throws DAOException;

	List<Map<String, Object>> loadExternalStoredProcedures(String[] params, String query) throws DAOException;

	List<Map<String, Object>> loadUDFs(String[] params, String query) throws DAOException;

	List<Map<String, Object>> loadMacros(String[] params) throws DAOException;

	List<Map<String, Object>> loadUDTs(String[] params, String query) throws DAOException;

	List<Map<String, Object>> loadJxspJars(String[] params) throws DAOException;

	List<Map<String, Object>> loadRoutineJarUsage(String[] params) throws DAOException;

	List<Map<String, Object>> loadJarJarUsage(String[] params) throws DAOException;

	boolean getKanjiEnabledFlag() throws DAOException;

	String showObject(String[] params) throws DAOException;

	Map<String, Object> loadUser(String userName) throws DAOException;

	List<Map<String, Object>> loadAttributes(String[] params) throws DAOException;

	List<Map<String, Object>> loadTriggers(String[] params, String query) throws DAOException;

	List<Map<String, Object>> getTriggerSubjectTable(String[] params) throws DAOException;

	List<Map<String, Object>> loadTableSpaces(String[] params) throws DAOException;

	List<Map<String, Object>> loadJournalNames(String[] params) throws DAOException;

	List<Map<String, Object>> getSpaceByAMP(String[] params) throws DAOException;

	List<Map<String, Object>> getJoinIndexes(String[] params) throws DAOException;

	List<Map<String, Object>> getHashIndexes(String[] params) throws DAOException;

	List<Map<String, Object>> getJoinMembers(String[] params) throws DAOException;

	List<Map<String, Object>> getHashMembers(String[] params) throws DAOException;

	List<Map<String, Object>> getSchemaIndexCommentsRequest(String[] params) throws DAOException;

	/**
	 * The only method that takes the database and table names as two separate arguments instead of
	 * a params array.
	 */
	List<Map<String, Object>> getColumnParameters(String databaseName, String tableName) throws DAOException;

}
