// Stand-in for DTP's org.eclipse.datatools.sqltools.sqleditor.plan.BaseExplainAction: an action that asks the plan
// service of a database for the plan of some SQL, in the plan type the service's option currently names. Own code.
package org.eclipse.datatools.sqltools.sqleditor.plan;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.editor.ui.core.SQLToolsUIFacade;
import org.eclipse.datatools.sqltools.plan.IPlanService;
import org.eclipse.datatools.sqltools.plan.PlanRequest;
import org.eclipse.datatools.sqltools.sqleditor.internal.actions.BaseExecuteAction;

public abstract class BaseExplainAction extends BaseExecuteAction {
    protected PlanRequest _planRequest;
    /** A connection to explain on; null lets the plan job open its own. */
    protected Connection _conn;

    public void run() {
        String sql = getSQLStatements();
        DatabaseIdentifier id = getDatabaseIdentifier();
        if (id == null || sql == null) {
            return;
        }
        IPlanService service = SQLToolsUIFacade.getPlanService(id);
        int planType = service == null || service.getPlanOption() == null ? 0 : service.getPlanOption().getCurrentType();
        String definitionId = SQLToolsFacade.getConfigurationByProfileName(id.getProfileName())
            .getDatabaseVendorDefinitionId().toString();
        _planRequest = createPlanRequest(sql, definitionId, planType, PlanRequest.VIEW_PLAN);
        GroupPlanSupportRunnable job = createGroupPlanSupportRunnable(_planRequest, id);
        if (_conn != null) {
            job.setConnection(_conn);
        }
        job.setUser(true);
        job.schedule();
    }

    protected PlanRequest createPlanRequest(String sql, String databaseDefinitionId, int planType, int mode) {
        return new PlanRequest(sql, databaseDefinitionId, planType, mode);
    }

    protected GroupPlanSupportRunnable createGroupPlanSupportRunnable(PlanRequest request,
        DatabaseIdentifier databaseIdentifier) {
        return new GroupPlanSupportRunnable(request, databaseIdentifier, getPostRun());
    }

    /** Closes the connection the action explained on, if it had one. */
    protected void handleEnd(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                // already closed
            }
        }
    }
}
