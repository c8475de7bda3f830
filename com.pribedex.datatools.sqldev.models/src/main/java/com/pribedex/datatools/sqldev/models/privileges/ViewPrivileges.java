/*
 * Defines view privileges. Select, insert, update and delete form the access set, DROPVIEW alone
 * is the drop set, and the full set is the union of the two.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

public class ViewPrivileges extends ObjectTypePrivileges {
    public ViewPrivileges() {
        super.setAllPrivileges(EnumSet.of(Privileges.SELECT, 
                Privileges.INSERT, 
                Privileges.UPDATE, 
                Privileges.DELETE,
                Privileges.DROPVIEW));
        super.setAccessPrivileges(EnumSet.of(Privileges.SELECT, 
                Privileges.INSERT, 
                Privileges.UPDATE, 
                Privileges.DELETE));
        // An empty set rather than null, so CREATE lookups for views still have a set to read.
        super.setCreatePrivileges(EnumSet.noneOf(Privileges.class));
        super.setDropPrivileges(EnumSet.of(Privileges.DROPVIEW));
    }
}
