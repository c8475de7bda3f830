package com.pribedex.datatools.util.db;

/**
 * Exception class for encapsulating Data Access issues like when using prepare and regular statements
 * executed against JDBC data connections.  See DBAccess and DBException for additional information.
 */
public class DBAccessException extends DBException {

	/**
	 * Codes thrown when no connection has been set or no query text is available.
	 */
	public final static int NO_CONNECTION = 0x1;
	
	public final static int NO_QUERY = 0x2;

	private static final long serialVersionUID = -7456249310299713497L;

	public DBAccessException(int errorCode) {
		super(errorCode);
	}

}
