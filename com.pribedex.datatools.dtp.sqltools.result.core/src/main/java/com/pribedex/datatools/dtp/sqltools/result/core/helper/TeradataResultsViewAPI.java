/*
 * Routes result-view operations for a running SQL command to one shared result manager and the
 * result instance it keeps for each OperationCommand. Most methods first reject a null command or
 * argument. They then look up the instance for the command and act on it, returning false, null or
 * -1 when no instance exists. A command may own sub-results: errors are gathered from them
 * recursively, and a parent's elapsed time is the sum of its children's, so each child's time must
 * be saved before saveParentElapseTime runs. Timings are also reported to the view as status
 * messages, formatted as hours, minutes, seconds and milliseconds.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.helper;

import com.pribedex.datatools.dtp.sqltools.result.core.ResultCorePlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.ResultConfiguration;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.internal.model.ResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.internal.model.ResultInstanceFactory;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Callers reach the shared object through getTeradataInstance, and all result state lives in the
 * static manager rather than in this object.
 */
public final class TeradataResultsViewAPI implements IResultsViewAPI {
    private static final TeradataResultsViewAPI theInstance = new TeradataResultsViewAPI();
    
    /**
     * Resolved once when the class is initialized, so every call shares this manager;
     * getResultManager hands it out under the IResultManager interface type.
     */
    private static final TeradataResultManager theManager = ResultCorePlugin.getDefault().getResultManager();
    
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.result.core"); //$NON-NLS-1$

    public static TeradataResultsViewAPI getTeradataInstance() {
        return theInstance;
    }
    
    @Override
    public IResultManager getResultManager() {
        return theManager;
    }

    
    /**
     * Returns the instance's status, or -1 when the command is null or has no result instance
     * registered in the manager.
     */
    public int getCurrentStatus(OperationCommand cmd) {
        if (cmd == null ) {
            return -1;
        }
        
        IResultInstance instance = theManager.getInstance(cmd);
        
        return (instance != null) ? instance.getStatus() : -1;
        
    }
    
    private static final long MILLISECONDS_PER_SECOND = 1000;
    private static final long SECONDS_PER_MINUTE = 60;
    private static final long MINUTES_PER_HOUR = 60;

    /**
     * Collects the command's non-null failure throwables. With includeSubThrowables it walks
     * sub-results depth first, so a parent's errors come first, then the first child with its
     * descendants, then the next child. It returns null for a null command or one without an
     * instance, but once an instance exists it returns an array, which may be empty.
     */
    public Throwable[] getFailThrowables(OperationCommand cmd,
            boolean includeSubThrowables) {
        if (cmd == null) {
            return null;
        }
        IResultInstance instance = theManager.getInstance(cmd);
        if (instance != null) {
            List<Throwable> errors = new ArrayList<Throwable>();
            Throwable[] parentErrors = instance.getFailThrowables();
            for (int i=0; i < parentErrors.length; i++) {
                if (parentErrors[i] != null) {
                    errors.add(parentErrors[i]);
                }
            }
            
            if (!includeSubThrowables) {
                return errors.toArray(new Throwable[errors.size()]);
            }
           
            // Each sub-result is looked up again through its own command, so a sub-command that
            // has no instance in the manager returns null and is skipped below.
            Iterator iter = instance.getSubResults().iterator();
            while (iter.hasNext()) {
                IResultInstance subIns = (IResultInstance)iter.next();
                OperationCommand subCmd = subIns.getOperationCommand();
                Throwable[] subErrors = getFailThrowables (subCmd,  true);
                if (subErrors == null) {
                    continue;
                }
                for (int j=0; j < subErrors.length; j++) {
                    if (subErrors[j] != null ) {
                        errors.add(subErrors[j]);
                    }
                }
                
            }
            return errors.toArray(new Throwable[errors.size()]);
         
        }
        return null;
        
    }
    
    /**
     * Top-level failures only; errors recorded on sub-results are left out.
     */
    public Throwable[] getFailThrowables(OperationCommand cmd) {
        return getFailThrowables(cmd, false);
        
    }


    
    public boolean appendThrowable(OperationCommand cmd, Throwable th) {
        if (cmd == null) {
            return false;
        }
        return theManager.appendThrowable(cmd, th);
        
    }

    public boolean appendPlainMessage(OperationCommand cmd, String message) {
        if (cmd == null || message == null) {
            return false;
        }
        return theManager.appendMessage(cmd, message);
        
    }
    
