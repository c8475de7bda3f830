/*
 * Group plan job for Teradata that adds no behaviour of its own: its constructor passes the
 * request, database identifier and post-run callback straight to GroupPlanSupportRunnable.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.plan.PlanRequest;
import org.eclipse.datatools.sqltools.sqleditor.plan.GroupPlanSupportRunnable;

public class TeradataGroupPlanSupportRunnable extends GroupPlanSupportRunnable {

    public TeradataGroupPlanSupportRunnable(PlanRequest request,
            DatabaseIdentifier dbId, Runnable postRun) {
        super(request, dbId, postRun);
    }

}
