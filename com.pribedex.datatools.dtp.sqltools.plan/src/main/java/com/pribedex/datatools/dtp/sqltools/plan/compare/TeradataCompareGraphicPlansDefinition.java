/*
 * Holds what a graphical plan comparison needs: the plans, the QCD access, the profile name and a
 * list of parent objects. Getters return the stored references, not copies, so callers share the
 * plan list and parent list.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;

import java.util.ArrayList;
import java.util.List;

public final class TeradataCompareGraphicPlansDefinition {

	private ArrayList<ComparePlanWrapper> comparePlans;
	private QCDAccess qcdaccess;
	private String profileName;
	private List parentObjectList = new ArrayList();
	
	public TeradataCompareGraphicPlansDefinition(ArrayList<ComparePlanWrapper> plans,
			QCDAccess theQcdaccess, String theProfileName, Object theParent) {
		comparePlans = plans;
		qcdaccess = theQcdaccess;
		profileName = theProfileName;
		// The list starts with this parent as its only entry, even when the parent is null.
		parentObjectList.add(theParent);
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
	
	public List getParentList() {
		return parentObjectList;
	}
}
