/*
 * Drops the Show, Statistics and Create Owner Procedure codes from a caller's list when version is
 * below 13.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeVersionFilter{
		private static List<String> pre13filter = new ArrayList<String>();
		static{
			pre13filter.add(Privileges.SHOW.getCode());
			pre13filter.add(Privileges.STATISTICS.getCode());
			pre13filter.add(Privileges.CREATEOWNERPROC.getCode());
		}
		public static final void filterList(List<String> list, double version){
			if(version < 13){
				// Edits the list in place and removes every equal entry, so the entries must be
				// getCode strings rather than short keys.
				list.removeAll(pre13filter);
			}
		}
}
