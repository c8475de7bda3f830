package com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual;

import com.pribedex.datatools.dtp.catalog.ITeradataConstants;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPlugin;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.ui.IActionFilter;

/**
 * The folder which contains Teradata Indexes in the Data Source Explorer.
 * 
 */
public final class SchemaIndexFolder extends VirtualNode implements
		ISchemaIndexFolder, ITeradataConstants, IActionFilter {

	/**
	 * Create a SchemaIndexFolder object.
	 * 
	 * @param id
	 *            the ID of this virtual node. 
	 * @param displayName
	 *            the display name of the virtual node
	 * @param associatedReference
	 *            the parent of this virtual node
	 */
	public SchemaIndexFolder(final String id, final String displayName,
			final Object associatedReference) {
		super(id, displayName, associatedReference);
	}

	/**
	 * @see IVirtualNode#getGroupID()
	 */
	@Override
	public String getGroupID() {
		// This folder reuses the core SQL index group ID instead of a Teradata-specific one.
		return "core.sql.constraints.Index"; //$NON-NLS-1$
	}

	/**
	 * @see IActionFilter#testAttribute(java.lang.Object, java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public boolean testAttribute(Object target, String name, String value) {

		// The lookup happens before the type check, so it runs even when the target is not an
		// index folder.
		TeradataCatalogPlugin thePlugin = TeradataCatalogPlugin.getDefault();

		// Only an index folder target answers these attributes, and any unmatched name or value
		// returns false.
		if (target instanceof SchemaIndexFolder) {
			// method will determine the state of the Teradata View
			if ("canUseTeradataView".equals(name) && "true".equals(value)) { //$NON-NLS-1$ //$NON-NLS-2$
				// The action is allowed only when the Teradata view is not showing and exactly one
				// Data Source Explorer item is selected.
				if (thePlugin.isTeradataViewShowing()
						|| !thePlugin.isOneItemSelectedInDSE()) {
					return false;
				}
				return true;
			}
			if ("openTeradataCompareView".equals(name) && "true".equals(value)) { //$NON-NLS-1$ //$NON-NLS-2$
				// available only while the compare view is not showing
				return !thePlugin.isTeradataCompareViewShowing();
			}
		}

		// if we come here, then we either have the wrong node type,
		// or no node type
		return false;
	}

}
