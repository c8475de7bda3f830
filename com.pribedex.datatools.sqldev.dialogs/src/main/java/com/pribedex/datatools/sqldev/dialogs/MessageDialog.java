package com.pribedex.datatools.sqldev.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * A message with a title and an OK button, shown with the icon of its severity.
 */
public class MessageDialog {

	public enum Severity {
		ERROR(org.eclipse.jface.dialogs.MessageDialog.ERROR),
		WARNING(org.eclipse.jface.dialogs.MessageDialog.WARNING);

		private final int kind;

		Severity(int kind) {
			this.kind = kind;
		}
	}

	private final Shell shell;
	private final String title;
	private final String message;
	private final Severity severity;

	public MessageDialog(Shell shell, String title, String message, Severity severity) {
		this.shell = shell;
		this.title = title;
		this.message = message;
		this.severity = severity;
	}

	/** Shows the message and returns once the user has closed it. */
	public void open() {
		org.eclipse.jface.dialogs.MessageDialog.open(severity.kind, shell, title, message, SWT.NONE);
	}
}
