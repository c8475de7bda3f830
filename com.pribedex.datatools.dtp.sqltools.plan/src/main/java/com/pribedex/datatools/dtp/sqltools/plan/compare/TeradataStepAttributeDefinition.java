/*
 * Carries the plans, the steps chosen for comparison, the profile name and the QCD access for a
 * step-attribute comparison.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;

import java.util.ArrayList;

public final class TeradataStepAttributeDefinition {

	private float[] selectedSteps;
	private ArrayList<ComparePlanWrapper> comparePlans;
	private String profileName;
	private QCDAccess qcdaccess;
	
	public TeradataStepAttributeDefinition(ArrayList<ComparePlanWrapper> plans, float[] stepsToCompare, String theProfileName,
			QCDAccess theQcdAccess) {
		comparePlans = plans;
		// The step array is cloned here and again in getSelectedSteps, so neither the caller nor a
		// reader can change the stored steps; a null array throws NullPointerException.
		selectedSteps = stepsToCompare.clone();
		profileName = theProfileName;
		qcdaccess = theQcdAccess;
	}

	public float[] getSelectedSteps() {
		return selectedSteps.clone();
	}
	public ArrayList<ComparePlanWrapper> getComparePlans() {
		return comparePlans;
	}
	
	public String getProfileName() {
		return profileName;
	}
	
	public QCDAccess getQcdaccess() {
		return qcdaccess;
	}
}
