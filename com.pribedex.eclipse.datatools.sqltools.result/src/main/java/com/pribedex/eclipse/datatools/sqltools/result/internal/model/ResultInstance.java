/*
 * Holds everything reported for one operation: status, appended items, throwables, parameters,
 * times and the sub results of nested operations. Changes to status, items and parameters are
 * passed on to the result manager given at construction. The lists are synchronized so reporting
 * threads can add while others read, and status is volatile so isFinished sees the latest write.
 * calculateStatus folds the statuses of the sub results into one.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.model;

import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The results of one operation, reported to its result manager.
 */
public class ResultInstance implements IResultInstance, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Being transient, this field is null after deserialization, so the methods that notify the
     * manager need an instance built by a constructor.
     */
    private final transient IResultManager resultManager;
    private final OperationCommand command;
    private final IResultInstance parentResult;
    private final Date executeDate = new Date();
    /**
     * Each single add or get runs under the list's lock. Iterating needs an explicit lock on the
     * list, as calculateStatus takes.
     */
    private final List<IResultInstance> subResults = Collections.synchronizedList(new ArrayList<IResultInstance>());
    private final List<ResultItem> items = Collections.synchronizedList(new ArrayList<ResultItem>());
    private final List<Throwable> throwables = Collections.synchronizedList(new ArrayList<Throwable>());
    private List parameters;
    /**
     * Starts at STARTED (1); any value from SUCCEEDED (3) up counts as finished.
     */
    private volatile int status = OperationCommand.STATUS_STARTED;
    private long elapsedTime;
    private long executionTime;

    public ResultInstance(IResultManager resultManager, OperationCommand command, Runnable terminateHandler) {
        this(resultManager, command, terminateHandler, null);
    }

    public ResultInstance(IResultManager resultManager, OperationCommand command, Runnable terminateHandler,
            IResultInstance parentResult) {
        this.resultManager = resultManager;
        this.command = command;
        this.parentResult = parentResult;
    }

    public OperationCommand getOperationCommand() {
        return command;
    }

    public int getStatus() {
        return status;
    }

    public void updateStatus(int newStatus) {
        status = newStatus;
        // The manager is notified on every call, even when the value does not change.
        resultManager.fireStatusUpdated(this);
    }

    public int calculateStatus() {
        // Locking the list keeps sub results from being added during the scan; the recursion
        // covers nested sub results.
        synchronized (subResults) {
            if (subResults.isEmpty()) {
                return status;
            }
            int worst = OperationCommand.STATUS_SUCCEEDED;
            for (IResultInstance sub : subResults) {
                int subStatus = sub.calculateStatus();
                // Any sub result still STARTED or RUNNING makes the whole result RUNNING, whatever
                // the others are.
                if (subStatus < OperationCommand.STATUS_SUCCEEDED) {
                    return OperationCommand.STATUS_RUNNING;
                }
                // Otherwise the highest code wins, so the codes rank by severity. SUCCEEDED (3),
                // WARNING (4) and FAILED (6) give FAILED. A parent's own status is ignored once it
                // has sub results.
                worst = Math.max(worst, subStatus);
            }
            return worst;
        }
    }

    public boolean isFinished() {
        // True for SUCCEEDED, WARNING, TERMINATED, FAILED and CRITICAL_ERROR; ResultsViewAPI uses
        // it to refuse further updates.
        return status >= OperationCommand.STATUS_SUCCEEDED;
    }

    public IResultInstance getParentResult() {
        return parentResult;
    }

    public boolean isParentResult() {
        // Top-level means having no parent, not having sub results.
        return parentResult == null;
    }

    public List getSubResults() {
        return subResults;
    }

    /**
     * The sub result is made by the factory, so it is of the same kind as the instances of the
     * helper that handles cmd.
     */
    public IResultInstance createSubResult(OperationCommand cmd, Runnable handler) {
        // The sub result gets this instance as its parent and this instance's manager.
        IResultInstance sub = ResultInstanceFactory.INSTANCE.createSubInstance(this, resultManager, cmd, handler);
        subResults.add(sub);
        return sub;
    }

    public Throwable[] getFailThrowables() {
        // Returns a copy, so callers can iterate while more throwables arrive.
        return throwables.toArray(new Throwable[0]);
    }

    public void moreThrowable(Throwable th) {
        throwables.add(th);
    }

    public void showParameters(List params) {
        parameters = params;
        resultManager.fireParametersShow(this, params);
    }

    public List getParameters() {
        return parameters;
    }

    /** Appends an item and tells the result manager. */
    public void appendItem(ResultItem item) {
        items.add(item);
        // The index passed is the size after the add minus one, e.g. the third item gets 2.
        resultManager.fireAppended(this, item, items.size() - 1);
    }

    public int getItemCount() {
        return items.size();
    }

    public ResultItem getItem(int index) {
        return items.get(index);
    }

    public String getExecuteTime() {
        // Formatted on each call with the default locale's date-time style.
        return DateFormat.getDateTimeInstance().format(executeDate);
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
    }
}
