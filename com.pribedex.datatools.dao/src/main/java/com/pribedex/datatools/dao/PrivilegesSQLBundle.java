/*
 * Supplies privilege SQL text in two tables that getContents registers under "12.0" and "6.0". The
 * 12.0 table reads the VX-suffixed dictionary views and the 6.0 table the X-suffixed ones;
 * otherwise the text for each shared key is the same. PrivilegesDAO binds each ? by position from
 * the params arrays it builds. The order of conditions here must therefore match the order of
 * those arrays, for example RoleName, DatabaseName, TableName for PRIVILEGES_0002.
 */
package com.pribedex.datatools.dao;

import static com.pribedex.datatools.dao.DAOConstants.*;

import com.pribedex.datatools.util.sqlrespository.SQLBundle;

public class PrivilegesSQLBundle extends SQLBundle {

	/**
	 * Holds four of the five privilege keys; PRIVILEGES_0004 appears only in the 6.0 table.
	 */
	private Object[][] sqls12 = {

		    { 
	    	    PRIVILEGES_0001, 
	    	    "SELECT AccessRight, GrantAuthority, GrantorName, UserName " +
	    	    "FROM DBC.AllRightsVX " +
	    	    "WHERE (UserName=? OR UserName='PUBLIC') " +
	    	    "AND DatabaseName=? " +
	    	    "AND TableName=? " +
	    	    "AND ColumnName='All' " +
	    	    "ORDER BY 1,2" }, 	        

		    { 
	    	    PRIVILEGES_0002, 
	    	    "Lock DBC.AllRoleRightsVX for Access " +
	    	    "SELECT AccessRight FROM DBC.AllRoleRightsVX " +
	    	    "WHERE RoleName=? " +
	    	    "AND DatabaseName=? " +
	    	    "AND TableName=? " +
	    	    "AND ColumnName='All' " +
	    	    "ORDER BY 1" }, 	        
	    	    
		    { 
	    	    PRIVILEGES_0003, 
	    	    "SELECT AccessRight, GrantAuthority, GrantorName, UserName " +
	    	    "FROM DBC.AllRightsVX " +
	    	    "WHERE UserName=?  " +
	    	    "AND DatabaseName=? " +
	    	    "AND TableName=? " +
	    	    "AND ColumnName='All' " +
	    	    "ORDER BY 1,2" }, 	        

		    { 
	    	    PRIVILEGES_0005, 
	    	    "SELECT AccessRight, GrantAuthority, GrantorName, UserName " +
	    	    "FROM DBC.AllRightsVX " +
	    	    "WHERE DatabaseName=? " +
	    	    "AND TableName=? " +
	    	    "ORDER BY 1,2,3" } 
	    	    
    };
    
    /**
     * Keys 0001 to 0003 keep only rows whose ColumnName is 'All'. Key 0005 has no such filter and
     * returns rows for every ColumnName value.
     */
    private Object[][] sqls6 = {

			    { 
		    	    PRIVILEGES_0001, 
		    	    "SELECT AccessRight, GrantAuthority, GrantorName, UserName " +
		    	    "FROM DBC.AllRightsX " +
		    	    "WHERE (UserName=? OR UserName='PUBLIC') " +
		    	    "AND DatabaseName=? " +
		    	    "AND TableName=? " +
		    	    "AND ColumnName='All' " +
		    	    "ORDER BY 1,2" }, 	        

			    { 
		    	    PRIVILEGES_0002, 
		    	    "Lock DBC.AllRoleRightsX for Access " +
		    	    "SELECT AccessRight FROM DBC.AllRoleRightsX " +
		    	    "WHERE RoleName=? " +
		    	    "AND DatabaseName=? " +
		    	    "AND TableName=? " +
		    	    "AND ColumnName='All' " +
		    	    "ORDER BY 1" }, 	    

			    { 
		    	    PRIVILEGES_0003, 
		    	    "SELECT AccessRight, GrantAuthority, GrantorName, UserName " +
		    	    "FROM DBC.AllRightsX " +
		    	    "WHERE UserName=?  " +
		    	    "AND DatabaseName=? " +
		    	    "AND TableName=? " +
		    	    "AND ColumnName='All' " +
		    	    "ORDER BY 1,2" }, 	        

			    { 
		    	    PRIVILEGES_0004, 
		    	    "Lock dbc.RoleInfo for Access " +
		    	    "SELECT RoleName " +
		    	    "FROM dbc.RoleInfo " +
		    	    "ORDER BY 1" },	    	    
		    	    
			    { 
		    	    PRIVILEGES_0005, 
		    	    "SELECT AccessRight, GrantAuthority, GrantorName, UserName " +
		    	    "FROM DBC.AllRightsX " +
		    	    "WHERE DatabaseName=? " +
		    	    "AND TableName=? " +
		    	    "ORDER BY 1,2,3" } 
		    	    
    };
    
	/**
	 * Registers the 12.0 table before the 6.0 table, the same order DialogSQLBundle uses.
	 */
	protected void getContents() {		
        addContent("12.0", sqls12);
        addContent("6.0", sqls6);
    }
}
