/*
 * Supplies dialog SQL text keyed by the DAOConstants dialog keys, in two tables that getContents
 * registers under "12.0" and "6.0". Entries use {0} and {1} as substitution placeholders, with '{'
 * quoting a literal brace in MessageFormat style. DIALOG_0014 uses a ? parameter instead.
 */
package com.pribedex.datatools.dao;

import static com.pribedex.datatools.dao.DAOConstants.*;

import com.pribedex.datatools.util.sqlrespository.SQLBundle;

public class DialogSQLBundle extends SQLBundle
{

	/**
	 * The 6.0 table holds keys 0001 and 0009 to 0014. DIALOG_0014 sums CurrentPerm, MaxPerm and
	 * PeakPerm from DBC.DiskSpace for the one database bound to ?.
	 */
	private Object[][] sqls = { { DIALOG_0001, "Modify Database {0} as DROP DEFAULT JOURNAL TABLE" }, { DIALOG_0009, "Lock dbc.ProfileInfo for Access SELECT ProfileName FROM dbc.ProfileInfo ORDER BY 1" }, { DIALOG_0010, "Lock dbc.RoleInfo for Access SELECT RoleName FROM dbc.RoleInfo ORDER BY 1" }, { DIALOG_0011, "SELECT DatabaseName FROM dbc.Databases ORDER BY 1" },
			{ DIALOG_0012, "Lock dbc.RoleInfo for Access SELECT TRIM(RoleName) FROM dbc.RoleInfo ORDER BY 1" },
			{ DIALOG_0013, "Lock dbc.ProfileInfo for Access SELECT TRIM(ProfileName) FROM dbc.ProfileInfo ORDER BY 1" },
			{ DIALOG_0014, "Lock DBC.DiskSpace for Access " +
							"SELECT TRIM(TRAILING FROM DataBaseName) AS Name, SUM(CurrentPerm) AS CurrentPerm, SUM(MaxPerm) AS MaxPerm, SUM(PeakPerm) AS PeakPerm FROM DBC.DiskSpace " +
							"WHERE DataBaseName = ? " +
							"GROUP BY DataBaseName ORDER BY DataBaseName" } 
	};

	/**
	 * The 12.0 table holds the HELP and DATABASE statements and the CALL escapes for the SQLJ jar
	 * procedures, whose arguments arrive as {0} and {1}.
	 */
	private Object[][] sql12 = { { DIALOG_0002, "HELP Session" }, { DIALOG_0003, "DATABASE {0}" }, { DIALOG_0004, "'{'CALL SQLJ.REMOVE_JAR({0}, 0)}" }, { DIALOG_0005, "'{'CALL SQLJ.INSTALL_JAR({0},{1},0)}" }, { DIALOG_0006, "'{'CALL SQLJ.REPLACE_JAR({0},{1})}" }, { DIALOG_0007, "'{'CALL SQLJ.ALTER_JAVA_PATH({0},{1})}" },
			{ DIALOG_0008, "Help DATABASE SQLJ" }

	};

	@Override
	public final void getContents()
	{
		addContent("12.0", sql12);
		addContent("6.0", sqls);
	}

}
