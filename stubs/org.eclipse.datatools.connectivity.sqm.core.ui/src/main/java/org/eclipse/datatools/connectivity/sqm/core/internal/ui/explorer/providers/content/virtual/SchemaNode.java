// Stand-in for DTP sqm.core.ui SchemaNode: the Data Source Explorer folder holding the schemas of a database.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;

/**
 * Folder holding the schemas of a database; its parent is that owner.
 */
public class SchemaNode extends VirtualNode {

	public SchemaNode(String name, String displayName, Object parent) {
		super(name, displayName, parent);
	}
}
