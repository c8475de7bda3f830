/*
 * Lets executing code report an operation's progress and output. It creates result instances
 * through the factory, looks each one up by its command in the manager returned by
 * getResultManager, and appends result sets, messages and throwables to it as ResultItems. Most
 * methods return false rather than throw when the command has no instance, the instance is
 * finished, or the input is null. createNewInstance or createSubInstance must come first, since
 * the update and append calls act only on an instance the manager already holds.
 */
package com.pribedex.eclipse.datatools.sqltools.result;

import com.pribedex.eclipse.datatools.sqltools.result.core.IResultFactoryHelper;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.ResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.internal.model.ResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.internal.model.ResultInstanceFactory;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * The results API for commands no factory helper handles: their results are kept as items of
 * plain result instances.
 */
public class ResultsViewAPI implements IResultsViewAPI {

    /**
     * Static, so every object of this class shares one map of instances; the factory's
     * createNewInstance registers plain instances in this same manager.
     */
    private static final IResultManager MANAGER = new ResultManager();
    private static ResultsViewAPI instance;

    protected ResultsViewAPI() {
    }

    /**
     * Synchronized so concurrent first calls create only one object.
     */
    public static synchronized ResultsViewAPI getInstance() {
        if (instance == null) {
            instance = new ResultsViewAPI();
        }
        return instance;
    }

    /**
     * The API of the factory helper that handles cmd, else the generic one.
     */
    public static IResultsViewAPI getInstance(OperationCommand cmd) {
        // Commands a registered helper accepts are served by that helper's API, so their results
        // go wherever the helper keeps them.
        IResultFactoryHelper helper = ResultInstanceFactory.INSTANCE.getHelper(cmd);
        return helper != null ? helper.getResultsViewAPI() : getInstance();
    }

    public IResultManager getResultManager() {
        return MANAGER;
    }

    public boolean createNewInstance(OperationCommand cmd, Runnable terminateHandler) {
        // True when the factory returns an instance, which for a plain command already registered
        // is the existing one; false for a null command or when a helper returns null.
        return ResultInstanceFactory.INSTANCE.createNewInstance(cmd, terminateHandler) != null;
    }

    public boolean createSubInstance(OperationCommand parentCmd, OperationCommand cmd, Runnable terminateHandler) {
        IResultInstance parent = getResultInstance(parentCmd);
        // A finished parent, with status SUCCEEDED or above, takes no more sub results through
        // this API.
        if (cmd == null || parent == null || parent.isFinished()) {
            return false;
        }
        parent.createSubResult(cmd, terminateHandler);
        return true;
    }

    public IResultInstance getResultInstance(OperationCommand cmd) {
        return cmd == null ? null : getResultManager().getInstance(cmd);
    }

    public boolean updateStatus(OperationCommand cmd, int status) {
        IResultInstance result = getResultInstance(cmd);
        // Once an instance is finished, its status no longer changes through this API, e.g. a late
        // RUNNING cannot overwrite FAILED.
        if (result == null || result.isFinished()) {
            return false;
        }
        result.updateStatus(status);
        return true;
    }

    public int calculateStatus(OperationCommand cmd) {
        IResultInstance result = getResultInstance(cmd);
        // A command without an instance counts as failed.
        return result == null ? OperationCommand.STATUS_FAILED : result.calculateStatus();
    }

    public boolean appendResultSet(OperationCommand cmd, ResultSet rs) {
        if (rs == null) {
            return false;
        }
        try {
            ResultConfiguration config = ResultConfiguration.getInstance();
            // Rows are read now under the current preference limits. An SQLException while reading
            // is recorded as the command's throwable instead of a result set.
            return append(cmd, new ResultSetObject(rs, config.getMaxRowCount(), config.getMaxDisplayRowCount()));
        } catch (SQLException e) {
            return appendThrowable(cmd, e);
        }
    }

    public boolean appendUpdateCountMessage(OperationCommand cmd, int count) {
        // Negative counts are refused; JDBC reports -1 when there is no update count. A count of 5
        // is bound into the localized updateCount text and appended as a message item.
        return count >= 0 && append(cmd, NLS.bind(Messages.ResultsViewAPI_updateCount, Integer.valueOf(count)));
    }

    public boolean appendStatusMessage(OperationCommand cmd, String message) {
        return message != null && append(cmd, message);
    }

    public boolean appendPlainMessage(OperationCommand cmd, String message) {
        return message != null && append(cmd, message);
    }

    public boolean appendThrowable(OperationCommand cmd, Throwable th) {
        IResultInstance result = getResultInstance(cmd);
        if (result == null) {
            return false;
        }
        result.moreThrowable(th);
        // The throwable is kept twice: in the instance's fail list, and as an item in order with
        // the other output.
        return append(cmd, th);
    }

    public boolean showParameters(OperationCommand cmd, List params) {
        IResultInstance result = getResultInstance(cmd);
        if (result == null || params == null) {
            return false;
        }
        result.showParameters(params);
        return true;
    }

    public void saveElapseTime(OperationCommand cmd, long elapsedTime) {
        IResultInstance result = getResultInstance(cmd);
        // Only plain ResultInstance objects store times; instances of other types are left
        // unchanged.
        if (result instanceof ResultInstance) {
            ((ResultInstance) result).setElapsedTime(elapsedTime);
        }
    }

    public void saveExecutionTime(OperationCommand cmd, long executionTime) {
        IResultInstance result = getResultInstance(cmd);
        if (result instanceof ResultInstance) {
            ((ResultInstance) result).setExecutionTime(executionTime);
        }
    }

    public void saveParentElapseTime(OperationCommand cmd) {
        IResultInstance result = getResultInstance(cmd);
        if (result instanceof ResultInstance) {
            long total = 0;
            // The parent's elapsed time becomes the sum of its plain sub results' times, e.g. 120
            // and 80 give 200, replacing any value saved before. Sub results of other types add
            // nothing.
            for (Object sub : result.getSubResults()) {
                if (sub instanceof ResultInstance) {
                    total += ((ResultInstance) sub).getElapsedTime();
                }
            }
            ((ResultInstance) result).setElapsedTime(total);
        }
    }

    /** The instances stay with the manager; there is nothing more to keep. */
    public void saveDetailResults(OperationCommand cmd) {
    }

    private boolean append(OperationCommand cmd, Object item) {
        IResultInstance result = getResultInstance(cmd);
        // A missing instance, or one of another type, rejects the item, so the append helpers then
        // return false.
        if (!(result instanceof ResultInstance)) {
            return false;
        }
        ((ResultInstance) result).appendItem(new ResultItem(item));
        return true;
    }
}
