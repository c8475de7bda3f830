// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.IPlanService: what a database contributes on the
// extension point org.eclipse.datatools.sqltools.plan.planService. Own code.
package org.eclipse.datatools.sqltools.plan;

public interface IPlanService {
    IPlanOption getPlanOption();

    IPlanParser getPlanParser();

    IPlanDrawer getPlanDrawer();

    /** The job that fetches the plan of the request from the given profile and database. */
    PlanSupportRunnable createPlanSupportRunnable(PlanRequest request, String profileName, String dbName);
}
