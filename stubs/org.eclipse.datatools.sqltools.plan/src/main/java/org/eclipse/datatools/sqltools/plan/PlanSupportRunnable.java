// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.PlanSupportRunnable: the job a plan service gives to fetch
// one plan; subclasses run the database's explain statement and report to the plan view through EPVFacade. Own code.
package org.eclipse.datatools.sqltools.plan;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.core.runtime.jobs.Job;

public abstract class PlanSupportRunnable extends Job {
    protected PlanRequest _request;
    protected String _profileName;
    protected String _dbName;
    protected Connection _conn;
    protected Statement _stmt;
    /** The plan as the database gave it; what the plan view shows as text and hands to the parser. */
    protected String _rawPlanString;

    public PlanSupportRunnable() {
        super(Messages.PlanSupportRunnable_name);
    }

    public PlanSupportRunnable(PlanRequest request, String profileName, String dbName) {
        this();
        _request = request;
        _profileName = profileName;
        _dbName = dbName;
    }

    /** A connection the job starts with; implementations may open their own instead. */
    public void setConnection(Connection connection) {
        _conn = connection;
    }

    public PlanRequest getRequest() {
        return _request;
    }

    protected abstract Statement prepareStatement(Connection connection) throws SQLException;

    protected abstract String explainPlan(Statement statement) throws SQLException;

    /** Hands the raw plan to the plan view. */
    protected void handleSuccess() {
        EPVFacade.getInstance().planSucceeded(_request, _rawPlanString);
    }

    /** Closes the statement and the connection. */
    protected void handleEnd(Connection connection, Statement statement) {
        try {
            if (statement != null) {
                statement.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            // already closed
        }
    }
}
