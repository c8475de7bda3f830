// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument: one parsed plan. Own code.
package org.eclipse.datatools.sqltools.plan;

public interface IExecutionPlanDocument {
    String getName();
}
