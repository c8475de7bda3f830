/*
 * Sets up the privilege groups for a database object entirely in the constructor, so the base
 * class's list and membership methods can read them as soon as the object exists. It fills the
 * full grantable set first and then three subsets: access, create and drop. The dictionary set is
 * never assigned here.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

/**
 * Database object privileges 
 */
public class DatabasePrivileges extends ObjectTypePrivileges {

	public DatabasePrivileges() {
		super();

		// CREATETRIG and DROPTABLE each appear twice in this call. EnumSet.of keeps one copy of
		// each element, so the set holds them once. It iterates in the Privileges declaration
		// order, not in the order listed here, and getAllPrivilegesList follows that order.
		super.setAllPrivileges(EnumSet.of(Privileges.SELECT,
				Privileges.INSERT,
				Privileges.UPDATE,
				Privileges.DELETE,
				Privileges.DUMP,
				Privileges.RESTORE,
				Privileges.EXECFUNC,
				Privileges.EXECPROC,
				Privileges.EXECUTE,
				Privileges.STATISTICS,
				Privileges.CREATETRIG,
				Privileges.DROPTABLE,
				Privileges.CHECKPOINT,
				Privileges.SHOW,
				Privileges.ALTEREXTPROC,
				Privileges.ALTERFUNC,
				Privileges.ALTERPRO,
				Privileges.CREATEAUTH,
				Privileges.CREATEDB,
				Privileges.CREATEEXPROC,
				Privileges.CREATEFUNC,
				Privileges.CREATEMACRO,
				Privileges.CREATEPROC,
				Privileges.CREATETABLE,
				Privileges.CREATETRIG,
				Privileges.CREATEUSER,
				Privileges.CREATEVIEW,
				Privileges.DROPAUTH,
				Privileges.DROPDB,
				Privileges.DROPFUNC,
				Privileges.DROPMACRO,
				Privileges.DROPPROC,
				Privileges.DROPTABLE,
				Privileges.DROPTRIGGER,
				Privileges.DROPUSER,
				Privileges.DROPVIEW,
				Privileges.CREATEOWNERPROC));

		// Every access, create and drop entry below also appears in the full set above.
		// CREATEOWNERPROC is in the full set but in none of the three subsets, so isAccess,
		// isCreate and isDrop all return false for its code.
		super.setAccessPrivileges(EnumSet.of(Privileges.SELECT,
				Privileges.INSERT,
				Privileges.UPDATE,
				Privileges.DELETE,
				Privileges.EXECUTE,
				Privileges.STATISTICS,
				Privileges.EXECFUNC,
				Privileges.EXECPROC,
				Privileges.SHOW));

		super.setCreatePrivileges(EnumSet.of(Privileges.CREATEAUTH,
				Privileges.CREATEDB,
				Privileges.CREATEEXPROC,
				Privileges.CREATEFUNC,
				Privileges.CREATEMACRO,
				Privileges.CREATEPROC,
				Privileges.CREATETABLE,
				Privileges.CREATETRIG,
				Privileges.CREATEUSER,
				Privileges.CREATEVIEW));

		super.setDropPrivileges(EnumSet.of(Privileges.DROPAUTH,
				Privileges.DROPDB,
				Privileges.DROPFUNC,
				Privileges.DROPMACRO,
				Privileges.DROPPROC,
				Privileges.DROPTABLE,
				Privileges.DROPTRIGGER,
				Privileges.DROPUSER,
				Privileges.DROPVIEW));
	}   

}
