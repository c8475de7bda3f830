package com.pribedex.eclipse.datatools.sqltools.editor.core.result;

import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.ResultsViewAPI;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;

/**
 * A job that runs SQL on a connection and reports every result set, update count and error to the
 * results API that serves its command ({@link ResultsViewAPI#getInstance(OperationCommand)}).
 * Without a connection given, one is opened on the profile and closed at the end. Subclasses run
 * several statements by overriding {@link #runStatements}, reporting each with {@link #execute}.
 */
public class ResultSupportRunnable extends Job {

    private static final String CONNECTION_FACTORY = "java.sql.Connection"; //$NON-NLS-1$

    protected final String _sql;
    protected final String _profileName;
    protected final String _databaseName;
    protected final String _consumerName;
    protected Connection _connection;
    private final boolean closeConnection;
    private IConnection profileConnection;
    private volatile Statement statement;
    private OperationCommand operationCommand;

    /**
     * @param conn the connection to run on, or null to open one on the profile
     * @param closeCon whether to close conn when done
     * @param consumerName put into the operation command
     */
    public ResultSupportRunnable(Connection conn, String sql, boolean closeCon, String profileName,
            String databaseName, String consumerName) {
        super(sql == null ? "" : sql); //$NON-NLS-1$
        _connection = conn;
        _sql = sql;
        closeConnection = closeCon;
        _profileName = profileName;
        _databaseName = databaseName;
        _consumerName = consumerName;
    }

    public synchronized OperationCommand getOperationCommand() {
        if (operationCommand == null) {
            operationCommand = createOperationCommand();
        }
        return operationCommand;
    }

    /** An execute command showing the SQL. */
    protected OperationCommand createOperationCommand() {
        return new OperationCommand(OperationCommand.ACTION_EXECUTE, _sql, _consumerName, _profileName, _databaseName);
    }

    protected IResultsViewAPI getResultsViewAPI() {
        return ResultsViewAPI.getInstance(getOperationCommand());
    }

    /** Cancels the job and the statement running. */
    protected Runnable getTerminateHandler() {
        return () -> {
            cancel();
            Statement stmt = statement;
            if (stmt != null) {
                try {
                    stmt.cancel();
                } catch (SQLException e) {
                    // the statement has ended
                }
            }
        };
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        OperationCommand cmd = getOperationCommand();
        IResultsViewAPI api = getResultsViewAPI();
        api.createNewInstance(cmd, getTerminateHandler());
        api.updateStatus(cmd, OperationCommand.STATUS_RUNNING);
        long start = System.currentTimeMillis();
        int status;
        try {
            status = runStatements(getConnection(), monitor);
        } catch (SQLException | RuntimeException e) {
            api.appendThrowable(cmd, e);
            status = monitor.isCanceled() ? OperationCommand.STATUS_TERMINATED : OperationCommand.STATUS_FAILED;
        } finally {
            releaseConnection();
        }
        api.saveElapseTime(cmd, System.currentTimeMillis() - start);
        api.updateStatus(cmd, status);
        return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
    }

    /**
     * Runs the SQL of this job; returns the final status of its command.
     */
    protected int runStatements(Connection conn, IProgressMonitor monitor) throws SQLException {
        execute(conn, _sql, getOperationCommand());
        return monitor.isCanceled() ? OperationCommand.STATUS_TERMINATED : OperationCommand.STATUS_SUCCEEDED;
    }

    /** Runs one statement and reports its results under cmd. */
    protected void execute(Connection conn, String sql, OperationCommand cmd) throws SQLException {
        Statement stmt = conn.createStatement();
        statement = stmt;
        try {
            loopThroughResults(stmt, stmt.execute(sql), cmd);
        } finally {
            statement = null;
            stmt.close();
        }
    }

    /**
     * Reports each result of an executed statement: result sets and update counts in order, then
     * its warnings as plain messages.
     */
    protected void loopThroughResults(Statement stmt, boolean moreResult, OperationCommand cmd) throws SQLException {
        IResultsViewAPI api = getResultsViewAPI();
        while (true) {
            if (moreResult) {
                try (ResultSet rs = stmt.getResultSet()) {
                    api.appendResultSet(cmd, rs);
                }
            } else {
                int count = stmt.getUpdateCount();
                if (count == -1) {
                    break;
                }
                api.appendUpdateCountMessage(cmd, count);
            }
            moreResult = stmt.getMoreResults();
        }
        for (SQLException w = stmt.getWarnings(); w != null; w = w.getNextException()) {
            api.appendPlainMessage(cmd, w.getMessage());
        }
    }

    /** The given connection, or a new one on the profile. */
    protected Connection getConnection() throws SQLException {
        if (_connection == null) {
            IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(_profileName);
            if (profile == null) {
                throw new SQLException(_profileName);
            }
            profileConnection = profile.createConnection(CONNECTION_FACTORY);
            if (profileConnection.getConnectException() != null) {
                throw new SQLException(profileConnection.getConnectException().getMessage(),
                        profileConnection.getConnectException());
            }
            _connection = (Connection) profileConnection.getRawConnection();
        }
        return _connection;
    }

    private void releaseConnection() {
        try {
            if (profileConnection != null) {
                profileConnection.close();
                profileConnection = null;
                _connection = null;
            } else if (closeConnection && _connection != null) {
                _connection.close();
            }
        } catch (SQLException e) {
            // closing is best effort
        }
    }
}
