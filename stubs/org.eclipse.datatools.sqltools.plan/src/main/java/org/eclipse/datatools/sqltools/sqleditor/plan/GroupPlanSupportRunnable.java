// Stand-in for DTP's org.eclipse.datatools.sqltools.sqleditor.plan.GroupPlanSupportRunnable: the job an explain
// action schedules; it gets the plan job from the database's plan service, runs it to its end and then runs the
// action's post-run on the UI thread. Own code.
package org.eclipse.datatools.sqltools.sqleditor.plan;

import java.sql.Connection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.plan.IPlanService;
import org.eclipse.datatools.sqltools.plan.PlanRequest;
import org.eclipse.datatools.sqltools.plan.PlanSupportRunnable;
import org.eclipse.datatools.sqltools.plan.internal.PlanServiceRegistry;
import org.eclipse.swt.widgets.Display;

public class GroupPlanSupportRunnable extends Job {
    private final PlanRequest request;
    private final DatabaseIdentifier databaseIdentifier;
    private final Runnable postRun;
    private Connection connection;

    public GroupPlanSupportRunnable(PlanRequest request, DatabaseIdentifier databaseIdentifier, Runnable postRun) {
        super(request.getSql() == null ? "" : request.getSql().trim()); //$NON-NLS-1$
        this.request = request;
        this.databaseIdentifier = databaseIdentifier;
        this.postRun = postRun;
    }

    /** A connection the plan job starts with. */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    protected IStatus run(IProgressMonitor monitor) {
        IPlanService service = PlanServiceRegistry.getPlanService(request.getDatabaseDefinitionId());
        if (service == null) {
            return new Status(IStatus.ERROR, "org.eclipse.datatools.sqltools.plan", //$NON-NLS-1$
                "No execution plan service for " + request.getDatabaseDefinitionId()); //$NON-NLS-1$
        }
        PlanSupportRunnable planJob = service.createPlanSupportRunnable(request, databaseIdentifier.getProfileName(),
            databaseIdentifier.getDBname());
        planJob.setConnection(connection);
        planJob.schedule();
        try {
            planJob.join();
        } catch (InterruptedException e) {
            return Status.CANCEL_STATUS;
        }
        if (postRun != null) {
            Display.getDefault().asyncExec(postRun);
        }
        return Status.OK_STATUS;
    }
}
