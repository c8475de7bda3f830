/*
 * Sets the privilege groups for a function. EXECFUNC and SHOW are access, DROPFUNC is drop, and
 * ALTERFUNC appears only in the full set.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

/**
 * Function Privileges 
 */
public class FunctionPrivileges extends ObjectTypePrivileges {
	
	public FunctionPrivileges() {
		super();

		super.setAllPrivileges(EnumSet.of(Privileges.EXECFUNC,
				Privileges.SHOW,
				Privileges.ALTERFUNC,  
				Privileges.DROPFUNC));

		super.setAccessPrivileges(EnumSet.of(Privileges.EXECFUNC,
				Privileges.SHOW));
				
		// Empty, not null, so the create list comes back empty and isCreate is always false
		// instead of failing.
		super.setCreatePrivileges(EnumSet.noneOf(Privileges.class));

		super.setDropPrivileges(EnumSet.of(Privileges.DROPFUNC));

	}   

}
