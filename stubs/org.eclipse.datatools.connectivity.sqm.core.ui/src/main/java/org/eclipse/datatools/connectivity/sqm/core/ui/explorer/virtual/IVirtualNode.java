// Stand-in for DTP sqm.core.ui IVirtualNode: a folder in the Data Source Explorer tree that groups catalog objects.
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual;

/**
 * A folder node of the Data Source Explorer; it holds no model object itself, only a name and a parent.
 */
public interface IVirtualNode {

	/** @return the node's id, also used to tell two folders of one parent apart */
	String getName();

	/** @return the text shown in the tree */
	String getDisplayName();

	/** @return the model object (or node) the folder belongs to */
	Object getParent();

	/** @return the kind of objects the folder holds */
	String getGroupID();
}
