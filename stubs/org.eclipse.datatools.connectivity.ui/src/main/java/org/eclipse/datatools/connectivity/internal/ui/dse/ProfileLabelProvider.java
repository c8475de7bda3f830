// Stand-in for DTP connectivity.ui's Data Source Explorer labels: profile name and a connected/disconnected icon.
package org.eclipse.datatools.connectivity.internal.ui.dse;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ProfileLabelProvider extends LabelProvider {

	private static final String BUNDLE = "org.eclipse.datatools.connectivity.ui"; //$NON-NLS-1$

	private final LocalResourceManager resources = new LocalResourceManager(JFaceResources.getResources());

	@Override
	public String getText(Object element) {
		return element instanceof IConnectionProfile ? ((IConnectionProfile) element).getName() : null;
	}

	@Override
	public Image getImage(Object element) {
		if (!(element instanceof IConnectionProfile)) {
			return null;
		}
		String icon = ((IConnectionProfile) element).getConnectionState() == IConnectionProfile.CONNECTED_STATE
				? "icons/connected.gif" : "icons/profile.gif"; //$NON-NLS-1$ //$NON-NLS-2$
		return resources.createImage(AbstractUIPlugin.imageDescriptorFromPlugin(BUNDLE, icon));
	}

	@Override
	public void dispose() {
		resources.dispose();
		super.dispose();
	}
}
