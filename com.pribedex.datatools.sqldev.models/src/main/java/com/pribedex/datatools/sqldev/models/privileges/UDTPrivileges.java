/*
 * Gives user-defined types usage and show privileges, identical in the full and access sets, with
 * empty create and drop sets.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

public class UDTPrivileges extends ObjectTypePrivileges {
    public UDTPrivileges() {
        super.setAllPrivileges(EnumSet.of(Privileges.UDTUSAGE,
                Privileges.SHOW));
        super.setAccessPrivileges(EnumSet.of(Privileges.UDTUSAGE,
                Privileges.SHOW));
        super.setCreatePrivileges(EnumSet.noneOf(Privileges.class));
        super.setDropPrivileges(EnumSet.noneOf(Privileges.class));
    }
}
