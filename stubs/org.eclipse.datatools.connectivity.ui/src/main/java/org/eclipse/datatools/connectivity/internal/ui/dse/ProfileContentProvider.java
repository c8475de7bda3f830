// Stand-in for DTP connectivity.ui's Data Source Explorer content: the connection profiles of the ProfileManager.
package org.eclipse.datatools.connectivity.internal.ui.dse;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IProfileListener;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Root profiles under the ProfileManager; the tree is refreshed when profiles are added, changed or deleted.
 */
public class ProfileContentProvider implements ITreeContentProvider, IProfileListener {

	private StructuredViewer viewer;

	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		if (viewer == null && v instanceof StructuredViewer) {
			ProfileManager.getInstance().addProfileListener(this);
		}
		viewer = v instanceof StructuredViewer ? (StructuredViewer) v : null;
	}

	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public Object[] getChildren(Object element) {
		// The profiles are returned flat under the ProfileManager, while DTP's Data Source
		// Explorer groups them under category folders such as Database Connections.
		if (element instanceof ProfileManager) {
			return ((ProfileManager) element).getProfiles(false);
		}
		return new Object[0];
	}

	public Object getParent(Object element) {
		return element instanceof IConnectionProfile ? ProfileManager.getInstance() : null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof ProfileManager;
	}

	public void profileAdded(IConnectionProfile profile) {
		refresh(null);
	}

	public void profileDeleted(IConnectionProfile profile) {
		refresh(null);
	}

	public void profileChanged(IConnectionProfile profile) {
		refresh(profile);
	}

	private void refresh(final Object element) {
		final StructuredViewer v = viewer;
		if (v != null && !v.getControl().isDisposed()) {
			v.getControl().getDisplay().asyncExec(() -> {
				if (!v.getControl().isDisposed()) {
					if (element == null) {
						v.refresh();
					} else {
						v.refresh(element, true);
					}
				}
			});
		}
	}

	public void dispose() {
		ProfileManager.getInstance().removeProfileListener(this);
		viewer = null;
	}
}
