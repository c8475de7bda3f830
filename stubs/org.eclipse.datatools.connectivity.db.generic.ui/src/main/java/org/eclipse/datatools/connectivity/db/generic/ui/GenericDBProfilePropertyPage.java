// Stand-in for DTP db.generic.ui GenericDBProfilePropertyPage: property page base of JDBC database profiles.
package org.eclipse.datatools.connectivity.db.generic.ui;

import org.eclipse.datatools.connectivity.ui.wizards.ProfileDetailsPropertyPage;

/**
 * A JDBC profile property page; subclasses name the driver category their driver combo lists.
 */
public abstract class GenericDBProfilePropertyPage extends ProfileDetailsPropertyPage {

	private String driverCategory;

	public void setDriverCategory(String category) {
		driverCategory = category;
	}
}
