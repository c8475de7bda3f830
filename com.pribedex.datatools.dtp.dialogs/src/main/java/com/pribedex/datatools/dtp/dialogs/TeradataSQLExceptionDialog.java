/*
 * Builds an error box for a database error message: the constructor captures the message and the
 * active shell, and open shows them. Both steps throw NotCalledFromUIThreadException when
 * Display.getCurrent is null, that is, off the UI thread. setDatabase must be called before open
 * for the database name to appear.
 */
package com.pribedex.datatools.dtp.dialogs;

import java.text.MessageFormat;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the message of a database error, naming the database it came from when one is set.
 */
public class TeradataSQLExceptionDialog {

	private final String message;
	private final Shell shell;
	private Database database;

	public TeradataSQLExceptionDialog(String message) throws NotCalledFromUIThreadException {
		Display display = Display.getCurrent();
		if (display == null) {
			throw new NotCalledFromUIThreadException();
		}
		this.message = message;
		this.shell = display.getActiveShell();
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public void open() throws NotCalledFromUIThreadException {
		if (Display.getCurrent() == null) {
			throw new NotCalledFromUIThreadException();
		}
		String text = message;
		if (database != null) {
			// The database name and the message fill the pattern's first and second arguments, in
			// that order.
			text = MessageFormat.format(Messages.TeradataSQLExceptionDialog_1, database.getName(), message);
		}
		MessageDialog.openError(shell, Messages.TeradataSQLExceptionDialog_0, text);
	}
}
