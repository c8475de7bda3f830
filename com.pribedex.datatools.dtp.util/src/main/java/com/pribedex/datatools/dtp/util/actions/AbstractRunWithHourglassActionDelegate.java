package com.pribedex.datatools.dtp.util.actions;

import com.pribedex.datatools.dtp.dialogs.NotCalledFromUIThreadException;
import com.pribedex.datatools.dtp.dialogs.TeradataSQLExceptionDialog;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * 
 * This is an abstract class for actions that run their work with an
 * indication that the UI is 'busy' by means of an hourglass mouse pointer.
 * Also hosts some static utility methods for this purpose. Subclasses
 * override the abstract method doRun(IAction action) and put their run code
 * there; run(IAction action) wraps the call to doRun with the busy
 * indicator.
 * 
 */
public abstract class AbstractRunWithHourglassActionDelegate implements IObjectActionDelegate {

	public static final String SELECT = "SELECT"; //$NON-NLS-1$
	public static final String FROM = "FROM"; //$NON-NLS-1$
	public static final String ALTER = "ALTER"; //$NON-NLS-1$
	public static final String QUOTE = "\""; //$NON-NLS-1$
	public static final String TWO_QUOTES = "\"\""; //$NON-NLS-1$
	public static final char SPACE = ' '; //$NON-NLS-1$
	public static final char DOT = '.'; //$NON-NLS-1$
	public static final char OPEN_PAREN = '('; //$NON-NLS-1$
	public static final char CLOSE_PAREN = ')'; //$NON-NLS-1$
	public static final String DROP = "DROP"; //$NON-NLS-1$
	public static final String DATABASE = "DATABASE"; //$NON-NLS-1$
	public static final String TABLE = "TABLE"; //$NON-NLS-1$

	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.util"); //$NON-NLS-1$

	/**
	 * Final so that subclasses always run under the busy indicator. Their work goes in doRun,
	 * which runs synchronously on the calling thread.
	 */
	public final void run(final IAction action) {
		runWithHourglass(new Runnable() {
			public void run() {
				doRun(action);
			}

		});
	}

	/**
	 * Do run.
	 * 
	 * @param action
	 *            the action
	 */
	protected abstract void doRun(IAction action);

	/**
	 * The busy cursor is shown on the active workbench window's display. A new Shell is created
	 * only when there is no workbench.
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
	 * Returns a string that covers the name that is passwd an arg from double quotes or leading and trailing spaces.
	 * 
	 * @param nameToQuote the string to be quoted.
	 * @return  String the passed name quoted from double quotes or leading and trailing spaces.
	 */
	protected static String getQuotedName(String nameToQuote) {
		// double any embedded quotes.  any quotes can be handled inside of the quoted name
		return QUOTE + nameToQuote.replaceAll(QUOTE, TWO_QUOTES) + QUOTE;
	}

	/**
	 * Closes the passed statement. SQLException is trapped and ignored, log a
	 * warning.
	 * 
	 * @param statement
	 *            Statement to be closed.
	 */
	protected static void closeFinally(Statement statement) {
		closeFinally(null, statement);
	}

	/**
	 * Closes the passed ResultSet and Statement. SQLException is trapped and
	 * ignored, log a warning.
	 * 
	 * @param result
	 *            ResultSet, which must be closed before an associated statement
	 *            is closed.
	 * @param statement
	 *            Statement to be closed.
	 */
	protected static void closeFinally(ResultSet result, Statement statement) {
		// The result set is closed before the statement it belongs to.
		try {
			try {
				if (result != null) {
					result.close();
				}
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (SQLException se) {
			Object[] args = new Object[] { se.getMessage() };
			logger.error(Messages.AbstractRunWithHourglassActionDelegate_DTS0100, args);
		}
	}

	/**
	 * Opens the Teradata SQL Exception dialog to display the database error
	 * message.
	 * 
	 * @param sqle
	 *            Exception to be displayed.
	 * @param database
	 *            The database object with which the exception is associated.
	 */
	protected static final void handleSqlException(SQLException sqle, Database database) {
		Object[] args = new Object[] { sqle.getMessage() };
		logger.error(Messages.AbstractRunWithHourglassActionDelegate_DTS0101, args);
		// The dialog can only open on the UI thread. Off that thread the log entry above is the
		// only record of the error.
		try {
			TeradataSQLExceptionDialog dialog = new TeradataSQLExceptionDialog(
					sqle.getMessage());
			dialog.setDatabase(database);
			dialog.open();
		} catch (NotCalledFromUIThreadException ex) {
			// ignored; the error has already been logged
		}

	}
}
