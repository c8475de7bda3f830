/*
 * Supplies the Teradata parts of the plan framework: the shared plan option, a parser that turns
 * plans into trees, a Teradata plan job built from profile and database names, and the tree
 * drawer. The parser and drawer are new objects on each call, while the option is always the
 * single shared instance.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.plan.IPlanDrawer;
import org.eclipse.datatools.sqltools.plan.IPlanOption;
import org.eclipse.datatools.sqltools.plan.IPlanParser;
import org.eclipse.datatools.sqltools.plan.PlanRequest;
import org.eclipse.datatools.sqltools.plan.PlanService;
import org.eclipse.datatools.sqltools.plan.PlanSupportRunnable;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanDrawer;

public final class TeradataPlanService extends PlanService
{
    
    public TeradataPlanService()
    {
    }

public IPlanOption getPlanOption()
{
    return TeradataPlanOption.INSTANCE;
}

public IPlanParser getPlanParser(){
	return new TeradataPlanParser();
}

public PlanSupportRunnable createPlanSupportRunnable(PlanRequest request, String profileName, String dbName)
{
    return new TeradataPlanSupportRunnable(request, new DatabaseIdentifier(profileName, dbName));
}

public IPlanDrawer getPlanDrawer(){
	return new TreePlanDrawer();
}
}
