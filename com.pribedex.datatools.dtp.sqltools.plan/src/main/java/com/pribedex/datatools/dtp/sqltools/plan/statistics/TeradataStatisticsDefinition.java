package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;

/**
 * Entity class describes a statistics definition.
 * 
 * 
 */
public final class TeradataStatisticsDefinition {
    /**
     * Pairs a query id with its QCD access. The profile name is captured once, when the object is
     * constructed.
     */
    private QCDAccess qcdaccess;

    private String profileName;

    private int queryId;

    /**
     * Constructs definition from parameters.
     * 
     * @param theQueryId
     * @param theQcdaccess
     */
    public TeradataStatisticsDefinition(int theQueryId, QCDAccess theQcdaccess) {
        this.qcdaccess = theQcdaccess;
        // Stays empty unless the access, its QCD and the identifier are all non-null. Otherwise
        // the identifier's profile name is copied here, so later changes are not seen.
        profileName = ""; //$NON-NLS-1$
        if (theQcdaccess != null && theQcdaccess.getQcd() != null && theQcdaccess.getQcd().getDbIdentifier() != null) {
            profileName = theQcdaccess.getQcd().getDbIdentifier().getProfileName();
        }
        this.queryId = theQueryId;
    }

    /**
     * @return Returns the qcdaccess.
     */
    public QCDAccess getQcdaccess() {
        return qcdaccess;
    }

    /**
     * @return Returns the profileName.
     */
    public String getProfileName() {
        return profileName;
    }

    /**
     * @return Returns the queryId.
     */
    public int getQueryId() {
        return queryId;
    }
}
