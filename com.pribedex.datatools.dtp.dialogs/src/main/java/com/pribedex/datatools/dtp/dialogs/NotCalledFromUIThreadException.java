package com.pribedex.datatools.dtp.dialogs;

/**
 * Thrown when a dialog is created or opened off the UI thread, where it cannot be shown.
 */
public class NotCalledFromUIThreadException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotCalledFromUIThreadException() {
		super(Messages.NotCalledFromUIThreadException_0);
	}
}
