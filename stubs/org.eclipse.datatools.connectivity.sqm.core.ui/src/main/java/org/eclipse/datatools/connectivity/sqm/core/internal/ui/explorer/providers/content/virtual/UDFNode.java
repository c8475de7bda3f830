// Stand-in for DTP sqm.core.ui UDFNode: the Data Source Explorer folder holding the user-defined functions of a schema.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

/**
 * Folder holding the user-defined functions of a schema; its parent is that owner.
 */
public class UDFNode extends VirtualNode {

	public UDFNode(String name, String displayName, Object parent) {
		super(name, displayName, parent);
	}
}
