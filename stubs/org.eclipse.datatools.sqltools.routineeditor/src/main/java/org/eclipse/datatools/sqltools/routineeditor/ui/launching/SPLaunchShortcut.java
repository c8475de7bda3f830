// Stand-in for DTP's org.eclipse.datatools.sqltools.routineeditor.ui.launching.SPLaunchShortcut: the saved launch
// configuration of a routine, made on first use. Own code; only the member this repository calls.
package org.eclipse.datatools.sqltools.routineeditor.ui.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

public final class SPLaunchShortcut {
    public static final String TYPE_ID = "org.eclipse.datatools.sqltools.routineeditor.launching.routine"; //$NON-NLS-1$
    public static final String PROFILE = "org.eclipse.datatools.sqltools.routineeditor.profile"; //$NON-NLS-1$
    public static final String DATABASE = "org.eclipse.datatools.sqltools.routineeditor.database"; //$NON-NLS-1$
    public static final String ROUTINE = "org.eclipse.datatools.sqltools.routineeditor.routine"; //$NON-NLS-1$

    private SPLaunchShortcut() {
    }

    /** The configuration kept for the routine (one per routine and mode); null when it cannot be made. */
    public static ILaunchConfiguration getLaunchConfiguration(ProcIdentifier proc, String mode) {
        ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
        ILaunchConfigurationType type = manager.getLaunchConfigurationType(TYPE_ID);
        DatabaseIdentifier id = proc.getDatabaseIdentifier();
        String routine = proc.getCallableString(false);
        try {
            for (ILaunchConfiguration c : manager.getLaunchConfigurations(type)) {
                if (id.getProfileName().equals(c.getAttribute(PROFILE, "")) && routine.equals(c.getAttribute(ROUTINE, "")) //$NON-NLS-1$ //$NON-NLS-2$
                    && mode.equals(c.getAttribute("mode", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
                    return c;
                }
            }
            ILaunchConfigurationWorkingCopy wc = type.newInstance(null,
                manager.generateLaunchConfigurationName(id.getProfileName() + " " + routine)); //$NON-NLS-1$
            wc.setAttribute(PROFILE, id.getProfileName());
            wc.setAttribute(DATABASE, id.getDBname());
            wc.setAttribute(ROUTINE, routine);
            wc.setAttribute("mode", mode); //$NON-NLS-1$
            return wc.doSave();
        } catch (CoreException e) {
            ILog.of(SPLaunchShortcut.class).log(e.getStatus());
            return null;
        }
    }
}
