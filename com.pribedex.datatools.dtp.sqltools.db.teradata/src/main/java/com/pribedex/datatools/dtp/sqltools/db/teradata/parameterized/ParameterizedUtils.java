/*
 * Asks for, and keeps track of, the values of parameter markers in a script. The descriptors come
 * from parsed marker information, and each value list starts out all null. An unsaved launch
 * configuration carries the profile and database while LaunchUI asks the user for values. When the
 * user runs again, the values used last time are handed back to the same dialog. All the members
 * are static helpers that return null when there is nothing to run or when a step fails, and
 * callers treat null as a stop.
 */
package com.pribedex.datatools.dtp.sqltools.db.teradata.parameterized;

import com.pribedex.datatools.dtp.sqltools.db.teradata.Messages;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterInformation;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterInformationException;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLInformation;
import com.pribedex.eclipse.datatools.sqltools.result.Parameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;
import org.eclipse.datatools.sqltools.routineeditor.ui.launching.LaunchUI;
import org.eclipse.datatools.sqltools.routineeditor.ui.launching.SPLaunchShortcut;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;

/**
 * Asking for the values of parameter markers.
 */
public final class ParameterizedUtils {

    /**
     * A holder of static helpers only, so it has no instances.
     */
    private ParameterizedUtils() {
    }

    /** The descriptors of the markers; null, after telling the user, when there are none. */
    public static ParameterDescriptor[] getParameterDescriptors(ParameterizedSQLInformation info, Shell shell,
            DatabaseIdentifier databaseIdentifier) {
        // These descriptors come from the parsed marker information.
        ParameterDescriptor[] pds = info.getParameterDescriptors();
        // An empty array means the script has no markers. The user is told so, and the null return
        // tells the caller not to open the value dialog.
        if (pds.length == 0) {
            MessageDialog.openInformation(shell, Messages.ParameterizedUtils_title, Messages.ParameterizedUtils_noParameters);
            return null;
        }
        return pds;
    }

    /** No value yet (SQL NULL) for each parameter. */
    public static List makeInitialValues(ParameterDescriptor[] pds) {
        // The list has exactly one null per descriptor, in descriptor order, so index i holds the
        // value of marker i.
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < pds.length; i++) {
            values.add(null);
        }
        return values;
    }

    /** An unsaved launch configuration for the profile, to carry values while they are asked for. */
    public static ILaunchConfiguration getDummyLaunchConfiguration(DatabaseIdentifier databaseIdentifier) {
        try {
            // The working copy is named after the profile. Because it is never saved, it only
            // carries the profile and database attributes for the dialog.
            ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
                .getLaunchConfigurationType(SPLaunchShortcut.TYPE_ID).newInstance(null, databaseIdentifier.getProfileName());
            wc.setAttribute(SPLaunchShortcut.PROFILE, databaseIdentifier.getProfileName());
            wc.setAttribute(SPLaunchShortcut.DATABASE, databaseIdentifier.getDBname());
            return wc;
        } catch (CoreException e) {
            // When the configuration cannot be created, null is passed on in its place.
            return null;
        }
    }

    /** Named after its marker, else "Parameter n" (index is 0-based). */
    public static ParameterDescriptor generateParameterDescriptor(ParameterInformation info,
            DatabaseIdentifier databaseIdentifier, int index) {
        // A marker that has no name of its own is numbered from one: index 0 gives the message
        // bound with 1, index 2 gives it bound with 3.
        String name = info.getName() != null ? info.getName()
            : NLS.bind(Messages.ParameterizedUtils_parameterName, Integer.valueOf(index + 1));
        return new ParameterDescriptor(name, info.getSqlType(), info.getTypeName());
    }

    /** Asks again, starting from the values used last time; null when cancelled. */
    public static List getNewValues(Shell shell, List<Parameter> parameters, ParameterDescriptor[] pds,
            DatabaseIdentifier databaseIdentifier) {
        // The last values are taken in the order of the parameters shown with the previous
        // results, so they line up with pds.
        List<String> values = new ArrayList<String>();
        for (Parameter parameter : parameters) {
            values.add(parameter.getParamValue());
        }
        // No launch configuration is passed on this second ask.
        return LaunchUI.configParameter(shell, pds, values, false, null);
    }

    public static void displayParameterInformationExceptionMessage(Shell shell, ParameterInformationException e) {
        // The exception message goes to the user as given, under the parameters title.
        MessageDialog.openError(shell, Messages.ParameterizedUtils_title, e.getMessage());
    }
}
