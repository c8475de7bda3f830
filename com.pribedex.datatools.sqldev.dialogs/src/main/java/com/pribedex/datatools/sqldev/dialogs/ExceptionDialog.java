package com.pribedex.datatools.sqldev.dialogs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a message for an exception. The details list the exception and every exception behind
 * it: its causes and, for database errors, the chained errors with their codes.
 */
public class ExceptionDialog extends ErrorDialog {

	public ExceptionDialog(Shell shell, String message, Throwable exception) {
		super(shell, Messages.ExceptionDialog_0, message, status(exception), IStatus.ERROR);
	}

	private static IStatus status(Throwable exception) {
		List<IStatus> details = new ArrayList<IStatus>();
		List<Throwable> seen = new ArrayList<Throwable>();
		detail(exception, details, seen);
		return new MultiStatus(TeradataDialogsPlugin.PLUGIN_ID, 0, details.toArray(new IStatus[details.size()]),
				String.valueOf(exception), exception);
	}

	private static void detail(Throwable t, List<IStatus> details, List<Throwable> seen) {
		if (t == null || seen.contains(t)) {
			return;
		}
		seen.add(t);
		String text = t.toString();
		if (t instanceof SQLException) {
			text = "[" + ((SQLException) t).getErrorCode() + "] " + text; //$NON-NLS-1$ //$NON-NLS-2$
		}
		details.add(new Status(IStatus.ERROR, TeradataDialogsPlugin.PLUGIN_ID, text));
		detail(t.getCause(), details, seen);
		if (t instanceof SQLException) {
			detail(((SQLException) t).getNextException(), details, seen);
		}
	}
}
