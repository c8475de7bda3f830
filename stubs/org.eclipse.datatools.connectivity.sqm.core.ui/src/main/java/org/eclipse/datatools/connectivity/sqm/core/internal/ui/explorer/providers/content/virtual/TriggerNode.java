// Stand-in for DTP sqm.core.ui TriggerNode: the Data Source Explorer folder holding the triggers of a table.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

/**
 * Folder holding the triggers of a table; its parent is that owner.
 */
public class TriggerNode extends VirtualNode {

	public TriggerNode(String name, String displayName, Object parent) {
		super(name, displayName, parent);
	}
}
