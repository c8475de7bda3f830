/*
 * Wraps a QCDAccess and takes the profile name from the database identifier of its QCD.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;

public final class TeradataExecutionPlansDefinition {

	private QCDAccess qcdaccess;
	
	private String profileName;
	
	public TeradataExecutionPlansDefinition(QCDAccess qcdaccess) {
		this.qcdaccess = qcdaccess;
		// Stays empty when qcdaccess, its QCD or the QCD's identifier is null; each level is
		// checked before the next one is read.
		this.profileName = "";

		if (qcdaccess != null) {
			if (qcdaccess.getQcd() != null) {
				if (qcdaccess.getQcd().getDbIdentifier() != null) {

					this.profileName = qcdaccess.getQcd().getDbIdentifier()
							.getProfileName();
				}
			}
		}
	}
	public QCDAccess getQcdaccess() {
		return qcdaccess;
	}
	
	public String getProfileName() {
		return profileName;
	}
}
