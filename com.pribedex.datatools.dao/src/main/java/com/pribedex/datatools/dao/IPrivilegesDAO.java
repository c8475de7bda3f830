/*
 * Declares privilege reads and changes: rights held by a user or role on a database object, all
 * rights on an object, the list of roles, and granting or revoking one privilege. PrivilegesDAO
 * implements it over JDBC.
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.dao.DAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.util.List;
import java.util.Map;

public interface IPrivilegesDAO extends DAO {


	public List<Map<String, Object>> getPrivilegesForUser(String userName,
			String dBName, String tableName) throws DAOException;
	
	public List<Map<String, Object>> getPrivilegesForRole(String roleName,
			String dBName, String tableName) throws DAOException;

	/**
	 * In PrivilegesDAO, an objectType of "UDT" adds TYPE before the name. "Schema" drops the
	 * database qualifier, and any other type writes "db"."object".
	 */
	public void grantPrivilege(String userName, String dBName,
			String objectName, String privilege,
			boolean isAllChildrenChecked, boolean isGrantWithChecked, String objectType) throws DAOException;

	public void revokePrivilege(String userName, String dBName,
			String objectName, String privilege,
			boolean isRevokeAllChildrenChecked,
			boolean isRevokeGrantWithChecked, String objectType) throws DAOException;
	
	public List<Map<String, Object>> getNonPublicPrivileges(String userName,
			String dBName, String tableName) throws DAOException;

	public List<Map<String, Object>> getAllPrivileges(String dBName,
			String tableName) throws DAOException;
	
	public List<Map<String, Object>> getRoles() throws DAOException;	


}
