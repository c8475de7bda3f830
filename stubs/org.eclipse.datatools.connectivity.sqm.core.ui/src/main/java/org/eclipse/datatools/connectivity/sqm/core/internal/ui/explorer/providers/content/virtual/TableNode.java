// Stand-in for DTP sqm.core.ui TableNode: the Data Source Explorer folder holding the tables of a schema.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

/**
 * Folder holding the tables of a schema; its parent is that owner.
 */
public class TableNode extends VirtualNode {

	public TableNode(String name, String displayName, Object parent) {
		super(name, displayName, parent);
	}
}
