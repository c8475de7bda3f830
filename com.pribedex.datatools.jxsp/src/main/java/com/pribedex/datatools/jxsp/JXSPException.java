package com.pribedex.datatools.jxsp;

/**
 * 
 * The JXSPException carries error messages relative to the JXSP file.
 *       Note: this class is marked 'final' to disallow sub-classing.
 *  
 */
public final class JXSPException extends Exception {

	/**
	 * This exception is for reporting errors relative to creating or
	 * using the JXSP file.
	 * 
	 */
	public JXSPException(String msg) {
		super(msg);
	}

	/**
	 * This exception is for reporting errors relative to creating or
	 * using the JXSP file.
	 * 
	 */
	public JXSPException(String msg, Throwable e) {
		// Keeps the cause, so the underlying failure stays in the stack trace.
		super(msg, e);
	}
}
