package com.pribedex.datatools.dtp.sqltools.plan;

/**
 * class for storing info about a Query that was EXPLAINED
 *
 */
public class QCDPlan {
    /**
     * The id, name and text are fixed at construction; only the statistics flag can change later.
     */
    private int queryId;
    private String queryName = null;
    private String queryText = null;
    //true if this plan contains Statistical info
    private boolean statsAvailable = false;

    public QCDPlan(int queryId, String queryName, String queryText) {
        this.queryId = queryId;
        this.queryName = queryName;
        this.queryText = queryText;
    }

    public final int getQueryId() {
        return this.queryId;
    }

    public final String getQueryName() {
        return this.queryName;
    }

    public final String getQueryText() {
        return this.queryText;
    }

    /**
     * The flag starts false and is reported by containsStats.
     */
    public final void setStatsAvailable(boolean flag) {
        this.statsAvailable = flag;
    }

    public final boolean containsStats() {
        return this.statsAvailable;
    }

}
