package com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual;

import com.pribedex.datatools.dtp.catalog.ITeradataConstants;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPlugin;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.ui.IActionFilter;

/**
 * The folder which contains Teradata Macros in the Data Source Explorer.
 * 
 */
public final class MacroFolder extends VirtualNode implements IMacroFolder,
		ITeradataConstants, IActionFilter {

	/**
	 * Create a Macros folder.
	 *  
	 * @param id
	 *            The id of this virtual node.
	 * @param displayName
	 *            The display name of this virtual node.
	 * @param associatedReference
	 *            The parent which contains this virtual node.
	 */
	public MacroFolder(final String id, final String displayName,
			final Object associatedReference) {
		super(id, displayName, associatedReference);
	}

	/**
	 * @see IVirtualNode#getGroupID()
	 */
	@Override
	public String getGroupID() {
		// This group ID marks the node as the Teradata Macro folder. It differs from the index
		// folder's ID.
		return "teradata.Macro"; //$NON-NLS-1$
	}

	/**
	 * @see IActionFilter#testAttribute(java.lang.Object, java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public boolean testAttribute(Object target, String name, String value) {
		// The plugin is looked up before the type check and is used only by the checks below.
		TeradataCatalogPlugin thePlugin = TeradataCatalogPlugin.getDefault();

		// Only a Macro folder target answers these attributes. Any other target, name or value
		// yields false.
		if (target instanceof MacroFolder) {

			// method will determine the state of the Teradata View
			if ("canUseTeradataView".equals(name) && "true".equals(value)) { //$NON-NLS-1$ //$NON-NLS-2$
				// The Teradata view action is offered only while that view is closed and exactly
				// one item is selected in the Data Source Explorer.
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
