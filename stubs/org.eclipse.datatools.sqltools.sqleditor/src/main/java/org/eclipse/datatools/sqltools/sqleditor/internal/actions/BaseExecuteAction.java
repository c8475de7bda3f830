// Stand-in for DTP's org.eclipse.datatools.sqltools.sqleditor.internal.actions.BaseExecuteAction: an action that runs
// SQL on a database through the execution service of the database's SQL tools configuration. Own code.
package org.eclipse.datatools.sqltools.sqleditor.internal.actions;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.texteditor.IUpdate;

public abstract class BaseExecuteAction extends Action implements IUpdate {

    public abstract DatabaseIdentifier getDatabaseIdentifier();

    public abstract String getSQLStatements();

    /** Run on the UI thread after the execution ended; may be null. */
    public abstract Runnable getPostRun();

    /** Hands the SQL to the execution service, which may ask the user for values, and schedules its job. */
    public void run() {
        DatabaseIdentifier id = getDatabaseIdentifier();
        String sql = getSQLStatements();
        if (id == null || sql == null || sql.isBlank()) {
            return;
        }
        Job job = SQLToolsFacade.getConfigurationByProfileName(id.getProfileName()).getExecutionService()
            .createExecuteJob(sql, id, getPostRun());
        if (job != null) {
            job.setUser(true);
            job.schedule();
        }
    }

    public void update() {
        setEnabled(getDatabaseIdentifier() != null);
    }
}
