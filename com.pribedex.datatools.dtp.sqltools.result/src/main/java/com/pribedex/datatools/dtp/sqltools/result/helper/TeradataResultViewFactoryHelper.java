/*
 * Decides whether a SQL operation belongs to a Teradata connection profile and, for those
 * operations, supplies result instances and result-set wrappers through the Teradata results-view
 * API singleton. handlesOperationCommand resolves the command's profile by name and compares its
 * provider id with the constant below, while handlesProviderID compares a given id directly.
 * getResultInstance reuses an instance the API already knows for the command, and otherwise
 * creates one and passes it to the manager's fireAdded.
 */
package com.pribedex.datatools.dtp.sqltools.result.helper;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.ResultConfiguration;
import com.pribedex.eclipse.datatools.sqltools.result.ResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.core.IResultFactoryHelper;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.internal.model.ResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;

public class TeradataResultViewFactoryHelper implements IResultFactoryHelper {
    /**
     * Both handles methods compare against this id with an exact, case-sensitive equals.
     */
    private static final Object TERADATA_CONNECTION_PROFILE_ID = "com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile"; //$NON-NLS-1$

    public TeradataResultViewFactoryHelper() {
        super();
    }
    
    /**
     * The lookup comes first, so repeated calls for the same command return the instance already
     * known. Only a newly built instance is passed to fireAdded, which keeps an existing one from
     * being announced again.
     */
    public IResultInstance getResultInstance(OperationCommand cmd,
            Runnable terminateHandler, IResultInstance parentInstance) {
        IResultInstance instance = null;   
        IResultManager resultManager = getResultsViewAPI().getResultManager();
        
        //Check to ensure instance does not already exist
        instance = getResultsViewAPI().getResultInstance(cmd);
        if (instance == null) {
            instance = new ResultInstance(resultManager, cmd, terminateHandler, parentInstance);
            resultManager.fireAdded(instance);
        }
        
        return instance;
    }

    public IResultsViewAPI getResultsViewAPI() {
        return TeradataResultsViewAPI.getTeradataInstance();
    }

    public boolean handlesOperationCommand(OperationCommand cmd) {
        return isTeradataProfile(cmd.getProfileName());
    }

    /**
     * Returns false when no profile has the given name, so the command is not claimed by this
     * helper.
     */
    private boolean isTeradataProfile(String profileName) {
        IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
        if (profile != null)
            return TERADATA_CONNECTION_PROFILE_ID.equals(profile.getProviderId());
        return false;
    }

    /**
     * The row limits and the label flag are read from ResultConfiguration on each call, so a
     * changed setting applies to the next result set that is wrapped.
     */
    public IResultSetObject getResultSetObject(ResultSet resultset) throws SQLException {
        IResultSetObject resultSetObject = null;
        resultSetObject = new ResultSetObject(resultset, 
                ResultConfiguration.getInstance().getMaxRowCount(), 
                ResultConfiguration.getInstance().getMaxDisplayRowCount(),
                ResultConfiguration.getInstance().isShowLabel());
        return resultSetObject;
    }

    /**
     * Must be same as the connection profile
     * id's made by the profile definition 
     */
    public boolean handlesProviderID(String providerID) {
        return TERADATA_CONNECTION_PROFILE_ID.equals(providerID);
    }
}
