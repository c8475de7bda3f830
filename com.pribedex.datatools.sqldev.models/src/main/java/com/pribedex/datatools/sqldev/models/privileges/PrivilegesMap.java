/*
 * Translates one- or two-letter privilege keys into Privileges constants through a HashMap that is
 * filled once when the class loads and only read afterwards. Each of the 50 enum constants has
 * exactly one key and no key repeats, so the mapping is one-to-one. Lookups are exact and
 * case-sensitive.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.HashMap;
import java.util.Map;

public class PrivilegesMap {
	/**
	 * Written only in the static block below and read only by getPrivilegs.
	 */
	private static Map<String, Privileges> privilegesMap;

	static{
		privilegesMap = new HashMap<String, Privileges>();
		privilegesMap.put("AE", Privileges.ALTEREXTPROC);
		privilegesMap.put("AF", Privileges.ALTERFUNC);
		privilegesMap.put("AP", Privileges.ALTERPRO);
		privilegesMap.put("AS", Privileges.ABORTSESSION);
		privilegesMap.put("CA", Privileges.CREATEAUTH);
		privilegesMap.put("CD", Privileges.CREATEDB);
		privilegesMap.put("CE", Privileges.CREATEEXPROC);
		privilegesMap.put("CF", Privileges.CREATEFUNC);
		privilegesMap.put("CG", Privileges.CREATETRIG);
		privilegesMap.put("CM", Privileges.CREATEMACRO);
		privilegesMap.put("CO", Privileges.CREATEPROFILE);
		// Keys do not follow the code's initials: CP is Checkpoint while Create Procedure uses PC,
		// and R, not S, is Select.
		privilegesMap.put("CP", Privileges.CHECKPOINT);	
		privilegesMap.put("CR", Privileges.CREATEROLE);
		privilegesMap.put("CT", Privileges.CREATETABLE);
		privilegesMap.put("CU", Privileges.CREATEUSER);
		privilegesMap.put("CV", Privileges.CREATEVIEW);
		privilegesMap.put("D", Privileges.DELETE);
		privilegesMap.put("DA", Privileges.DROPAUTH);
		privilegesMap.put("DD", Privileges.DROPDB);
		privilegesMap.put("DF", Privileges.DROPFUNC);
		privilegesMap.put("DG", Privileges.DROPTRIGGER);
		privilegesMap.put("DM", Privileges.DROPMACRO);
		privilegesMap.put("DO", Privileges.DROPROFILE);
		privilegesMap.put("DP", Privileges.DUMP);
		privilegesMap.put("DR", Privileges.DROPROLE);
		privilegesMap.put("DT", Privileges.DROPTABLE);
		privilegesMap.put("DU", Privileges.DROPUSER);
		privilegesMap.put("DV", Privileges.DROPVIEW);
		privilegesMap.put("E", Privileges.EXECUTE);
		privilegesMap.put("EF", Privileges.EXECFUNC);
		privilegesMap.put("I", Privileges.INSERT);
		privilegesMap.put("IX", Privileges.INDEX);
		privilegesMap.put("MR", Privileges.MONITORRESOURCE);
		privilegesMap.put("MS", Privileges.MONITORSESSION);
		// OP, SH and ST map to the three constants that PrivilegeVersionFilter strips for versions
		// below 13.
		privilegesMap.put("OP", Privileges.CREATEOWNERPROC);
		privilegesMap.put("PC", Privileges.CREATEPROC);
		privilegesMap.put("PD", Privileges.DROPPROC);
		privilegesMap.put("PE", Privileges.EXECPROC);
		privilegesMap.put("R", Privileges.SELECT);
		privilegesMap.put("RO", Privileges.REPLICATIONOVERRIDE);
		privilegesMap.put("RF", Privileges.REFERENCE);
		privilegesMap.put("RS", Privileges.RESTORE);
		privilegesMap.put("SH", Privileges.SHOW);
		privilegesMap.put("ST", Privileges.STATISTICS);
		privilegesMap.put("SS", Privileges.SETSESSIONRATE);
		privilegesMap.put("SR", Privileges.SETRESOURCERATE);
		privilegesMap.put("U", Privileges.UPDATE);
		privilegesMap.put("UM", Privileges.UDTMETHOD);
		privilegesMap.put("UT", Privileges.UDTTYPE);
		privilegesMap.put("UU", Privileges.UDTUSAGE);
	}
	
	/**
	 * Returns null for any key not in the table, including lower-case or padded forms such as "r"
	 * or "R ", and for a null key, so callers must check the result.
	 */
	public static Privileges getPrivilegs(String key){
		return privilegesMap.get(key);
	}
}