    /**
     * Unsupported
     */
    public boolean appendResultSet(OperationCommand cmd, IResultSetObject rs) {
        return  false;
    }

    public boolean appendResultSet(OperationCommand cmd, ResultSet rs) {
        if (cmd == null || rs == null) {
            return false;
        }
        return theManager.appendResultSet(cmd, rs);
        
    }
    
    public boolean appendStatusMessage(OperationCommand cmd, String message) {
        if (cmd == null || message == null) {
            return false;
        }
        return theManager.appendStatusMessage(cmd, message);

    }

    /**
     * A count of zero is accepted, and only negative counts are refused.
     */
    public boolean appendUpdateCountMessage(OperationCommand cmd, int count) {
        if (cmd == null || count < 0) {
            return false;
        }
        return theManager.appendUpdateCountMessage(cmd, count);

    }

    /**
     * Unsupported
     */
    public boolean appendXMLResultSet(OperationCommand cmd, String xmlString) {
        return false;
    }
    
    /**
     * Reports only whether the factory produced an instance; the instance itself is not returned.
     */
    public boolean createNewInstance(OperationCommand cmd, Runnable terminateHandler) {
        IResultInstance instance = ResultInstanceFactory.INSTANCE.createNewInstance(cmd, terminateHandler);
        return instance!=null;
    }
    
    @Override
    public IResultInstance getResultInstance(OperationCommand cmd) {
        return theManager.getInstance(cmd);
    }    
    
    /**
     * Returns true once the parameters are handed to the instance, and false for null arguments or
     * a command without an instance.
     */
    public boolean showParameters(OperationCommand cmd, List params) {
        if (cmd == null || params == null) {
            return false;
        }
        IResultInstance instance = theManager.getInstance(cmd);
        if (instance != null) {
            instance.showParameters(params);
            return true;
            
        }
        return false;
        
    }
    
    
    public boolean updateStatus(OperationCommand cmd, int status) {
        if (cmd == null) {
            return false;
        }
        // Locking on the command makes the range, finished and running checks plus the update one
        // step relative to other updateStatus calls for the same command. Two threads therefore
        // cannot both pass the checks on a stale status.
        synchronized (cmd) {
            // Only status values from STATUS_STARTED to STATUS_CRITICAL_ERROR are accepted.
            if (status < OperationCommand.STATUS_STARTED || status > OperationCommand.STATUS_CRITICAL_ERROR) {
                return false;
            }
            IResultInstance instance = theManager.getInstance(cmd);
            if (instance != null) {
                // A finished instance keeps its final status, and any later update is refused.
                if (instance.isFinished()) {
                    return false;
                }
                // A running instance is never moved back to started.
                if (instance.getStatus() == OperationCommand.STATUS_RUNNING && status == OperationCommand.STATUS_STARTED) {
                    return false;
                }
                instance.updateStatus(status);
                return true;
            }
            return false;
        }
    }

    /**
     * Sub-results can be added only while the parent is unfinished, and the child is created
     * through the parent instance rather than through the factory.
     */
    public boolean createSubInstance(OperationCommand parentCmd, OperationCommand cmd, Runnable terminateHandler) {
        if (cmd == null || parentCmd == null) {
            return false;
        }
        IResultInstance parentResult = theManager.getInstance(parentCmd);
        if (parentResult != null && !parentResult.isFinished()) {
            parentResult.createSubResult(cmd, terminateHandler);
            return true;
            
        }
        
        return false;
        
    }
    
    public OperationCommand getSubOperationCommand(OperationCommand parentCmd,
            int subNum) {
        if (parentCmd == null) {
            return null;
        }
        IResultInstance parentResult = theManager.getInstance(parentCmd);
        if (parentResult != null) {
            // Example: with three sub-results the valid indexes are 0 to 2, so subNum 3 returns
            // null.
            if (subNum > parentResult.getSubResults().size() - 1) {
                return null;
            }
            return ((IResultInstance)parentResult.getSubResults().get(subNum)).getOperationCommand();
        }
        return null;
    }

    /**
     * Falls back to {@link OperationCommand#STATUS_FAILED} for a null command and for a command with no instance.
     */
    public int calculateStatus(OperationCommand command) {
        if (command == null) {
            return OperationCommand.STATUS_FAILED;
        }
        
        IResultInstance result = theManager.getInstance(command);
        if (result != null) {
            return result.calculateStatus();
        }
        
        return OperationCommand.STATUS_FAILED;

    }

