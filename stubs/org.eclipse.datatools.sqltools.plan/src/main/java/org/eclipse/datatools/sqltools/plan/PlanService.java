// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.PlanService: base class of the plan services that
// databases register. Own code.
package org.eclipse.datatools.sqltools.plan;

public abstract class PlanService implements IPlanService {
}
