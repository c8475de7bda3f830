package com.pribedex.datatools.dtp.sqltools.db.teradata;

import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBSQLService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataSplitParserException;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterInformationException;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLUtils;
import com.pribedex.datatools.dtp.sqltools.result.core.utils.ResultViewUtils;
import com.pribedex.eclipse.datatools.sqltools.editor.core.result.ResultSupportRunnable;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.Parameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;
import org.eclipse.swt.widgets.Display;

/**
 * Runs the statements of one or more groups (scripts) in order, reporting every result set, update count and
 * error under one command to the results API of the profile (a failing statement ends the run). Parameterized
 * groups hold "?" markers, filled in order from the values in the map.
 */
public class TeradataGroupSQLResultRunnable extends ResultSupportRunnable {

    /** Map keys: ParameterDescriptor[] of all markers, their values (List), the SQL as written (String). */
    public static final String PARAMETER_DESCRIPTORS = "PARAMETER_DESCRIPTORS"; //$NON-NLS-1$
    public static final String PARAMETER_VALUES = "PARAMETER_VALUES"; //$NON-NLS-1$
    public static final String ORIGINAL_SQL = "ORIGINAL_SQL"; //$NON-NLS-1$

    private final String[] groups;
    private final boolean parameterized;
    private final Map map;
    private final DatabaseIdentifier databaseIdentifier;

    /**
     * @param con connection to run on, left open (the connection service hands out the profile's shared one);
     *        null to open one on the profile, closed at the end
     * @param userNote note kept with the results, or null
     * @param postRun run on the UI thread when the job is done, or null
     * @param displayName name of the job
     */
    public TeradataGroupSQLResultRunnable(Connection con, String[] groups, String userNote, Runnable postRun,
            DatabaseIdentifier databaseIdentifier, boolean parameterized, HashMap map, String displayName,
            String consumerName) {
        this(con, false, groups, userNote, postRun, databaseIdentifier, parameterized, map, displayName, consumerName);
    }

    protected TeradataGroupSQLResultRunnable(Connection con, boolean closeCon, String[] groups, String userNote,
            final Runnable postRun, DatabaseIdentifier databaseIdentifier, boolean parameterized, Map map,
            String displayName, String consumerName) {
        super(con, map != null && map.get(ORIGINAL_SQL) instanceof String ? (String) map.get(ORIGINAL_SQL)
            : String.join(";\n", groups), closeCon, databaseIdentifier.getProfileName(), //$NON-NLS-1$
            databaseIdentifier.getDBname(), consumerName);
        this.groups = groups;
        this.parameterized = parameterized;
        this.map = map;
        this.databaseIdentifier = databaseIdentifier;
        if (displayName != null) {
            setName(displayName);
        }
        if (userNote != null) {
            ResultViewUtils.setUserNote(getOperationCommand(), userNote);
        }
        if (postRun != null) {
            addJobChangeListener(new JobChangeAdapter() {
                @Override
                public void done(IJobChangeEvent event) {
                    Display.getDefault().asyncExec(postRun);
                }
            });
        }
    }

    @Override
    protected int runStatements(Connection conn, IProgressMonitor monitor) throws SQLException {
        OperationCommand cmd = getOperationCommand();
        ParameterDescriptor[] pds = parameterized ? (ParameterDescriptor[]) map.get(PARAMETER_DESCRIPTORS) : null;
        List values = parameterized ? (List) map.get(PARAMETER_VALUES) : null;
        List<Parameter> parameters = new ArrayList<Parameter>();
        for (int i = 0; pds != null && i < pds.length; i++) {
            parameters.add(new Parameter(pds[i].getName(), pds[i].getTypeName(),
                values.get(i) == null ? null : values.get(i).toString(), "INPUT")); //$NON-NLS-1$
        }
        getResultsViewAPI().showParameters(cmd, parameters);
        TeradataDBSQLService service = new TeradataDBSQLService(null);
        int next = 0;
        try {
            for (String group : groups) {
                for (String sql : service.splitMultipleStatements(group, true)) {
                    if (monitor.isCanceled()) {
                        return OperationCommand.STATUS_TERMINATED;
                    }
                    int markers = parameterized ? ParameterizedSQLUtils.getParameterizedSQLInformation(sql, null,
                        databaseIdentifier.getProfileName(), databaseIdentifier).getParameterInformation().size() : 0;
                    if (markers == 0) {
                        execute(conn, sql, cmd);
                        continue;
                    }
                    try (PreparedStatement ps = conn.prepareStatement(sql)) {
                        for (int j = 1; j <= markers; j++, next++) {
                            bind(ps, j, values.get(next), pds[next].getSqlDataType());
                        }
                        loopThroughResults(ps, ps.execute(), cmd);
                    }
                }
            }
        } catch (TeradataSplitParserException | ParameterInformationException e) {
            throw new SQLException(e.getMessage(), e);
        }
        return monitor.isCanceled() ? OperationCommand.STATUS_TERMINATED : OperationCommand.STATUS_SUCCEEDED;
    }

    /** A value of an unknown type is sent as text, null as SQL NULL. */
    private static void bind(PreparedStatement ps, int index, Object value, int sqlType) throws SQLException {
        boolean known = sqlType != Types.NULL && sqlType != Types.OTHER;
        if (value == null) {
            ps.setNull(index, known ? sqlType : Types.VARCHAR);
        } else if (known) {
            ps.setObject(index, value, sqlType);
        } else {
            ps.setString(index, value.toString());
        }
    }
}
