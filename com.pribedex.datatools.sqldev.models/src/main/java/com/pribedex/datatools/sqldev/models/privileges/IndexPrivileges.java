/*
 * Sets the privilege groups for an index. The full set holds six privileges. SHOW and STATISTICS
 * are access, DROPTABLE is the only drop privilege, and there are no create privileges.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

/**
 *  Index Privileges 
 */
public class IndexPrivileges extends ObjectTypePrivileges {
	
	public IndexPrivileges() {
		super();

		super.setAllPrivileges(EnumSet.of(Privileges.INDEX, 
				Privileges.SHOW, 
				Privileges.DUMP, 
				Privileges.RESTORE, 
				Privileges.DROPTABLE,
		    Privileges.STATISTICS));

		// INDEX, DUMP and RESTORE are in the full set only, so none of the is* tests match their
		// codes.
		super.setAccessPrivileges(EnumSet.of(Privileges.SHOW,
		    Privileges.STATISTICS));
				
		super.setCreatePrivileges(EnumSet.noneOf(Privileges.class));

		super.setDropPrivileges(EnumSet.of(Privileges.DROPTABLE));
	}   

}
