/*
 * Builds the job that runs SQL from the editor on a Teradata profile, and picks the keyword that
 * calls a routine. createExecuteJob may first ask for a note, then parses the script for parameter
 * markers. A script with no markers runs as is. Otherwise the user gives a value per marker, and
 * the normalized script runs with those values and the original text. Each cancel or failure
 * returns null instead of a job.
 */
package com.pribedex.datatools.dtp.sqltools.db.teradata.services;

import com.pribedex.datatools.dtp.sqltools.db.teradata.Messages;
import com.pribedex.datatools.dtp.sqltools.db.teradata.TeradataGroupSQLResultRunnable;
import com.pribedex.datatools.dtp.sqltools.db.teradata.parameterized.ParameterizedUtils;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterInformationException;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLInformation;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLUtils;
import com.pribedex.datatools.dtp.sqltools.result.core.preferences.CoreResultsPreferenceStore;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;
import org.eclipse.datatools.sqltools.core.profile.NoSuchProfileException;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.datatools.sqltools.core.services.ExecutionService;
import org.eclipse.datatools.sqltools.routineeditor.ui.launching.LaunchUI;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs SQL of a Teradata profile: macros are invoked with EXEC, other routines with CALL; a script from the SQL
 * editor runs as one group, after asking for a note (when the results preference says so) and for the values of
 * its parameter markers.
 */
public final class TeradataExecutionService extends ExecutionService {

    /** Consumer name of results run from the SQL editor. */
    public static final String SQL_EDITOR_CONSUMER = "SQL Editor"; //$NON-NLS-1$

    /** Routine type of a macro. */
    private static final int MACRO_TYPE = 99;

    /**
     * Picks the statement keyword from the routine type.
     */
    @Override
    public String getCallableStatementPrefix(int procType) {
        // Type 99 gives EXEC and any other type gives CALL, so 0 and 1 both give CALL.
        return procType == MACRO_TYPE ? "EXEC " : "CALL "; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public Job createExecuteJob(String sql, DatabaseIdentifier databaseIdentifier, Runnable postRun) {
        Shell shell = Display.getDefault().getActiveShell();
        String note = null;
        // The note is asked for only when the results preference is on; otherwise it stays null
        // and no note is kept.
        if (CoreResultsPreferenceStore.getPromptForNotes()) {
            InputDialog dialog = new InputDialog(shell, Messages.TeradataExecutionService_noteTitle,
                Messages.TeradataExecutionService_noteMessage, "", null); //$NON-NLS-1$
            // Cancelling the note dialog runs nothing.
            if (dialog.open() != Window.OK) {
                return null;
            }
            // An accepted but empty dialog gives an empty note, not null.
            note = dialog.getValue();
        }
        try {
            // The first parse has no connection, so a script without markers never asks for the
            // profile's connection here.
            ParameterizedSQLInformation info = ParameterizedSQLUtils.getParameterizedSQLInformation(sql, null,
                databaseIdentifier.getProfileName(), databaseIdentifier);
            // With no markers, the script runs as a single group, with no parameter map and a null
            // connection.
            if (info.getParameterInformation().isEmpty()) {
                return new TeradataGroupSQLResultRunnable(null, new String[] { sql }, note, postRun, databaseIdentifier,
                    false, null, Messages.TERADATA_GROUP_EXECUTION, SQL_EDITOR_CONSUMER);
            }
            // Only when markers exist is the script parsed again, this time on the profile's
            // reusable connection. Its result supplies the descriptors and the normalized SQL.
            info = ParameterizedSQLUtils.getParameterizedSQLInformation(sql,
                ProfileUtil.getReusableConnection(databaseIdentifier), databaseIdentifier.getProfileName(),
                databaseIdentifier);
            // A null result means the user has already been told that there are no parameters.
            ParameterDescriptor[] pds = ParameterizedUtils.getParameterDescriptors(info, shell, databaseIdentifier);
            // Every value starts out null. When pds is null, no dialog opens and values stays
            // null.
            List values = pds == null ? null : LaunchUI.configParameter(shell, pds, ParameterizedUtils.makeInitialValues(pds),
                true, ParameterizedUtils.getDummyLaunchConfiguration(databaseIdentifier));
            // Values are null both when there are no descriptors and when the value dialog is
            // cancelled.
            if (values == null) {
                return null;
            }
            // These are the keys the runnable reads, holding the descriptors, the values in marker
            // order and the SQL as written.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(TeradataGroupSQLResultRunnable.PARAMETER_DESCRIPTORS, pds);
            map.put(TeradataGroupSQLResultRunnable.PARAMETER_VALUES, values);
            map.put(TeradataGroupSQLResultRunnable.ORIGINAL_SQL, sql);
            // The normalized script is what runs, while the original SQL stored in the map is what
            // the results show.
            return new TeradataGroupSQLResultRunnable(null, new String[] { info.getNormalizedSQL() }, note, postRun,
                databaseIdentifier, true, map, Messages.TERADATA_GROUP_EXECUTION, SQL_EDITOR_CONSUMER);
        } catch (ParameterInformationException e) {
            // A marker that cannot be parsed is reported in a dialog instead of failing the call.
            ParameterizedUtils.displayParameterInformationExceptionMessage(shell, e);
        } catch (NoSuchProfileException | SQLException e) {
            // A missing profile or a failed connection is shown under the parameters title.
            MessageDialog.openError(shell, Messages.ParameterizedUtils_title, e.getMessage());
        }
        // Reached only after one of the errors above, so the caller gets no job.
        return null;
    }
}
