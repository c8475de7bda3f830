/*
 * Column accessor for large-object columns. Its WHERE condition only tests whether the column is
 * null, it binds no statement arguments, and it turns off inline editing.
 */
package com.pribedex.datatools.dtp.sqltools.result.accessors;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.eclipse.datatools.sqltools.data.internal.core.common.DefaultColumnDataAccessor;

public final class LOBAccessor extends DefaultColumnDataAccessor {
	public String getWhereCond(Object val) {
		String cond = getQuotedColumnName();
		if(val == null)
			cond += " is null"; //$NON-NLS-1$
		else
			cond += " is not null"; //$NON-NLS-1$
		return cond;
	}
	
	/**
	 * Binds nothing and returns an empty array, because getWhereCond adds no parameter markers;
	 * pst, start and type are not used.
	 */
	public String[] writeWhereCondArgs(PreparedStatement pst, int start, Object val,
			int type) throws SQLException, IOException {
		return new String[]{};
	}
	
    public boolean supportsInlineEdit() {
    	return false;
    }

}
