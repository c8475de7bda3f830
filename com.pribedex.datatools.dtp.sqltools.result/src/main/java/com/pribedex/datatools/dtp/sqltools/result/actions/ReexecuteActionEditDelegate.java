/*
 * View action that re-runs a selected SQL Editor result. selectionChanged resets all state and
 * enables the action only for a single ResultInstance whose command consumer is "SQL Editor". run
 * calls completeSetup to collect commands, display SQL and recorded parameters from the instance
 * or its sub-results, opens a connection for the first command's profile and database, and
 * schedules a group runnable. When parameters were recorded, getParameterizedJob re-analyses every
 * statement, builds one descriptor array across them, asks for new values and hands everything to
 * the runnable in a keyed map. init must run first so the dialogs have a shell.
 */
package com.pribedex.datatools.dtp.sqltools.result.actions;

import com.pribedex.datatools.dtp.sqltools.db.teradata.TeradataGroupSQLResultRunnable;
import com.pribedex.datatools.dtp.sqltools.db.teradata.parameterized.ParameterizedUtils;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBConnectionService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterInformationException;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLInformation;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLUtils;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.Parameter;
import com.pribedex.eclipse.datatools.sqltools.result.internal.model.ResultInstance;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public final class ReexecuteActionEditDelegate implements IViewActionDelegate {
	private static final String JOB_NAME = com.pribedex.datatools.dtp.sqltools.db.teradata.Messages.TERADATA_GROUP_EXECUTION;
	private List<OperationCommand> commands;
	private String[] sqls;
	private boolean isSqlEditor;
	/**
	 * The selected instance; run does nothing while it is null.
	 */
	private ResultInstance resultInstance;
	/**
	 * One list per collected command, in the same order as commands.
	 */
	private List<List<Parameter>> parameters;
	/**
	 * Total across all statements; it sizes the descriptor array, and zero selects the plain
	 * runnable.
	 */
	private int numberOfParameters;
	private String profileName;
	private DatabaseIdentifier dbId;
	private Shell shell;


	public ReexecuteActionEditDelegate() {
	    super();
	}

	public void init(IViewPart view) {
		shell = view.getSite().getShell();
	}

	public void run(IAction action) {		
		if (isSqlEditor) {
			if(resultInstance != null)
				reexecuteSqlEditorOperation();
		}
	}

	/**
	 * Enable this action when the command consumer is SqlEditor.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Cleared first so a selection that does not qualify cannot re-run the previous one.
		action.setEnabled(false);
		isSqlEditor = false;
		commands = null;
		numberOfParameters = 0;
		profileName = null;
		resultInstance = null;

		if (selection instanceof TreeSelection) {
			Object[] sel = ((TreeSelection) selection).toArray();
			if (sel.length != 1)
				return;
			if (!(sel[0] instanceof ResultInstance))
			    return;
            resultInstance = (ResultInstance)sel[0];
            OperationCommand cmd = resultInstance.getOperationCommand();
            String consumerName = cmd.getConsumerName();
            // Exact match; any other consumer leaves the action disabled.
            if(consumerName.equals("SQL Editor")) {
            	action.setEnabled(true);
				isSqlEditor = true;
            }
		}
	}

	/**
	 * The returned runnable has an empty body and is passed to the job as its post-run step.
	 */
	private Runnable getPostRun(OperationCommand cmd, IResultInstance ins) {
		return new Runnable() {
			public void run() {
			}
		};

	}

	private void reexecuteSqlEditorOperation() {
		TeradataGroupSQLResultRunnable job;

		// Must come first, because commands, sqls, parameters and numberOfParameters are all
		// filled here.
		completeSetup();

		Connection conn = getConnectionFromCommand();
		// The error dialog has already been shown by getConnectionFromCommand.
		if (conn == null)
			return;

		OperationCommand firstCommand = commands.get(0);
		Runnable postRun = getPostRun(firstCommand, resultInstance);
		// Every statement runs against the first command's profile and database;
		// getParameterizedSQLInfo also reads dbId, so it is set before getParameterizedJob.
		dbId = new DatabaseIdentifier(firstCommand.getProfileName(),
				firstCommand.getDatabaseName());
		String consumerName = firstCommand.getConsumerName();

		if (numberOfParameters == 0) {
			job = new TeradataGroupSQLResultRunnable(conn, sqls, null, postRun,
					dbId, false, null, JOB_NAME, consumerName);
		} else
			job = getParameterizedJob(conn, sqls, postRun, dbId, consumerName);
        
		if (job != null) {
			job.setName(Messages.ReexecuteActionEditDelegate_1);
			job.setUser(true);
			job.schedule();
		} else {
			try {
				conn.close();
			} catch (SQLException e) {
				// nothing more can be done with this connection
			}
		}
	}

	private void completeSetup() {
		OperationCommand cmd = resultInstance.getOperationCommand();
		profileName = cmd.getProfileName();

		// Without sub-results the instance itself is the only statement.
		if (resultInstance.getSubResults().size() == 0) {
			commands = new ArrayList<OperationCommand>(1);
			commands.add(cmd);

			sqls = new String[] { cmd.getDisplayString() };

			parameters = new ArrayList<List<Parameter>>(1);
			List theParameters = resultInstance.getParameters();
			parameters.add(theParameters);
			
			numberOfParameters = theParameters.size();
			return;
		}

		List subresults = resultInstance.getSubResults();
		commands = new ArrayList<OperationCommand>(subresults.size());
		parameters = new ArrayList<List<Parameter>>(subresults.size());
		sqls = new String[subresults.size()];
		numberOfParameters = 0;
		// sqls is filled by sub-result position, while commands and parameters only grow for
		// entries that are ResultInstance.
		for (int i = 0; i < subresults.size(); i++) {
			Object obj = subresults.get(i);
			if (!(obj instanceof ResultInstance))
				continue;
            ResultInstance ri = (ResultInstance)obj;
			OperationCommand opCmd = ri.getOperationCommand();
			commands.add(opCmd);

			List theParameters = ri.getParameters();
			parameters.add(theParameters);
			// Summed across statements, e.g. 2 and 3 recorded parameters give 5.
			numberOfParameters += theParameters.size();

			sqls[i] = opCmd.getDisplayString();
		}
		
	}

	private Connection getConnectionFromCommand() {
		TeradataDBConnectionService tddbcs = new TeradataDBConnectionService();
		OperationCommand firstCommand = commands.get(0);
	    Connection conn = tddbcs.createConnection(
	            firstCommand.getProfileName(),
	            firstCommand.getDatabaseName());
	    if (conn == null) {
	    	reportCannotGetConnection(
	    		firstCommand.getProfileName(), firstCommand.getDatabaseName());
	    }
		return conn;
	}

	private void reportCannotGetConnection(String profileName, String databaseName) {
		Object[] arguments = new String[] {profileName, databaseName};
		String message = MessageFormat.format(Messages.ReexecuteActionEditDelegate_3, arguments);
		MessageDialog.openError(null, Messages.ReexecuteActionEditDelegate_4, message);
	}

	private TeradataGroupSQLResultRunnable getParameterizedJob(Connection conn,
			String[] sqls, Runnable postRun, DatabaseIdentifier dbId, String consumerName) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<Parameter> allParameters = new ArrayList<Parameter>();
		// Flattened in statement order, the same order in which descriptors are written below.
		for (List<Parameter> params : parameters)
			allParameters.addAll(params);

		// Next write position in parameterDescriptions, carried across statements.
		int paramsDone = 0;

		ParameterDescriptor[] parameterDescriptions =
			new ParameterDescriptor[numberOfParameters];

		String[] normalizedSqls = new String[sqls.length];
		
		//Get the union of the parameters.  Can have the correct number but wrong types
		//because the value can be anything.  So work on total number of type first.
		//If it is different than parameters types will be reconstructed from param info
		//which should exist for all sql statements, at least check to not be null here
		for (int i=0; i < sqls.length; i++) {
			ParameterizedSQLInformation info = getParameterizedSQLInfo(conn, sqls[i]);
			// getParameterizedSQLInfo has already shown the exception message.
			if (info == null)
				return null;
			// In a parameterized re-run every statement must have parameters; one without any
			// shows a message and aborts.
			if (info.getParameterInformation().size() == 0) {
				MessageDialog.openInformation(shell, Messages.ReexecuteActionEditDelegate_2,
						Messages.ReexecuteActionEditDelegate_5);
				return null;
			}
			normalizedSqls[i] = info.getNormalizedSQL();
			ParameterDescriptor[] pds = info.getParameterDescriptors();
			// When a statement's descriptor count equals its own parameter count, its descriptors
			// are used as they are. Otherwise its descriptors are rebuilt from its parameter
			// information.
			if (info.getParameterInformation().size() == pds.length) {
				for (int j=0; j < pds.length; j++)
					parameterDescriptions[paramsDone++] = pds[j];
			}
			else {
				// Generated descriptors are numbered per statement, e.g. the second statement's
				// two parameters use j 0 and 1 while filling array positions 2 and 3.
				for (int j=0; j < info.getParameterInformation().size(); j++) 
                    parameterDescriptions[paramsDone++] = ParameterizedUtils.generateParameterDescriptor(
                        info.getParameterInformation().get(j), dbId, j);
			}
		}
		
		// The map carries descriptors, new values, per-statement counts and the original SQL; the
		// runnable gets true here where the plain case passes false.
		map.put("PARAMETER_DESCRIPTORS", parameterDescriptions);
		List parameterValues = ParameterizedUtils.getNewValues(shell, allParameters, parameterDescriptions,
				dbId);
		// No values means no job, and the caller closes the connection.
		if (parameterValues == null)
			return null;
		map.put("PARAMETER_VALUES", parameterValues);
		map.put("PARAMETERS_PER_STATEMENT", getParamsPerSql());
		map.put("ORIGINAL_SPLIT_SQL", getOriginalSplitSql());
		map.put("ORIGINAL_SQL", getOriginalSql());

	    // The runnable executes the normalized SQL, while the display SQL travels in the map.
	    return new TeradataGroupSQLResultRunnable(
	            conn, normalizedSqls,  null,
	            postRun, dbId, true, map, JOB_NAME, consumerName);
	}

	@SuppressWarnings("unused")
	private ParameterDescriptor generateParameterDescriptor(int j) {
		return null;
	}

	/**
	 * An analysis exception is shown to the user and turned into null.
	 */
	private ParameterizedSQLInformation getParameterizedSQLInfo(Connection conn, String sql) {
		ParameterizedSQLInformation psi;
		try {
			psi = ParameterizedSQLUtils.getParameterizedSQLInformation(
				sql, conn, profileName, dbId);
		} catch (ParameterInformationException e) {
			ParameterizedUtils.displayParameterInformationExceptionMessage(
					shell, e);
			return null;
		}
		return psi;
	} 
	
	/**
	 * Counts from the recorded parameters, e.g. statements with 2 and 3 parameters give [2, 3].
	 */
	private List<Integer> getParamsPerSql() {
		ArrayList<Integer> rval = new ArrayList<Integer>(sqls.length);
		for (int i=0; i < sqls.length; i++) 
			rval.add(i, Integer.valueOf(parameters.get(i).size()));
		return rval;
	}
	
	private String[] getOriginalSplitSql() {
		return sqls;
	}
	
	/**
	 * Joins the statements with a blank line, e.g. "A" and "B" give "A\n\nB"; an empty first
	 * statement adds no separator before the second.
	 */
	private String getOriginalSql() {
		StringBuilder sb = new StringBuilder();
		for (String sql : sqls) {
			if (sb.length() > 0)
				sb.append("\n\n");
			sb.append(sql);
		}
		return sb.toString();
	}
	
}
