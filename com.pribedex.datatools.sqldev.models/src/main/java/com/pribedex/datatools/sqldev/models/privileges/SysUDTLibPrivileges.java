/*
 * Gives the SYSUDTLIB object type method, type and usage privileges as both its full and its
 * access set, and leaves the create and drop sets empty.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

public class SysUDTLibPrivileges extends ObjectTypePrivileges {
    public SysUDTLibPrivileges() {
        super.setAllPrivileges(EnumSet.of(Privileges.UDTMETHOD, Privileges.UDTTYPE, Privileges.UDTUSAGE));
        super.setAccessPrivileges(EnumSet.of(Privileges.UDTMETHOD, Privileges.UDTTYPE, Privileges.UDTUSAGE));
        super.setCreatePrivileges(EnumSet.noneOf(Privileges.class));
        super.setDropPrivileges(EnumSet.noneOf(Privileges.class));
    }
}
