/*
 * Declares dialog-level DAO operations. It covers dropping a database's default journal table and
 * installing, replacing, removing or re-pathing jars by id and schema. It also covers two
 * capability checks and lookups of roles, profiles, databases and one database's space usage. The
 * two capability checks declare no DAOException, so they cannot throw that checked exception and
 * must report through their boolean result.
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.dao.DAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.util.List;
import java.util.Map;

/**
 * Its fully qualified name equals DAOConstants.DIALOG_DAO.
 */
public interface DialogDAO extends DAO
{

	boolean dropJournalTable(String database) throws DAOException;

	void removeJxspJar(String jarIdName, String schema) throws DAOException;

	void installJxspJar(String jarId, String jarLocationSpec, String jarLocation, String schema) throws DAOException;

	void replaceJxspJar(String jarId, String jarLocationSpec, String jarLocation, String schema) throws DAOException;

	void alterJxspJavaPath(String jarId, String newPath, String schema) throws DAOException;

	boolean hasPermissionForSQLJ();

	boolean installedSQLJ();

	List<Map<String, Object>> getRoles() throws DAOException;

	List<Map<String, Object>> getProfiles() throws DAOException;

	List<Map<String, Object>> getDBs() throws DAOException;

	List<Map<String, Object>> getSpaceUsage(String dbName) throws DAOException;

}
