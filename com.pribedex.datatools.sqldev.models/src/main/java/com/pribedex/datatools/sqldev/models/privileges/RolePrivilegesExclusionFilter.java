/*
 * Removes database, role, profile and user create and drop privilege codes from a caller-supplied
 * list of codes.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.ArrayList;
import java.util.List;

public class RolePrivilegesExclusionFilter {
    /**
     * Filled once in the static block below with eight codes and shared by every call of
     * filterList.
     */
    private static List<String> filter;
    static{
        filter = new ArrayList<String>();
        filter.add(Privileges.CREATEDB.getCode());
        filter.add(Privileges.CREATEROLE.getCode());
        filter.add(Privileges.CREATEPROFILE.getCode());
        filter.add(Privileges.CREATEUSER.getCode());
        filter.add(Privileges.DROPDB.getCode());
        filter.add(Privileges.DROPROLE.getCode());
        filter.add(Privileges.DROPROFILE.getCode());
        filter.add(Privileges.DROPUSER.getCode());
    }
    
    /**
     * Modifies the given list in place and removes every occurrence of each filtered code. The
     * list must be non-null and must support removal, or the call throws.
     */
    public final static void filterList(List<String> list){
        list.removeAll(filter);
    }
}
