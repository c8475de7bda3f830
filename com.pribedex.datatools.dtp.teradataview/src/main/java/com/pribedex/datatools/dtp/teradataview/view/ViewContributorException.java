package com.pribedex.datatools.dtp.teradataview.view;

/**
 * This an exception that is thrown by a TA view contribution
 *
 */

public class ViewContributorException extends Exception {

	/**
	 * Fixed value, so serialized instances stay readable while the class's serialized fields
	 * remain compatible.
	 */
	private static final long serialVersionUID = -5303413642485734531L;

	public ViewContributorException() {

	}

	/**
	 * @param message
	 * @param cause
	 */
	public ViewContributorException(String message, Throwable cause) {
		super(message, cause);

	}

	/**
	 * @param message
	 */
	public ViewContributorException(String message) {
		super(message);

	}

	/**
	 * @param cause
	 */
	public ViewContributorException(Throwable cause) {
		super(cause);

	}

}
