package com.pribedex.eclipse.datatools.sqltools.result;

import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.sql.ResultSet;
import java.util.List;

/**
 * What an operation reports its results through: create the instance of a command, append result
 * sets, update counts, messages and errors, and set its status (OperationCommand.STATUS_*). The
 * API serving a command is {@link ResultsViewAPI#getInstance(OperationCommand)}. The boolean
 * methods return false when the command has no instance or the call was refused.
 */
public interface IResultsViewAPI {

    IResultManager getResultManager();

    boolean createNewInstance(OperationCommand cmd, Runnable terminateHandler);

    /** Adds a sub result (e.g. one statement of a group) under the unfinished instance of parentCmd. */
    boolean createSubInstance(OperationCommand parentCmd, OperationCommand cmd, Runnable terminateHandler);

    IResultInstance getResultInstance(OperationCommand cmd);

    boolean updateStatus(OperationCommand cmd, int status);

    int calculateStatus(OperationCommand cmd);

    boolean appendResultSet(OperationCommand cmd, ResultSet rs);

    boolean appendUpdateCountMessage(OperationCommand cmd, int count);

    boolean appendStatusMessage(OperationCommand cmd, String message);

    boolean appendPlainMessage(OperationCommand cmd, String message);

    boolean appendThrowable(OperationCommand cmd, Throwable th);

    /** List of {@link Parameter}. */
    boolean showParameters(OperationCommand cmd, List params);

    void saveElapseTime(OperationCommand cmd, long elapsedTime);

    void saveExecutionTime(OperationCommand cmd, long executionTime);

    /** Sets the elapsed time of a parent to the sum of its sub results' times. */
    void saveParentElapseTime(OperationCommand cmd);

    /** Keeps the finished results of cmd. */
    void saveDetailResults(OperationCommand cmd);
}
