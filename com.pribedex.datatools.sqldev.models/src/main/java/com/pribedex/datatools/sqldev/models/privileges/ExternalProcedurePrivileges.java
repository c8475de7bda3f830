/*
 * Sets the privilege groups for an external procedure. The full set holds four privileges.
 * EXECPROC and SHOW count as access, DROPPROC is the only drop privilege, and ALTEREXTPROC belongs
 * to the full set alone.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

/**
 *  External Procedure Privileges
 *         
 */
public class ExternalProcedurePrivileges extends ObjectTypePrivileges {
	
	public ExternalProcedurePrivileges() {
		super();

		super.setAllPrivileges(EnumSet.of(Privileges.EXECPROC,
				Privileges.SHOW,
				Privileges.ALTEREXTPROC,
				Privileges.DROPPROC));

		super.setAccessPrivileges(EnumSet.of(Privileges.EXECPROC,
				Privileges.SHOW));

		// An empty set rather than null, so getCreatePrivilegesList returns an empty list and
		// isCreate returns false for every name.
		super.setCreatePrivileges(EnumSet.noneOf(Privileges.class));

		super.setDropPrivileges(EnumSet.of(Privileges.DROPPROC));
	}   

}