    /**
     * The row limit comes from the manager, while the display limit and the label flag come from
     * ResultConfiguration.
     */
    public int getMaxRowPreference() {
        return theManager.getMaxRowCount();
    }

    public int getMaxRowDisplayPreference() {
        return ResultConfiguration.getInstance().getMaxDisplayRowCount();
    }

    public boolean getShowLabelPreference() {
        return ResultConfiguration.getInstance().isShowLabel();
    }

    public void saveDetailResults(OperationCommand operationCommand) {
    }

    public void saveParentDetailResults(OperationCommand operationCommand) {
    }

    /**
     * Stores the time only on a parent result or on a result with no sub-results, but appends the
     * status message for any ResultInstance.
     */
    public void saveElapseTime(OperationCommand operationCommand, long elapsedTime) {
        IResultInstance ri = 
            getResultManager().getInstance(operationCommand);
        if (ri instanceof ResultInstance) {
            if (ri.isParentResult() || ri.getSubResults().size() == 0) {
                ((ResultInstance) ri).setElapsedTime(elapsedTime);
            }
            appendStatusMessage(operationCommand,
                    formatTime(elapsedTime, Messages.TeradataResultsViewAPI_ElapsedTimeTemplate));
        }
    }

    /**
     * Unlike saveElapseTime, this skips storing on a parent that has sub-results and stores on any
     * child. The status message is still appended for any ResultInstance.
     */
    public void saveExecutionTime(OperationCommand operationCommand, long executionTime) {
        IResultInstance ri = 
            getResultManager().getInstance(operationCommand);
        if (ri instanceof ResultInstance) {
            if (!ri.isParentResult() || ri.getSubResults().size() == 0) {
                ((ResultInstance) ri).setExecutionTime((executionTime));
            }
            appendStatusMessage(operationCommand,
                    formatTime(executionTime, Messages.TeradataResultsViewAPI_ExecutionTimeTemplate));

        }
    }

    /**
     * Sums the elapsed times already stored on each ResultInstance child, so saveElapseTime must
     * have run for every sub-result first. Example: children holding 1200 and 800 ms give the
     * parent 2000 ms. A parent without sub-results is left unchanged.
     */
    public void saveParentElapseTime(OperationCommand operationCommand) {
        IResultInstance ri = 
            getResultManager().getInstance(operationCommand);
        if (ri.isParentResult() && ri.getSubResults().size() != 0) {
            if (ri instanceof ResultInstance) {
                long totalTime = 0;
                Iterator iter = ri.getSubResults().iterator();
                while (iter.hasNext()) {
                    Object obj = iter.next();
                    if (obj instanceof ResultInstance) {
                        totalTime += ((ResultInstance) obj).getElapsedTime();
                    }
                }
                ((ResultInstance)ri).setElapsedTime(totalTime);

                appendStatusMessage(operationCommand,
                        formatTime(totalTime, Messages.TeradataResultsViewAPI_ElapsedTimeTemplate));
            }
        }
    }

    /**
     * Splits milliseconds into fields and fills template slots 0 to 3 with hours, minutes, seconds
     * and milliseconds. Example: 3,723,456 ms gives 1 h, 2 min, 3 s and 456 ms. Hours are not
     * wrapped, so 90,000,000 ms yields 25 hours.
     */
    private String formatTime(long elapsedTime, String messageTemplate) {
        long ms, sec, min, hr;

        ms      = elapsedTime % MILLISECONDS_PER_SECOND;
        sec     = (elapsedTime / MILLISECONDS_PER_SECOND) % SECONDS_PER_MINUTE;
        min     = (elapsedTime / (MILLISECONDS_PER_SECOND * SECONDS_PER_MINUTE)) % MINUTES_PER_HOUR;
        hr      = elapsedTime / (MILLISECONDS_PER_SECOND * SECONDS_PER_MINUTE * MINUTES_PER_HOUR);

        // Two line separators put the time message after a blank line in the status output.
        return new MessageFormat(System.getProperty("line.separator") + //$NON-NLS-1$
                                 System.getProperty("line.separator") + //$NON-NLS-1$
                                 messageTemplate).
               format(new Object[] {Long.valueOf(hr), Long.valueOf(min), Long.valueOf(sec), Long.valueOf(ms)});
    }
}
