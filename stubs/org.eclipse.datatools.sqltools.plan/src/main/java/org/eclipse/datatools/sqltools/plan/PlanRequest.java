// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.PlanRequest: the SQL to explain, the database definition
// (product_version) whose plan service explains it, the plan type and the mode. Own code.
package org.eclipse.datatools.sqltools.plan;

public class PlanRequest {
    /** Mode of a plan asked for from an explain action. */
    public static final int VIEW_PLAN = 1;

    private final String sql;
    private final String databaseDefinitionId;
    private final int planType;
    private final int mode;
    private final long time = System.currentTimeMillis();

    public PlanRequest(String sql, String databaseDefinitionId, int planType, int mode) {
        this.sql = sql;
        this.databaseDefinitionId = databaseDefinitionId;
        this.planType = planType;
        this.mode = mode;
    }

    public String getSql() {
        return sql;
    }

    public String getDatabaseDefinitionId() {
        return databaseDefinitionId;
    }

    public int getPlanType() {
        return planType;
    }

    public int getMode() {
        return mode;
    }

    public long getTime() {
        return time;
    }
}
