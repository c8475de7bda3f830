// Stand-in for DTP connectivity.ui DataSourceExplorerView: the Data Source Explorer, a common navigator over the connection profiles.
package org.eclipse.datatools.connectivity.ui.dse.views;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.ui.navigator.CommonNavigator;

/**
 * The tree starts at the ProfileManager; content extensions bound to this viewer add the profiles and,
 * below a connected profile, its database objects. The navigator registers the context menu with the site,
 * so object contributions of other plug-ins appear on the tree's nodes.
 */
public class DataSourceExplorerView extends CommonNavigator {

	public static final String ID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator"; //$NON-NLS-1$

	@Override
	protected Object getInitialInput() {
		return ProfileManager.getInstance();
	}
}
