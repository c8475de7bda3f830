/*
 * Defines the four table privilege sets. The full set holds thirteen privileges. The access set
 * holds select, insert, update, delete, show and statistics. The create set holds only CREATETRIG,
 * and the drop set holds DROPTABLE and DROPTRIGGER.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.EnumSet;

public class TablePrivileges extends ObjectTypePrivileges {
    public TablePrivileges() {
        super.setAllPrivileges(EnumSet.of(Privileges.SELECT, 
                Privileges.INSERT, 
                Privileges.UPDATE, 
                Privileges.DELETE,
                Privileges.INDEX,
                Privileges.REFERENCE,
                Privileges.DUMP,
                Privileges.RESTORE,
                Privileges.CREATETRIG,
                Privileges.DROPTABLE,
                Privileges.DROPTRIGGER,
                Privileges.SHOW,
                Privileges.STATISTICS));
        // INDEX, REFERENCE, DUMP and RESTORE appear only in the full set, so ALL lookups return
        // them but ACCESS, CREATE and DROP lookups never do.
        super.setAccessPrivileges(EnumSet.of(Privileges.SELECT, 
                Privileges.INSERT, 
                Privileges.UPDATE, 
                Privileges.DELETE,
                Privileges.SHOW,
                Privileges.STATISTICS));
        super.setCreatePrivileges(EnumSet.of(Privileges.CREATETRIG));
        super.setDropPrivileges(EnumSet.of(Privileges.DROPTABLE, Privileges.DROPTRIGGER));
    }
}
