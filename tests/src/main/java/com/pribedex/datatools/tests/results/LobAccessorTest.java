package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.sql.Types;

import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.result.accessors.LOBAccessor;

/**
 * The table data editor's accessor for LOB columns: rows match on null or not null only, nothing is bound, no
 * inline edit.
 */
public class LobAccessorTest {

	@Test
	public void lobColumnMatchesOnNullOnly() throws Exception {
		LOBAccessor accessor = new LOBAccessor();
		accessor.setColumnName("doc"); //$NON-NLS-1$
		assertEquals("\"doc\" is null", accessor.getWhereCond(null)); //$NON-NLS-1$
		assertEquals("\"doc\" is not null", accessor.getWhereCond("text")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0, accessor.writeWhereCondArgs(null, 1, "text", Types.CLOB).length); //$NON-NLS-1$
		assertFalse(accessor.supportsInlineEdit());
	}
}
