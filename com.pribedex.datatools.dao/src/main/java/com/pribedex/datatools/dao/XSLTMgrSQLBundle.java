/*
 * Supplies the SQL statements used by TeradataXSLTMgrDAO, keyed by the names it passes to getSQL.
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.sqlrespository.SQLBundle;

public class XSLTMgrSQLBundle extends SQLBundle{
	
	 /**
	  * Entries with ? are bound through JDBC; {0} entries are first filled by MessageFormat, so
	  * XSLTSQL_0004 receives an already quoted literal and XSLTSQL_0007 the raw query text.
	  */
	 private Object[][] sqls = {
				{"XSLTSQL_0001", "CALL SYSXML.GEN_QUERY_CANONICAL_SCHEMA_U(?, ?, ?, ?);"},
				{"XSLTSQL_0002", "CALL SYSXML.SP_REG_STYLESHEET_LITERAL_U(?, ?, ?);"},
				{"XSLTSQL_0003", "SELECT STYLESHEETURI FROM SYSXML.STYLESHEETREPOSITORY_U ORDER BY STYLESHEETURI"},
				{"XSLTSQL_0004", "SELECT CONSOLIDATEDSTYLESHEET FROM SYSXML.STYLESHEETREPOSITORY_U WHERE STYLESHEETURI= {0}"},
				{"XSLTSQL_0005", "CALL SYSXML.SP_DROP_STYLESHEET_U(?, ?);"},
				{"XSLTSQL_0006", "HELP DATABASE SYSXML"},
			    {"XSLTSQL_0007", "CALL SYSXML.GEN_QUERY_CANONICAL_SCHEMA_U({0}, ?, ?, ?);"},
			    {"XSLTSQL_0008", "HELP PROCEDURE SYSXML.GEN_QUERY_CANONICAL_SCHEMA_U"}
	 };


	public final void getContents()
	{
		 // Hands the whole table to addContent under the key "6.0".
		 addContent("6.0", sqls);		
	}

}
