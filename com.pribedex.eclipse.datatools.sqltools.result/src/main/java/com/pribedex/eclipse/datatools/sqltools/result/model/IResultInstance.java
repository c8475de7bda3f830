package com.pribedex.eclipse.datatools.sqltools.result.model;

import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import java.util.List;

/**
 * The results of one operation: its status (OperationCommand.STATUS_*), appended items, errors,
 * parameters and sub results (one per statement of a group).
 */
public interface IResultInstance {

    OperationCommand getOperationCommand();

    int getStatus();

    /** Sets the status and tells the result manager. */
    void updateStatus(int status);

    /** The own status without sub results; otherwise running while a sub result runs, else the worst one. */
    int calculateStatus();

    /** True from SUCCEEDED on. */
    boolean isFinished();

    IResultInstance getParentResult();

    /** True for a top-level instance. */
    boolean isParentResult();

    /** List of {@link IResultInstance}. */
    List getSubResults();

    IResultInstance createSubResult(OperationCommand cmd, Runnable terminateHandler);

    Throwable[] getFailThrowables();

    void moreThrowable(Throwable th);

    /** Keeps the parameters and tells the result manager. */
    void showParameters(List params);

    List getParameters();

    int getItemCount();

    ResultItem getItem(int index);

    /** Date and time the operation started, formatted. */
    String getExecuteTime();
}
