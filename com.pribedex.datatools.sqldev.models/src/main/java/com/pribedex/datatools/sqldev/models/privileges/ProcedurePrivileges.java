/*
 * Defines procedure privileges: execute, show, alter and drop make up the full set, execute and
 * show form the access set, DROPPROC alone is the drop set, and the create set is empty.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

public class ProcedurePrivileges extends ObjectTypePrivileges {
    public ProcedurePrivileges() {
        super.setAllPrivileges(EnumSet.of(Privileges.EXECPROC, Privileges.SHOW, Privileges.ALTERPRO, Privileges.DROPPROC));
        super.setAccessPrivileges(EnumSet.of(Privileges.EXECPROC, Privileges.SHOW));
        super.setCreatePrivileges(EnumSet.noneOf(Privileges.class));
        super.setDropPrivileges(EnumSet.of(Privileges.DROPPROC));
    }
}
