package com.pribedex.eclipse.datatools.sqltools.result.core;

import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

/**
 * Creates the result instances of the commands it handles and names the results API that serves
 * them. Registered on the extension point resultFactoryHelper of this bundle.
 */
public interface IResultFactoryHelper {

    boolean handlesOperationCommand(OperationCommand cmd);

    /** The instance for cmd, created and announced to the manager when it does not exist yet. */
    IResultInstance getResultInstance(OperationCommand cmd, Runnable terminateHandler, IResultInstance parentInstance);

    IResultsViewAPI getResultsViewAPI();
}
