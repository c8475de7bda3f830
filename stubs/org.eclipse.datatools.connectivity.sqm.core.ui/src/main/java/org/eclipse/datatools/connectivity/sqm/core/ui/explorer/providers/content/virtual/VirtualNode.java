// Stand-in for DTP sqm.core.ui VirtualNode: base class of the Data Source Explorer folder nodes.
package org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual;

import java.util.Objects;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;

/**
 * A folder under a model object. Folders are made anew whenever the tree asks for children, so two
 * folders of the same class, name and parent are equal; the tree then keeps their expansion state.
 */
public abstract class VirtualNode extends PlatformObject implements IVirtualNode {

	private final String name;
	private final String displayName;
	private final Object parent;

	public VirtualNode(String name, String displayName, Object parent) {
		this.name = name;
		this.displayName = displayName;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	/** Falls back to the name when no display name was given. */
	public String getDisplayName() {
		return displayName != null ? displayName : name;
	}

	public Object getParent() {
		return parent;
	}

	public String getGroupID() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(name, ((VirtualNode) o).name)
				&& Objects.equals(parent, ((VirtualNode) o).parent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass(), name, parent);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
