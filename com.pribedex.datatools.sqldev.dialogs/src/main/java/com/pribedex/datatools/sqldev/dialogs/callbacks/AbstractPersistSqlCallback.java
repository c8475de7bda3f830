package com.pribedex.datatools.sqldev.dialogs.callbacks;

import com.pribedex.datatools.sqldev.dialogs.ExceptionDialog;
import com.pribedex.datatools.sqldev.dialogs.MessageDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The running and saving that callbacks share. A subclass decides from the specifications which
 * connection and parent the SQL belongs to and calls doRunSql or doSaveSql.
 */
public abstract class AbstractPersistSqlCallback implements IPersistSqlCallback {

	private static final Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.sqldev.dialogs"); //$NON-NLS-1$

	/**
	 * Makes parentName the session's default database, so names the SQL leaves unqualified land
	 * there, and runs the SQL as one request. An error is shown to the user.
	 *
	 * @param parentName the database the SQL creates its objects in; empty or null keeps the
	 *            session's default database
	 * @return true when the SQL ran without error
	 */
	protected boolean doRunSql(Connection conn, String parentName, Shell shell, String sql) {
		if (conn == null) {
			logger.error(Messages.AbstractPersistSqlCallback_DTS0700);
			new MessageDialog(shell, Messages.AbstractPersistSqlCallback_0, Messages.AbstractPersistSqlCallback_1,
					MessageDialog.Severity.ERROR).open();
			return false;
		}
		Statement statement = null;
		try {
			statement = conn.createStatement();
			if (parentName != null && parentName.length() > 0) {
				statement.execute("DATABASE \"" + parentName.replace("\"", "\"\"") + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			statement.execute(sql);
			return true;
		} catch (SQLException e) {
			logger.error(Messages.AbstractPersistSqlCallback_DTS0701, new Object[] { e.getMessage() }, e);
			new ExceptionDialog(shell, e.getMessage(), e).open();
			return false;
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					logger.debug(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Asks for a file and writes the SQL to it in UTF-8.
	 *
	 * @return true when the SQL was written; false when the user cancelled or writing failed
	 */
	protected boolean doSaveSql(Shell shell, String sql) {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText(Messages.AbstractPersistSqlCallback_2);
		dialog.setFilterExtensions(new String[] { "*.sql", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		dialog.setOverwrite(true);
		String path = dialog.open();
		if (path == null) {
			return false;
		}
		try {
			Files.write(Paths.get(path), sql.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			logger.error(Messages.AbstractPersistSqlCallback_DTS0702, new Object[] { path }, e);
			new ExceptionDialog(shell, e.getMessage(), e).open();
			return false;
		}
	}
}
