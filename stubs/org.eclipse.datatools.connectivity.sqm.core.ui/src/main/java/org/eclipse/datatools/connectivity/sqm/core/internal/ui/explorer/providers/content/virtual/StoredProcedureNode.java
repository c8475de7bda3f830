// Stand-in for DTP sqm.core.ui StoredProcedureNode: the Data Source Explorer folder holding the stored procedures of a schema.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

/**
 * Folder holding the stored procedures of a schema; its parent is that owner.
 */
public class StoredProcedureNode extends VirtualNode {

	public StoredProcedureNode(String name, String displayName, Object parent) {
		super(name, displayName, parent);
	}
}
