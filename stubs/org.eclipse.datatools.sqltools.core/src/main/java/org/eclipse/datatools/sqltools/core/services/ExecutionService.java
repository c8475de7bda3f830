// Stand-in for DTP's org.eclipse.datatools.sqltools.core.services.ExecutionService: how SQL and routines are run
// for one kind of database. Own code; the generic service has no result support, vendors override it.
package org.eclipse.datatools.sqltools.core.services;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;

public class ExecutionService {
    /** Keyword a direct invocation of a routine of the given type starts with. */
    public String getCallableStatementPrefix(int procType) {
        return "CALL "; //$NON-NLS-1$
    }

    /** Work to run beside the execution of a script (e.g. a monitor); none here. */
    public Runnable createExecuteParallelRunnable(String sql, DatabaseIdentifier id) {
        return null;
    }

    /**
     * Creates the job that runs a script from the SQL editor (called on the UI thread, so it may ask the user),
     * or null when it cannot or should not run. The generic service has nowhere to show results.
     */
    public Job createExecuteJob(String sql, DatabaseIdentifier id, Runnable postRun) {
        return null;
    }
}
