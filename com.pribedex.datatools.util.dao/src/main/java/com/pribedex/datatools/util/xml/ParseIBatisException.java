package com.pribedex.datatools.util.xml;

/**
 * This exception is thrown by ParseIBatisDescriptor
 * 
 */
public final class ParseIBatisException extends Exception {

	/**
	 * @param message
	 */
	public ParseIBatisException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param e
	 */
	public ParseIBatisException(String message, Throwable e) {
		// Keeps the underlying parser or I/O exception as the cause.
		super(message, e);
	}

}
