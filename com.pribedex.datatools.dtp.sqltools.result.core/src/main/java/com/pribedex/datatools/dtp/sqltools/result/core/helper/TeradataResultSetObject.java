/*
 * Wraps a JDBC result set as a ResultSetObject, passing the same row limit for both of the
 * superclass's limit arguments, and adds no behavior of its own.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.helper;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.ResultSetObject;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class TeradataResultSetObject extends ResultSetObject implements IResultSetObject
{
	private static final long serialVersionUID = -8577011106282232280L;

	public TeradataResultSetObject(ResultSet resultset, int maxRowCount)
		throws SQLException 
	{
		super(resultset, maxRowCount, maxRowCount);
	}
}
