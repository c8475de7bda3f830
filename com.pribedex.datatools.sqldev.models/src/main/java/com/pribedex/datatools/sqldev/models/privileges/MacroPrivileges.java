/*
 * Sets the privilege groups for a macro. EXECUTE and SHOW are access, DROPMACRO is both in the
 * full set and the sole drop privilege, and the create set is empty.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

/**
 *  Macro Privileges 
 */
public class MacroPrivileges extends ObjectTypePrivileges {
	
	public MacroPrivileges() {
		super();
		
		super.setAllPrivileges(EnumSet.of(Privileges.EXECUTE,
				Privileges.SHOW,
				Privileges.DROPMACRO));

		super.setAccessPrivileges(EnumSet.of(Privileges.EXECUTE,
				Privileges.SHOW));
				
		// Empty rather than null, so create lookups answer false instead of throwing.
		super.setCreatePrivileges(EnumSet.noneOf(Privileges.class));

		super.setDropPrivileges(EnumSet.of(Privileges.DROPMACRO));
	}   

}
