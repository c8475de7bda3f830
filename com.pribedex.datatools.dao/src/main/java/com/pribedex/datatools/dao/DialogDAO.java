package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.dao.DAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.util.List;
import java.util.Map;

/**
 * Statements behind dialogs: journal table, SQLJ jar management, and role, profile, database and
 * space lists.
 */
public interface DialogDAO extends DAO
{

	boolean dropJournalTable(String database) throws DAOException;

	void removeJxspJar(String dbName, String jarName) throws DAOException;

	void installJxspJar(String dbName, String jarName, String jarPath, String jarAlias) throws DAOException;

	void replaceJxspJar(String dbName, String jarName, String jarPath, String jarAlias) throws DAOException;

	void alterJxspJavaPath(String dbName, String jarName, String javaPath) throws DAOException;

	/**
	 * These two declare no DAOException, so any failure has to come back as a plain boolean
	 * answer.
	 */
	boolean hasPermissionForSQLJ();

	boolean installedSQLJ();

	List<Map<String, Object>> getRoles() throws DAOException;

	List<Map<String, Object>> getProfiles() throws DAOException;

	List<Map<String, Object>> getDBs() throws DAOException;

	List<Map<String, Object>> getSpaceUsage(String dbName) throws DAOException;

}
