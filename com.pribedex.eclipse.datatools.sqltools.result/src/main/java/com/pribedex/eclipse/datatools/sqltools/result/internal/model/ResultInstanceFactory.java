/*
 * Decides which kind of result instance a command gets, then creates it or finds it. Helpers are
 * read from the extension registry on first use and cached. For each command, the first helper
 * whose handlesOperationCommand accepts it builds the instance. Otherwise a plain ResultInstance
 * is looked up in the given manager or added to it, so repeated creation for the same command
 * object returns the same instance.
 */
package com.pribedex.eclipse.datatools.sqltools.result.internal.model;

import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.ResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.core.IResultFactoryHelper;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;

/**
 * Creates result instances. A command handled by a helper registered on the extension point
 * com.pribedex.eclipse.datatools.sqltools.result.resultFactoryHelper gets that helper's instance;
 * any other command gets a plain instance kept by the generic manager.
 */
public final class ResultInstanceFactory {

    public static final ResultInstanceFactory INSTANCE = new ResultInstanceFactory();

    private static final String POINT = "com.pribedex.eclipse.datatools.sqltools.result.resultFactoryHelper"; //$NON-NLS-1$

    private List<IResultFactoryHelper> helpers;

    private ResultInstanceFactory() {
    }

    /** The first registered helper that handles cmd, or null. */
    public synchronized IResultFactoryHelper getHelper(OperationCommand cmd) {
        // Loaded once under the method's lock, so concurrent first calls read the registry only
        // once; helpers contributed later are not seen.
        if (helpers == null) {
            helpers = new ArrayList<IResultFactoryHelper>();
            for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
                try {
                    helpers.add((IResultFactoryHelper) element.createExecutableExtension("class")); //$NON-NLS-1$
                } catch (CoreException e) {
                    // A helper that fails to load is logged and skipped, and the others are still
                    // used.
                    ILog.of(ResultInstanceFactory.class).log(e.getStatus());
                }
            }
        }
        for (IResultFactoryHelper helper : helpers) {
            // Registry order decides which helper wins when several accept a command.
            if (helper.handlesOperationCommand(cmd)) {
                return helper;
            }
        }
        return null;
    }

    public IResultInstance createNewInstance(OperationCommand cmd, Runnable terminateHandler) {
        // Top-level instances have no parent and use the manager of the shared ResultsViewAPI.
        return createSubInstance(null, ResultsViewAPI.getInstance().getResultManager(), cmd, terminateHandler);
    }

    /**
     * @param manager the manager of a plain instance when no helper handles cmd
     */
    IResultInstance createSubInstance(IResultInstance parent, IResultManager manager, OperationCommand cmd,
            Runnable terminateHandler) {
        if (cmd == null) {
            return null;
        }
        IResultFactoryHelper helper = getHelper(cmd);
        if (helper != null) {
            return helper.getResultInstance(cmd, terminateHandler, parent);
        }
        // Commands match by identity, so only the same command object finds an existing instance.
        IResultInstance instance = manager.getInstance(cmd);
        if (instance == null) {
            instance = new ResultInstance(manager, cmd, terminateHandler, parent);
            // fireAdded is what stores the instance in the generic manager; without it, later
            // lookups by command would find nothing.
            manager.fireAdded(instance);
        }
        return instance;
    }
}
