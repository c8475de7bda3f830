// Stand-in for DTP connectivity.ui's ping job: Test Connection of the profile wizards and property pages.
package org.eclipse.datatools.connectivity.internal.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.ConnectionProfileConstants;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens and closes a connection through the profile type's ping factory on a transient profile built from
 * the given properties, and tells the user how it went.
 */
public final class ConnectionTester {

	private ConnectionTester() {
	}

	public static void test(Shell shell, final String providerId, final Properties props) {
		final Throwable[] error = new Throwable[1];
		try {
			new ProgressMonitorDialog(shell).run(true, false, monitor -> {
				monitor.beginTask(Messages.Ping_Running, IProgressMonitor.UNKNOWN);
				error[0] = ping(providerId, props);
				monitor.done();
			});
		} catch (InvocationTargetException e) {
			error[0] = e.getCause();
		} catch (InterruptedException e) {
			return;
		}
		if (error[0] == null) {
			MessageDialog.openInformation(shell, Messages.Ping_Title, Messages.Ping_Succeeded);
		} else {
			Throwable t = error[0];
			while (t.getCause() != null && t.getMessage() == null) {
				t = t.getCause();
			}
			MessageDialog.openError(shell, Messages.Ping_Title, NLS.bind(Messages.Ping_Failed, String.valueOf(t.getMessage())));
		}
	}

	/** @return null when the connection opened, else what went wrong */
	public static Throwable ping(String providerId, Properties props) {
		IConnectionProfile profile = null;
		try {
			profile = ProfileManager.getInstance().createTransientProfile(providerId, props);
			IConnection connection = profile.createConnection(ConnectionProfileConstants.PING_FACTORY_ID);
			Throwable failure = connection.getConnectException();
			if (failure == null && connection.getRawConnection() == null) {
				failure = new IllegalStateException(NLS.bind(Messages.Connect_Failed, profile.getName()));
			}
			connection.close();
			return failure;
		} catch (ConnectionProfileException e) {
			return e;
		} finally {
			if (profile != null) {
				ProfileManager.getInstance().deleteTransientProfile(profile);
			}
		}
	}
}
