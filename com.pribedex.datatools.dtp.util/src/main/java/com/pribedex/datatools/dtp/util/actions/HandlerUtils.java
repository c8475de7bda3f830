package com.pribedex.datatools.dtp.util.actions;

import com.pribedex.datatools.dtp.util.SQLConstants;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * 
 * Static utilities for handlers: runs an IHandlerRun with an indication that
 * the UI is 'busy' by means of an hourglass mouse pointer, and quotes names
 * for use in SQL.
 * 
 */
public abstract class HandlerUtils {

	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.util"); //$NON-NLS-1$

	/**
	 * Runs the handler synchronously on the calling thread while the busy cursor is shown.
	 */
	public static final void run(final IHandlerRun handlerRun) {
		runWithHourglass(new Runnable() {
			public void run() {
				handlerRun.run();
			}

		});
	}

	/**
	 * Uses the active workbench window's display, or a new Shell's display when there is no
	 * workbench.
	 */
	protected static void runWithHourglass(Runnable runnable) {
		Shell shell = null;
		IWorkbench wb = PlatformUI.getWorkbench();
		if (wb != null) {
			shell = wb.getActiveWorkbenchWindow().getShell();
		} else {
			shell = new Shell();
		}

		BusyIndicator.showWhile(shell.getDisplay(), runnable);
	}

	/**
	 * Returns a string that covers the name that is passwd an arg from double
	 * quotes or leading and trailing spaces.
	 * 
	 * @param nameToQuote
	 *            the string to be quoted.
	 * @return String the passed name quoted from double quotes or leading and
	 *         trailing spaces.
	 */
	public static String getQuotedName(String nameToQuote) {
		// double any embedded quotes.  any quotes can be handled inside of the quoted name
		return SQLConstants.QUOTE
				+ nameToQuote.replaceAll(SQLConstants.QUOTE.toString(), SQLConstants.TWO_QUOTES.toString())
				+ SQLConstants.QUOTE;
	}
}
