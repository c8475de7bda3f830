/*
 * Supplies Teradata-specific result objects to the results-view framework. It claims commands
 * whose profile is a Teradata profile and providers matching the Teradata connection profile ID.
 * It creates or reuses one TeradataResultInstance per command and reports new ones to the result
 * manager through fireAdded. It wraps JDBC result sets using the row limit taken from the
 * manager's current consumer.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.helper;

import com.pribedex.datatools.dtp.sqltools.result.core.utils.ResultViewUtils;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.core.IResultFactoryHelper;
import com.pribedex.eclipse.datatools.sqltools.result.internal.core.IResultManager;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class TeradataResultViewFactoryHelper implements IResultFactoryHelper
{

	public IResultInstance getResultInstance(OperationCommand cmd,
			Runnable terminateHandler, IResultInstance parentInstance)
	{
		IResultInstance instance=null;
		IResultManager resultManager = this.getResultsViewAPI().getResultManager();
		instance=this.getResultsViewAPI().getResultInstance(cmd);
		// Reuses an instance already registered for the command, so fireAdded runs only once per
		// command. A new instance gets the user note only when that note is non-empty.
		if(null==instance)
		{
			instance = new TeradataResultInstance(resultManager, cmd, terminateHandler, parentInstance);

			String note = ResultViewUtils.getUserNote(cmd);
			if (note != null && note.length() > 0)
			{
				((TeradataResultInstance)instance).setNote(note);
			}
	
			resultManager.fireAdded(instance);
		}
		return instance;
	}

	public IResultsViewAPI getResultsViewAPI()
	{
		return TeradataResultsViewAPI.getTeradataInstance();
	}

	public boolean handlesOperationCommand(OperationCommand cmd)
	{
		return ResultViewUtils.isTeradataProfile(cmd.getProfileName());
	}

	public IResultSetObject getResultSetObject(ResultSet resultset) throws SQLException
	{
		IResultManager resultManager = this.getResultsViewAPI().getResultManager();
		
		// Stays 0 when the view's manager is not a TeradataResultManager. Otherwise it comes from
		// the current consumer, and it is also 0 when no consumer is set.
		int maxRowCount = 0;
		if (resultManager instanceof TeradataResultManager)
		{
			maxRowCount = ((TeradataResultManager)resultManager).getMaxRowCount();
		}
		
		return new TeradataResultSetObject(resultset, maxRowCount);
	}

	public boolean handlesProviderID(String providerID) {
		return ResultViewUtils.TERADATA_CONNECTION_PROFILE_ID.equals(providerID);
	}
}
