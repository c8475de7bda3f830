package com.pribedex.datatools.dtp.xsltmanager;

/**
 * This exception is thrown if there is an error
 * of type Invalid Session Mode when executing 
 * an action.
 */
public class XSLTMgrSessionModeException extends XSLTMgrException {

	/**
	 * Keep unchanged so that serialized instances stay compatible.
	 */
	static final long serialVersionUID = 2711834125179350250L;
	/**
	 * Constructs an instance of this class
	 * @param message
	 */
	public XSLTMgrSessionModeException(String message) {
		// XSLTMgrService creates this type only when the SQL error code is 5510, so callers can
		// tell a retryable case apart with instanceof.
		super(message);
	}
	/**
     * Constructs an instance of this class
     * with the specified cause
     * @param cause
     * */
	public XSLTMgrSessionModeException(Throwable cause) {
		super(cause);
	}
	/**
     * Constructs an instance of this class
     * with the specified message and cause
     * @param message
     * @param cause
     * */
	public XSLTMgrSessionModeException(String message, Throwable cause) {
		super(message, cause);
	}

}
