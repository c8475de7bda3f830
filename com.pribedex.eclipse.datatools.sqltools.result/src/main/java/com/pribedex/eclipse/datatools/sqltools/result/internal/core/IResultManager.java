/*
 * Sits between result instances and whatever tracks them. getInstance finds an instance by its
 * command, and instances call the fire methods when one is added, gets an item, changes status or
 * shows parameters.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.core;

import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.util.List;

/**
 * Keeps result instances by command and is told of their changes.
 */
public interface IResultManager {

    IResultInstance getInstance(OperationCommand cmd);

    void fireAdded(IResultInstance instance);

    void fireAppended(IResultInstance instance, ResultItem item, int index);

    void fireStatusUpdated(IResultInstance instance);

    void fireParametersShow(IResultInstance instance, List params);
}
