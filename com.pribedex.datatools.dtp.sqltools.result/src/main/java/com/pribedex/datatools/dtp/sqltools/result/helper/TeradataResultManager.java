/*
 * Implements the result-manager interface with empty bodies. Listener add and remove calls keep
 * nothing, and the fire methods notify no one. Start, stop and the remove methods change no state.
 * getInstance and getAllResults always return null, so a caller of this class gets no stored
 * results or events back, whatever it passes in.
 */
package com.pribedex.datatools.dtp.sqltools.result.helper;

import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.core.IResultManagerListener;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.util.List;

@SuppressWarnings("unused")
public class TeradataResultManager implements IResultManager {

    public TeradataResultManager() {

        super();
    }
    
    public void addResultManagerListener(IResultManagerListener listener) {

    }

    /**
     * Returns null for every command, so callers see every lookup here as finding nothing.
     */
    public IResultInstance getInstance(OperationCommand cmd) {
        return null;
    }

    public IResultInstance[] getAllResults() {
        return null;
    }

    public void removeResultManagerListener(IResultManagerListener listener) {

    }

    public void start() {

    }

    public void stop() {

    }

    public void fireAdded(IResultInstance instance) {

    }

    public void fireAppended(IResultInstance instance, ResultItem result,
            int rows) {

    }

    public void fireInstanceReset(IResultInstance instance) {

    }

    public void fireParametersShow(IResultInstance instance,
            List params) {

    }

    public void fireStatusUpdated(IResultInstance instance) {

    }

    public void removeAllFinished() {

    }

    public void removeResultInstance(IResultInstance item) {

    }

    public void removeResultInstances(IResultInstance[] items) {

    }

}
