// Stand-in for DTP's Refresh of the Data Source Explorer: context menu and F5 on catalog objects and their folders.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.actions;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.Messages;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonMenuConstants;

/**
 * Refresh calls refresh() on each selected catalog object, or on the catalog object a selected folder belongs to; the
 * objects tell DTP's RefreshManager, which the catalog tree follows.
 */
public class RefreshActionProvider extends CommonActionProvider {

	private final Action refresh = new Action(Messages.Refresh_Action) {
		public void run() {
			for (ICatalogObject o : selectedObjects()) {
				o.refresh();
			}
		}
	};

	{
		refresh.setActionDefinitionId("org.eclipse.ui.file.refresh"); //$NON-NLS-1$
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		if (!selectedObjects().isEmpty()) {
			menu.appendToGroup(ICommonMenuConstants.GROUP_BUILD, refresh);
		}
	}

	@Override
	public void fillActionBars(IActionBars bars) {
		refresh.setEnabled(!selectedObjects().isEmpty());
		bars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), refresh);
	}

	private Set<ICatalogObject> selectedObjects() {
		Set<ICatalogObject> objects = new LinkedHashSet<>();
		if (getContext() != null && getContext().getSelection() instanceof IStructuredSelection) {
			for (Object o : ((IStructuredSelection) getContext().getSelection()).toList()) {
				while (o instanceof IVirtualNode) {
					o = ((IVirtualNode) o).getParent();
				}
				if (o instanceof ICatalogObject) {
					objects.add((ICatalogObject) o);
				}
			}
		}
		return objects;
	}
}
