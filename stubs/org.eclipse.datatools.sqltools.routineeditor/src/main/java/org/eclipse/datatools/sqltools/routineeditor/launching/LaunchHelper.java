// Stand-in for DTP's org.eclipse.datatools.sqltools.routineeditor.launching.LaunchHelper: a routine's parameters
// (from the JDBC metadata of its database) and the values a launch configuration keeps for them. Own code.
package org.eclipse.datatools.sqltools.routineeditor.launching;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;
import org.eclipse.datatools.sqltools.core.profile.NoSuchProfileException;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.debug.core.ILaunchConfiguration;

public final class LaunchHelper {
    /** Launch configuration attribute holding the parameter values (a list of strings). */
    public static final String PARAMETER_VALUES = "org.eclipse.datatools.sqltools.routineeditor.parameterValues"; //$NON-NLS-1$

    private LaunchHelper() {
    }

    /** The values kept in the configuration; an empty text stands for SQL NULL. */
    public static List readParameterList(ILaunchConfiguration config) throws CoreException {
        List<String> values = new ArrayList<>(config.getAttribute(PARAMETER_VALUES, new ArrayList<String>()));
        values.replaceAll(v -> v.isEmpty() ? null : v);
        return values;
    }

    /** The routine's columns as getProcedureColumns reports them, in order. */
    public static ParameterDescriptor[] getAllParameterDescriptors(ProcIdentifier proc)
            throws NoSuchProfileException, SQLException {
        Connection conn = ProfileUtil.getReusableConnection(proc.getDatabaseIdentifier());
        String qualified = proc.getCallableString(false);
        int dot = qualified.lastIndexOf('.');
        String schema = dot < 0 ? null : qualified.substring(0, dot);
        List<ParameterDescriptor> list = new ArrayList<>();
        DatabaseMetaData md = conn.getMetaData();
        try (ResultSet rs = md.getProcedureColumns(null, schema, proc.getProcName(), "%")) { //$NON-NLS-1$
            while (rs.next()) {
                list.add(new ParameterDescriptor(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), //$NON-NLS-1$ //$NON-NLS-2$
                    rs.getString("TYPE_NAME"))); //$NON-NLS-1$
            }
        }
        return list.toArray(new ParameterDescriptor[0]);
    }
}
