/*
 * Stores instances in a map keyed by their command and ignores the append, status and parameter
 * notifications. fireAdded is the only way an instance enters the map, so lookups find only
 * instances announced through it.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.core;

import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The manager of results no factory helper handles: it only keeps the instances by command.
 */
public class ResultManager implements IResultManager {

    /**
     * A concurrent map lets reporting threads register and look up at the same time. Keys match by
     * identity, since OperationCommand does not override equals. A null command throws on get or
     * put.
     */
    private final Map<OperationCommand, IResultInstance> instances = new ConcurrentHashMap<OperationCommand, IResultInstance>();

    public IResultInstance getInstance(OperationCommand cmd) {
        return instances.get(cmd);
    }

    public void fireAdded(IResultInstance instance) {
        // A second instance for the same command replaces the first.
        instances.put(instance.getOperationCommand(), instance);
    }

    public void fireAppended(IResultInstance instance, ResultItem item, int index) {
    }

    public void fireStatusUpdated(IResultInstance instance) {
    }

    public void fireParametersShow(IResultInstance instance, List params) {
    }
}
