package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.util.List;

/**
 * This is a result consumer for the Teradata Result Manager.
 * The Teradata Result Manager will call implementing clients
 * with result information and meta-information about the result manager.
 */
public interface ITeradataResultConsumer {

    /**
     * Called when a result instance begins; the add methods take that instance as their first
     * argument.
     */
    void newResultInstance(IResultInstance instance);

    /**
     * Called when the consumer receives nothing further for the instance.
     */
    void finishedWithResultInstance(IResultInstance instance);

    void addMessage(IResultInstance instance, String message);

    void addResultSet(IResultInstance instance, ITeradataResultsProvider resultsProvider);

    void addStatusMessage(IResultInstance instance, String message);

    /**
     * Adds the number of rows affected by a statement to the instance.
     */
    void addUpdateCount(IResultInstance instance, int count);

    void addThrowable(IResultInstance instance, Throwable throwable);

    /**
     * Get the max row count allowed for the Results View UI.
     * @return the max row count
     */
    int getMaxRowCount();

    /**
     * Get the current output destination.
     * @return the output destination
     */
    String getOutputDestination();

    /**
     * Get all the LOB dispositions which have been set so far for the current execution
     * @param dispositions the list to add the dispositions for the current execution to
     */
    void getLobDispositions(List<ILobDisposition> dispositions);
}
