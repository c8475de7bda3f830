/*
 * Implements IPrivilegesDAO on JDBC. The read methods fetch a statement by PRIVILEGES key, pass
 * makeQueries a pair of dictionary view names chosen by database version, and run the result with
 * the caller's values as parameters. Grant and revoke build GRANT or REVOKE text by hand, quoting
 * identifiers, and run it through update. The three-argument constructor sets the connection,
 * repository and version that every method relies on.
 */
package com.pribedex.datatools.dao;

import static com.pribedex.datatools.dao.DAOConstants.*;

import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.dao.JdbcDAO;
import com.pribedex.datatools.util.sqlrespository.SQLRepository;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class PrivilegesDAO extends JdbcDAO implements IPrivilegesDAO
{
    /**
     * Compared with getDbVersion(). Below 12.0 the read methods pass the X-suffixed views, and
     * from 12.0 on the VX and V ones. For example, a dbVersion of 6.2 takes the DBC.AllRightsX
     * branch.
     */
    private static final double TERADATA_VER_12_0 = 12.0;    
    /**
     * Delimits identifiers in built GRANT and REVOKE text and, doubled, escapes a quote inside a
     * name.
     */
    private static final String QUOTE = "\""; 
    
	/**
	 * Sets nothing; the connection, repository and version are set only by the other constructor
	 * in this class.
	 */
	public PrivilegesDAO()
	{

	}

	/**
	 * @param conn
	 * @param dbVersion
	 * @param sqlRepository
	 */
	public PrivilegesDAO(Connection conn, double dbVersion, SQLRepository sqlRepository)
	{
		// Passes null as init's second argument. The repository and database version are set right
		// after, so all three are in place before any query method runs.
		init(conn, null);
		setRepository(sqlRepository);
		setDbVersion(dbVersion);
	}	
	
	@Override
    public List<Map<String, Object>> getPrivilegesForRole(String roleName, String dBName, String tableName) throws DAOException
	{
		String[] queries = null;

		// Only pre-12.0 databases call setVersion here. From 12.0 on, the version range is left as
		// it was.
		if (getDbVersion() < TERADATA_VER_12_0)
		{
			setVersion("[6.0, 12.0)");
			queries = makeQueries(PRIVILEGES_0002, null, "DBC.AllRoleRightsX", "DBC.AllRoleRights");
		}
		else
		{
			queries = makeQueries(PRIVILEGES_0002, null, "DBC.AllRoleRightsVX", "DBC.AllRoleRightsV");
		}

		// Order must match PRIVILEGES_0002's three ? markers: RoleName, then DatabaseName, then
		// TableName.
		String[] params = { roleName, dBName, tableName };

		return runQueries(queries, params);
	}	
	
	@Override
    public List<Map<String, Object>> getPrivilegesForUser(String userName, String dBName, String tableName) throws DAOException
	{
		String[] queries = null;

		if (getDbVersion() < TERADATA_VER_12_0)
		{
			setVersion("[6.0, 12.0)");
			queries = makeQueries(PRIVILEGES_0001, null, "DBC.AllRightsX", "DBC.AllRights");
		}
		else
		{
			queries = makeQueries(PRIVILEGES_0001, null, "DBC.AllRightsVX", "DBC.AllRightsV");
		}

		// Bound in order to UserName, DatabaseName and TableName. PRIVILEGES_0001 also returns
		// rows whose UserName is 'PUBLIC'.
		String[] params = { userName, dBName, tableName };

		return runQueries(queries, params);
	}

	@Override
    public List<Map<String, Object>> getNonPublicPrivileges(String userName, String dBName, String tableName) throws DAOException
	{
		String[] queries = null;

		if (getDbVersion() < TERADATA_VER_12_0)
		{
			setVersion("[6.0, 12.0)");
			queries = makeQueries(PRIVILEGES_0003, null, "DBC.AllRightsX", "DBC.AllRights");
		}
		else
		{
			queries = makeQueries(PRIVILEGES_0003, null, "DBC.AllRightsVX", "DBC.AllRightsV");
		}

		// PRIVILEGES_0003 matches only UserName=?, without the 'PUBLIC' alternative of
		// PRIVILEGES_0001, so public grants are left out.
		String[] params = { userName, dBName, tableName };

		return runQueries(queries, params);

	}

	@Override
    public void grantPrivilege(String userName, String dBName, String objectName, String privilege, boolean isAllChildrenChecked, boolean isGrantWithChecked, String objectType)
            throws DAOException
	{

		logDebug("Entered PrivilegesDAO.grantPrivilege");

		StringBuilder sb = new StringBuilder();
		sb.append("GRANT ");
		sb.append(privilege);
		sb.append(" ON ");
		// A null objectType throws NullPointerException here. "UDT" in any letter case puts TYPE
		// before the quoted name.
		if (objectType.equalsIgnoreCase("UDT"))
		{
			sb.append("TYPE ");
		}
        sb.append(QUOTE); 
        // Example: privilege SELECT, dBName sales, objectName t1, userName u1, no flags gives
        // GRANT SELECT ON "sales"."t1" TO "u1";.
        if (!objectType.equalsIgnoreCase("Schema"))
        {
            // String.valueOf writes a null dBName as the text null instead of throwing. objectName
            // below has no such wrapping, so a null there throws in quoteQuotes.
            sb.append(quoteQuotes(String.valueOf(dBName)));
            sb.append("\".\"");
        }
        sb.append(quoteQuotes(objectName));
        sb.append("\" TO ");
		if (isAllChildrenChecked)
			sb.append("ALL ");
		sb.append('"');
		sb.append(quoteQuotes(String.valueOf(userName)));
		sb.append('"');
		if (isGrantWithChecked)
			sb.append(" WITH GRANT OPTION");
		sb.append(";");

		logDebug("PrivilegesDAO:grantPrivilege:sql: " + sb.toString());
		setQuery(sb.toString());
		// update runs the text stored by setQuery, so setQuery must be called first.
		update();

	}

	@Override
    public void revokePrivilege(String userName, String dBName, String objectName, String privilege, boolean isRevokeAllChildrenChecked, boolean isRevokeGrantWithChecked, String objectType)
            throws DAOException
	{

		logDebug("Entered PrivilegesDAO.revokePrivilege");

		StringBuilder sb = new StringBuilder();
		sb.append("REVOKE ");
		// GRANT OPTION FOR goes right after REVOKE, before the privilege. With both flags set this
		// gives REVOKE GRANT OPTION FOR SELECT ON "db"."t" FROM ALL "u";.
		if (isRevokeGrantWithChecked)
			sb.append("GRANT OPTION FOR ");
		sb.append(privilege);
		sb.append(" ON ");
		if (objectType.equalsIgnoreCase("UDT"))
		{
			sb.append("TYPE ");
		}
        sb.append(QUOTE); 
        if (!objectType.equalsIgnoreCase("Schema"))
        {
            sb.append(quoteQuotes(String.valueOf(dBName)));
            sb.append("\".\"");
        }
        sb.append(quoteQuotes(objectName));
        // A Schema target is written as one quoted name, as in grantPrivilege.
        sb.append("\" FROM ");
		if (isRevokeAllChildrenChecked)
			sb.append("ALL ");
		sb.append('"');
		sb.append(quoteQuotes(String.valueOf(userName)));
		sb.append('"');
		sb.append(";");

		logDebug("PrivilegesDAO:revokePrivilege:sql: " + sb.toString());
		setQuery(sb.toString());
		update();
	}

	@Override
    public final List<Map<String, Object>> getRoles() throws DAOException
	{
		// A fixed statement with no parameters, fetched by key from the repository.
		String roleSQL = getSQL(PRIVILEGES_0004);
		setQuery(roleSQL);
		return getListMapResult();
	}
	
	@Override
	public List<Map<String, Object>> getAllPrivileges(String dbName, String tableName) throws DAOException
	{
		
		String[] queries = null;

		if (getDbVersion() < TERADATA_VER_12_0)
		{
			setVersion("[6.0, 12.0)");
			queries = makeQueries(PRIVILEGES_0005, null, "DBC.AllRightsX", "DBC.AllRights");
		}
		else
		{
			queries = makeQueries(PRIVILEGES_0005, null, "DBC.AllRightsVX", "DBC.AllRightsV");
		}

		// Only two parameters: PRIVILEGES_0005 filters on DatabaseName and TableName alone, so it
		// returns every user's rights on the object, ordered by right, authority and grantor.
		String[] params = { dbName, tableName };

		return runQueries(queries, params);
	}

    /**
     * Private helper method to change a double quote to two double quotes.
     * @param str String
     * @return String
     */
    private String quoteQuotes(String str) 
    {
        // replaceAll reads its first argument as a regex, and a lone double quote has no special
        // meaning there. For example, a"b becomes a""b. A null str throws NullPointerException.
        return str.replaceAll(QUOTE, QUOTE+QUOTE);
    }	

}
