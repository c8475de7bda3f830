/*
 * Manages XSLT stylesheets and canonical XSD generation through stored procedures and tables in
 * the SYSXML database, using the SQL held by XSLTMgrSQLBundle. Most methods open their own
 * CallableStatement or Statement on a caller-supplied Connection and close it in a finally block
 * that logs close failures; getXSLTList instead uses the inherited runQuery. Driver failures are
 * logged and rethrown as DAOException. Status strings from register and drop are checked for a
 * success word. The three boolean probes return false for a null connection and otherwise test for
 * one driver error code.
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.dao.JdbcDAO;
import com.pribedex.datatools.util.db.ParameterDescriptor;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public final class TeradataXSLTMgrDAO extends JdbcDAO implements XSLTMgrDAO
{

	private static final String XSLT_COLUMN_NAME = "CONSOLIDATEDSTYLESHEET";
	private static final String APOSTROPHE = "'";
	private static final int DATABASE_DOESNT_EXIST_ERRORCODE = 3802;
	private static final int NO_PERMISSION_TO_ACCESS_ERRORCODE = 3524;
	private static final int STORED_PROCEDURE_DOESNT_EXIST_ERRORCODE = 5495;

	@Override
	public String generateCanonicalXSD(Connection connection, String query, Object[] paramValues,
			ParameterDescriptor[] pds, String callerUserId, String callerPasswd) throws DAOException
	{
		// With descriptors, the query text is spliced into XSLTSQL_0007 and its markers are bound
		// from paramValues; without them, the query is bound as the first parameter of
		// XSLTSQL_0001.
		boolean withPds = pds != null;

		String xsd = null;

		String sql = null;
		CallableStatement callStmt = null;
		int paramCnt = 0;

		if (withPds)
		{
			sql = getSQL("XSLTSQL_0007");
			sql = MessageFormat.format(sql, query);
		}
		else
		{
			sql = getSQL("XSLTSQL_0001");
		}

		try
		{
			callStmt = connection.prepareCall(sql);

			if (withPds)
			{
				// paramValues needs at least pds.length entries; each is bound with the SQL type
				// from its descriptor.
				for (int i = 0; i < pds.length; i++)
				{
					callStmt.setObject(paramCnt + 1, paramValues[i], pds[i].getParameterType());
					++paramCnt;
				}
			}
			else
			{
				callStmt.setString(paramCnt + 1, query);
				++paramCnt;
			}

			// paramCnt counts the parameters already bound, so user id, password and the CLOB out
			// parameter follow them: with two descriptors they sit at 3, 4 and 5, without
			// descriptors at 2, 3 and 4.
			callStmt.setString(paramCnt + 1, callerUserId);
			callStmt.setString(paramCnt + 2, callerPasswd);
			callStmt.registerOutParameter(paramCnt + 3, Types.CLOB);
			callStmt.executeUpdate();

			Clob schemaClob = callStmt.getClob(paramCnt + 3);
			// CLOB positions start at 1, so this reads the whole value as one string.
			xsd = schemaClob.getSubString(1, (int) schemaClob.length());

		}
		catch (SQLException sqle)
		{
			logError(sqle);
			throw new DAOException(sqle);
		}
		finally
		{
			try
			{
				if (callStmt != null)
				{
					callStmt.close();
				}
			}
			catch (Exception e)
			{
				logError(e);
			}
		}

		return xsd;
	}

	@Override
	public void registerXSLT(Connection connection, String xsltName, Reader reader) throws DAOException
	{
		String sql = getSQL("XSLTSQL_0002");
		String returnVal = null;
		CallableStatement callStmt = null;

		try
		{
			callStmt = connection.prepareCall(sql);

			callStmt.setString(1, xsltName);
			callStmt.setCharacterStream(2, reader, Integer.MAX_VALUE);
			// The procedure returns its status text in out parameter 3.
			callStmt.registerOutParameter(3, Types.VARCHAR);
			callStmt.executeUpdate();

			returnVal = callStmt.getString(3);
			// Any status not containing SUCCEED, ignoring case, becomes a DAOException carrying
			// that text.
			if (!returnVal.toUpperCase().contains("SUCCEED"))
			{
				throw new DAOException(MessageFormat.format(Messages.TeradataXSLTMgrDAO_DTS0413, returnVal));
			}
			else
			{
				logDebug("Register Good, return value = " + returnVal);
			}
		}
		catch (SQLException sqle)
		{
			logError(sqle);
			throw new DAOException(sqle);
		}
		finally
		{
			try
			{
				if (callStmt != null)
					callStmt.close();
			}
			catch (Exception e)
			{
				logError(e);
			}
		}
	}

	@Override
	public List<Map<String, Object>> getXSLTList() throws DAOException
	{
		return runQuery(null, "XSLTSQL_0003", null);
	}

	@Override
	public String getXSLTByName(Connection connection, String xsltName) throws DAOException
	{
		String xslt = null;
		String sql = getSQL("XSLTSQL_0004");
		// The name is escaped and inlined as a literal because XSLTSQL_0004 takes it through {0},
		// not a bound parameter.
		xsltName = singleQuoteString(xsltName);
		sql = MessageFormat.format(sql, xsltName);
		Statement statement = null;
		ResultSet rs = null;

		try
		{

			statement = connection.createStatement();
			rs = statement.executeQuery(sql);

			// If several rows match, the last one wins; with no match, null is returned.
			while (rs.next())
			{

				Clob xsltClob = rs.getClob(XSLT_COLUMN_NAME);
				xslt = xsltClob.getSubString(1, (int) xsltClob.length());

			}
		}
		catch (SQLException sqle)
		{
			logError(sqle);
			throw new DAOException(sqle);
		}
		finally
		{
			try
			{
				// The nested finally closes the statement even if closing the result set throws.
				try
				{
					if (rs != null)
						rs.close();
				}
				finally
				{
					if (statement != null)
						statement.close();
				}
			}
			catch (Exception e)
			{
				logError(e);
			}
		}
		return xslt;
	}

	@Override
	public void exportXSLTByName(Connection connection, String xsltName, Writer outWriter) throws DAOException
	{
		String sql = getSQL("XSLTSQL_0004");
		xsltName = singleQuoteString(xsltName);
		sql = MessageFormat.format(sql, xsltName);
		Statement statement = null;
		ResultSet rs = null;

		try
		{
			statement = connection.createStatement();
			rs = statement.executeQuery(sql);
			// Unlike getXSLTByName, a missing stylesheet is an error here, and only the first row
			// is exported.
			if (rs.next())
			{
				Clob xsltClob = rs.getClob(XSLT_COLUMN_NAME);
				Reader xsltinput = xsltClob.getCharacterStream();

				try
				{
					int chunk;
					// Copies one character at a time until the reader returns -1.
					while ((chunk = xsltinput.read()) != -1)
					{
						outWriter.write(chunk);
					}
				}
				finally
				{
					xsltinput.close();
				}
				// The caller's writer is closed after a successful copy, so it cannot be written
				// to afterwards.
				outWriter.close();
				logDebug("Export XSLT Completed for -" + xsltName);
			}
			else
			{
				throw new DAOException(MessageFormat.format(Messages.TeradataXSLTMgrDAO_3, xsltName));
			}
		}
		catch (SQLException sqle)
		{
			logError(sqle);
			throw new DAOException(sqle);
		}
		catch (IOException io)
		{
			logError(io);
			throw new DAOException(io);
		}
		finally
		{
			try
			{
				try
				{
					if (rs != null)
						rs.close();
				}
				finally
				{
					if (statement != null)
						statement.close();
				}
			}
			catch (Exception e)
			{
				logError(e);
			}
		}
	}

	@Override
	public void dropXSLT(Connection connection, String xsltName) throws DAOException
	{
		String sql = getSQL("XSLTSQL_0005");
		String returnVal = null;
		CallableStatement callStmt = null;

		try
		{
			callStmt = connection.prepareCall(sql);

			callStmt.setString(1, xsltName);
			callStmt.registerOutParameter(2, Types.VARCHAR);
			callStmt.executeUpdate();

			returnVal = callStmt.getString(2);
			// Drop looks for SUCCESS, while register looks for SUCCEED.
			if (!returnVal.toUpperCase().contains("SUCCESS"))
			{
				throw new DAOException(MessageFormat.format(Messages.TeradataXSLTMgrDAO_DTS0414, returnVal));
			}
			else
			{
				logDebug("Drop Good, return value = " + returnVal);
			}

		}
		catch (SQLException sqle)
		{
			logError(sqle);
			throw new DAOException(sqle);
		}
		finally
		{
			try
			{
				if (callStmt != null)
					callStmt.close();
			}
			catch (Exception e)
			{
				logError(e);
			}
		}
	}

	@Override
	public boolean installedUnicodeSysxml(Connection connection)
	{
		boolean rval = true;
		// Without a connection the check reports false; with one, only the procedure-missing error
		// code turns it false, and other SQL errors leave it true.
		if(connection != null)
		{
			String sql;
			Statement statement = null;

			try
			{
				sql = getSQL("XSLTSQL_0008");
				statement = connection.createStatement();
				statement.execute(sql);
				logDebug("SYSXML Unicode check is GOOD");
			}
			catch (SQLException sqle)
			{
				int sqlErrorcode = sqle.getErrorCode();
				logDebug("SQL Exception: " + sqle.getMessage() + " Errorcode = "
						+ sqlErrorcode);
				if (sqlErrorcode == STORED_PROCEDURE_DOESNT_EXIST_ERRORCODE)
				{
					rval = false;
				}
			}
			finally
			{
				try
				{
					if (statement != null)
						statement.close();
				}
				catch (Exception e)
				{
					logError(e);
				}
			}
		}
		else
		{
			rval = false;
		}
		return rval;
	}

	@Override
	public boolean supportsSysxml(Connection connection)
	{
		boolean rval = true;
		if(connection != null)
		{
			// Only the no-permission error code makes this false.
			if (runHelpSysxmlForError(connection, NO_PERMISSION_TO_ACCESS_ERRORCODE))
			{
				rval = false;
			}
		}
		else
		{
			rval = false;
		}
		return rval;
	}

	@Override
	public boolean installedSysxml(Connection connection)
	{
		boolean rval = true;

		if(connection != null)
		{
			
			// Only the database-missing error code makes this false.
			if (runHelpSysxmlForError(connection, DATABASE_DOESNT_EXIST_ERRORCODE))
			{
				rval = false;
			}
		}
		else
		{
			rval = false;
		}
		return rval;
	}

	/**
	 * Runs XSLTSQL_0006 and returns true only when it fails with exactly the given error code;
	 * success or any other code gives false.
	 */
	private boolean runHelpSysxmlForError(Connection connection, int errorcode)
	{
		boolean occurred = false;
		String sql;
		Statement statement = null;

		try
		{
			sql = getSQL("XSLTSQL_0006");
			statement = connection.createStatement();
			statement.execute(sql);
			logDebug("SYSXML check is GOOD");
		}
		catch (SQLException sqle)
		{
			int sqlErrorcode = sqle.getErrorCode();
			logDebug("SQL Exception: " + sqle.getMessage() + " Errorcode = "
					+ sqlErrorcode);
			if (sqlErrorcode == errorcode)
			{
				occurred = true;
			}
		}
		finally
		{
			try
			{
				if (statement != null)
					statement.close();
			}
			catch (Exception e)
			{
				logError(e);
			}
		}

		return occurred;
	}

	private String singleQuoteString(String theString)
	{
		theString = theString.replaceAll(APOSTROPHE, APOSTROPHE + APOSTROPHE);
		return APOSTROPHE + theString + APOSTROPHE;
	}

}
