/*
 * Callback given the property service and Java project after a .classpath change.
 */
package com.pribedex.datatools.teradataproject.wizards;

import com.pribedex.datatools.teradataproject.services.TeradataPrjPropService;

import org.eclipse.jdt.core.IJavaProject;

public interface UpdateSourceProperties {

	public void update(TeradataPrjPropService propService, IJavaProject jproject);
	
}
