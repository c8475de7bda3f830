package com.pribedex.datatools.util.db;

/**
 * Base class for handling exceptions in Database functions or environments
 * such as the use of JDBC connections.
 */
public class DBException extends Exception {

	/**
	 * Protected so subclasses can read it. It can also be changed through setErrorCode.
	 */
	protected int errorCode;

	private static final long serialVersionUID = -2329455011861300249L;

	/**
	 * Create exception with error code and message
	 * 
	 * @param errMsg error message
	 * @param errorCode error code indicating issue
	 */
	public DBException(String errMsg, int errorCode) {
        super(errMsg);
        this.errorCode = errorCode;
    }

	/**
	 * Exception constructor using the generic message from the resource bundle.
	 * @param errorCode error code indicating issue
	 */
	public DBException(int errorCode) {
		// Every code gets the same bundle message, so only errorCode tells the cases apart. A
		// missing key gives the message !DBException.0!.
		this(Messages.getString("DBException.0"), errorCode);
	}

	/**
	 * Get error code as specified by constructor
	 * @return error code to associate with Exception
	 */
	public final int getErrorCode() {
        return errorCode;
    }

    /**
     * Modify error code
     * 
     * @param errorCode error code to set
     */
    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


}
