// Stand-in for DTP sqm.core.ui ILabelService: the icon and type name of a Data Source Explorer element.
package org.eclipse.datatools.connectivity.sqm.core.ui.services;

import org.eclipse.swt.graphics.Image;

public interface ILabelService {

	/** @return the icon of the element, shared (not to be disposed) */
	Image getIcon();

	/** @return the kind of the element, such as "Table" or the folder's name */
	String getName();
}
