package com.pribedex.datatools.dtp.xsltmanager;

import com.pribedex.datatools.util.db.DBAccessException;

import java.sql.SQLException;
import java.text.MessageFormat;

public class XSLTMgrException extends Exception {
	/**
	 * Keep fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = -6318199954757232496L;

	public XSLTMgrException() {
		super();
	}
	
	public XSLTMgrException(String message, Throwable cause) {
		super(message, cause);
	}

	public XSLTMgrException(String message) {
		super(message);
	}
	
	public XSLTMgrException(Throwable cause) {
		super(cause);
	}

	/**
	 * We can't use getLocalizedMessage, because this variant handles the SQLException 
	 * specifically
	 */
	public final String getNestedMsg() {
		Throwable e = getCause();
		if (e instanceof SQLException) {
			int sqlCode = ((SQLException) e).getErrorCode();
			String sqlState = ((SQLException) e).getSQLState();
			String sqlMsg = e.getMessage();

			// The own message is passed as an argument, so braces or single quotes in it are
			// not read as format syntax. The int code is passed as text, so it appears without
			// grouping.
			return MessageFormat.format("{0}" //$NON-NLS-1$
					+ System.getProperty("line.separator") //$NON-NLS-1$
					+ "SQLState = {1}" //$NON-NLS-1$
					+ System.getProperty("line.separator") //$NON-NLS-1$
					+ "SQLCode = {2}" //$NON-NLS-1$
					+ System.getProperty("line.separator") //$NON-NLS-1$
					+ "{3}", //$NON-NLS-1$
					new Object[] { this.getMessage(), sqlState, String.valueOf(sqlCode), sqlMsg });
		} else if (e instanceof DBAccessException) {
			// Gives the cause's message, then ": " and its error code.
			return e.getMessage() + ": " + ((DBAccessException)e).getErrorCode(); //$NON-NLS-1$
		} else
			return e != null ? e.getMessage() : this.getMessage();
	}
}
