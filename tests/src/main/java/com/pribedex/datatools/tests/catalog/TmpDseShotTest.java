package com.pribedex.datatools.tests.catalog;

import java.util.Properties;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.Test;

public class TmpDseShotTest {
	@Test
	public void shot() throws Exception {
		System.setProperty("terajdbc.init", "/work/main/stubs/terajdbc/sample/sample.sql");
		Properties p = new Properties();
		p.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", DriverManager.getInstance()
				.getDriverInstancesByTemplate("com.pribedex.datatools.dtp.connectivity.db.teradata.driverTemplate")[0].getId());
		p.setProperty("org.eclipse.datatools.connectivity.db.URL", "jdbc:teradata://dsesample");
		p.setProperty("org.eclipse.datatools.connectivity.db.username", "DBC");
		p.setProperty("org.eclipse.datatools.connectivity.db.password", "dbc");
		p.setProperty("org.eclipse.datatools.connectivity.db.savePWD", "true");
		p.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", "");
		p.setProperty("org.eclipse.datatools.connectivity.db.vendor", "Teradata");
		p.setProperty("org.eclipse.datatools.connectivity.db.version", "13.10");
		IConnectionProfile profile = ProfileManager.getInstance().createProfile("Sample", "",
				"com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile", p);
		System.out.println("connect " + profile.connect());
		Display.getDefault().syncExec(() -> {
			try {
				CommonNavigator nav = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.showView("org.eclipse.datatools.connectivity.DataSourceExplorerNavigator");
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().setPartState(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getReference(nav), 1);
				nav.getSite().getShell().setBounds(0, 0, 1400, 1000);
				nav.getCommonViewer().expandToLevel(4);
				org.eclipse.jface.viewers.TreeViewer v = nav.getCommonViewer();
				Object sample = null;
				for (org.eclipse.swt.widgets.TreeItem it : v.getTree().getItems()[0].getItems()[0].getItems()[0].getItems()) {
					if (it.getText().equals(System.getProperty("shot.schema", "sample"))) sample = it.getData();
				}
				v.expandToLevel(sample, org.eclipse.jface.viewers.AbstractTreeViewer.ALL_LEVELS);
				v.getTree().setTopItem(v.getTree().getItems()[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		System.out.println("READY");
		Thread.sleep(60000);
		profile.disconnect();
		ProfileManager.getInstance().deleteProfile(profile);
	}
}
