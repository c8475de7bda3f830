/*
 * Bundles the plans to compare, the QCD access and the profile name for a plan comparison. Getters
 * return the stored references, so the plan list is shared with whoever passed it in.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;

import java.util.ArrayList;

public final class TeradataComparePlansDefinition {

	private ArrayList<ComparePlanWrapper> comparePlans;
	private QCDAccess qcdaccess;
	private String profileName;
	
	public TeradataComparePlansDefinition(ArrayList<ComparePlanWrapper> plans,
			QCDAccess theQcdaccess, String theProfileName) {
		comparePlans = plans;
		qcdaccess = theQcdaccess;
		profileName = theProfileName;
	}
	public ArrayList<ComparePlanWrapper> getComparePlans() {
		return comparePlans;
	}
	public QCDAccess getQcdaccess() {
		return qcdaccess;
	}
	public String getProfileName() {
		return profileName;
	}
	
	
}
