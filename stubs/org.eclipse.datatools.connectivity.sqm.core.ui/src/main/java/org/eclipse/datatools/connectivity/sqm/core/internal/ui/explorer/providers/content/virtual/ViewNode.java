// Stand-in for DTP sqm.core.ui ViewNode: the Data Source Explorer folder holding the views of a schema.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

/**
 * Folder holding the views of a schema; its parent is that owner.
 */
public class ViewNode extends VirtualNode {

	public ViewNode(String name, String displayName, Object parent) {
		super(name, displayName, parent);
	}
}
