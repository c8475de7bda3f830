// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.IPlanParser: turns a raw plan into plan documents. Own code.
package org.eclipse.datatools.sqltools.plan;

public interface IPlanParser {
    IExecutionPlanDocument[] parsePlan(String rawPlan);
}
