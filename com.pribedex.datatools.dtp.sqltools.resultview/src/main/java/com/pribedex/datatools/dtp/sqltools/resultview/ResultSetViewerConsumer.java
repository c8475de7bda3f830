/*
 * Collects the result sets of one SQL execution and hands them to the Teradata result view. Each
 * addResultSet call wraps a results provider and appends it to shared state; when the row count
 * exceeds the preference limit, it first asks the user on the UI thread whether to cap the rows.
 * finishedWithResultInstance then builds the statement texts and status line, schedules a UI job
 * with a copy of the collected sets, and resets the state for the next run. The message,
 * update-count, throwable and status callbacks are ignored. getLobDispositions lets the user
 * choose files for LOB columns through a blocking dialog.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.ibm.icu.text.MessageFormat;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBSQLService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataSplitParserException;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterInformationException;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLInformation;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLUtils;
import com.pribedex.datatools.dtp.sqltools.result.core.ILOBFileInfo;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobDisposition;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultConsumer;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultsProvider;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultsException;
import com.pribedex.datatools.dtp.sqltools.result.core.dialogs.ILOBDisposition;
import com.pribedex.datatools.dtp.sqltools.result.core.dialogs.LOBDispositionDialog;
import com.pribedex.datatools.dtp.sqltools.result.core.utils.ResultViewUtils;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.Parameter;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.DatabaseVendorDefinitionId;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.progress.UIJob;

public final class ResultSetViewerConsumer implements ITeradataResultConsumer {
	/**
	 * Result sets gathered since the last finishedWithResultInstance; resultCount grows and resets
	 * with this list, so the two stay equal.
	 */
	private ArrayList<IResultSetObject> resultSets = new ArrayList<IResultSetObject>();
	private int resultCount = 0;
	
	// -- Constants
	public static final String NEWLINE = "\n";
	public static final String SEPARATOR = "============================";
	
	
	private static Logger logger = 
		LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.resultview"); //$NON-NLS-1$

	public ResultSetViewerConsumer() {
		super();
	}

	
	public void newResultInstance(final IResultInstance resultInstance) {
		
	}

	public void addMessage(final IResultInstance instance, String msg) {
		
	}

	public void addResultSet(final IResultInstance instance, final ITeradataResultsProvider resultsProvider) {
		// count the rows and if less than the preference value, add it as is
		// if more than the preference value, pop up a dialog to allow for full
		// retrieval
		processResultSet(resultsProvider);
	}


	public void finishedWithResultInstance(final IResultInstance instance) {
		// get the SQL statement(s)
		String[] sqlList = getSqlStatements(instance);
		
		String statusMessage = createStatusMessage(instance);
		
		// Nothing is launched when no result set was collected, but the state is still reset.
		if(resultSets.size() > 0) {		
			int status = instance.calculateStatus();
			// A copy is passed because the job runs later on the UI thread while the list is
			// cleared right below. A failed or critical-error status makes the job bring the
			// history view forward.
			new LaunchResultSetViewer(new ArrayList<IResultSetObject>(resultSets), sqlList, resultCount, statusMessage,
					status == OperationCommand.STATUS_FAILED || status == OperationCommand.STATUS_CRITICAL_ERROR).schedule();
		}
		resultSets.clear();
		resultCount = 0;
	}

	public void addStatusMessage(final IResultInstance instance, String statusMessage) {
	}
	
	public void addUpdateCount(final IResultInstance instance, final int updateCount) {
	}

	public void addThrowable(final IResultInstance instance, final Throwable throwable) {
	}

	/**
	 * Example: with a limit of 1000 and 1500 rows, the user is asked. A Yes answer (true from
	 * openQuestion) caps the wrapper at 1000 rows, while No passes 0 for all rows. At exactly 1000
	 * rows no dialog opens.
	 */
	private void processResultSet(final ITeradataResultsProvider resultsProvider) {
		boolean getAll = true; // assume all rows by default
		
		// retrieve the preference settings and get the max row count
		TeradataResultSetViewPreferences preferences = new TeradataResultSetViewPreferences();
		final int maxRowsLimit = preferences.getMaxRowDisplayCount();
		final int rowCount = resultsProvider.getRowCount();
		try {
			IResultSetObject rsWrapper = null;
			// The holder lets the anonymous Runnable report the answer back, since a captured
			// local must be effectively final. It starts false, so when no dialog opens, all rows
			// are kept.
			final DoCancelResponse doCancel = new DoCancelResponse();
			if (rowCount > maxRowsLimit) {
				//Row count is higher than max row count, open dialog
				Display.getDefault().syncExec(new Runnable() { 
					public void run() {
						Shell shell = getActiveWorkbenchShell();
						boolean cancel = MessageDialog.openQuestion(shell, 
								Messages.ResultSetViewerConsumer_1,
								MessageFormat.format(Messages.ResultSetViewerConsumer_0,
										new Object[] {rowCount, maxRowsLimit})
								);
						doCancel.setResponse(cancel);
					}});
				//syncExec waits until the user has answered the dialog
			}
			getAll = !doCancel.getResponse();
			
			// Wrap the Teradata results provider in an IResultSetObject,
			// limited to maxRowsLimit rows unless all rows are wanted
			rsWrapper = new TeradataResultSetObjectWrapper(resultsProvider, getAll ? 0 : maxRowsLimit);
			resultSets.add(rsWrapper);
			resultCount++;
		} catch (ResultsException re) {
			logger.error(re.getLocalizedMessage(), re);
		}	
	}

	
	/**
	 * Fills the message pattern with the profile name and the execution time.
	 */
	private String createStatusMessage(final IResultInstance instance) {
		StringBuffer message = new StringBuffer();
		message.append(MessageFormat.format(Messages.ResultSetViewerConsumer_2, 
				new Object[] {
					instance.getOperationCommand().getProfileName(),
					instance.getExecuteTime()})
		);
		return message.toString();
	}

	public int getMaxRowCount() {
		return 0;
	}

	public String getOutputDestination() {
		return Messages.ResultSetViewerConsumer_3;
	}

	private Shell getActiveWorkbenchShell() {
		return PlatformUI.getWorkbench().
	    	   getActiveWorkbenchWindow().
	    	   getShell();
	}
	
	

	/**
	 * Splits the original SQL into statements and appends parameter names and values to each
	 * statement that uses parameters. The first statement is prefixed with the target file when
	 * the command data holds a TARGET_FILE entry. Returns the unsplit SQL as one statement if
	 * splitting fails.
	 */
	private String[] getSqlStatements(IResultInstance instance) {
		OperationCommand opCommand = instance.getOperationCommand();
		Serializable data = opCommand.getData();
		String targetValue = null;
		// Only a HashMap payload can supply the target file; any other data leaves it null.
		if (data != null && data instanceof HashMap) {
			HashMap<?,?> values = (HashMap<?,?>) data;
			targetValue = (String) values.get("TARGET_FILE");
		}
		List<Parameter> parameterList = instance.getParameters();
		
		
		String retVals[] = null;
		String sqls = ResultViewUtils.getOriginalSql(opCommand);
		String profileName = opCommand.getProfileName();
		String databaseName = opCommand.getDatabaseName();
		DatabaseIdentifier dbId = new DatabaseIdentifier(profileName, databaseName);
		DatabaseVendorDefinitionId defId = ProfileUtil.getDatabaseVendorDefinitionId(profileName);
		TeradataDBSQLService service = new TeradataDBSQLService(defId);
		Connection conn = null;
		
		try {
			// Parameters are assigned in the order they are used in the statements
			retVals = service.splitMultipleStatements(sqls, true);
			// p indexes parameterList across all statements, and each statement with parameters
			// consumes as many entries as it reports. With two statements needing 2 and 1
			// parameters, the first shows entries 0 and 1 and the second shows entry 2.
			// parameterList must hold at least the total, or get throws.
			int p = 0;
			conn = ProfileUtil.createConnection(profileName, databaseName);
			
			for(int i = 0; i < retVals.length; i++) {
				StringBuffer paramStr = new StringBuffer();
				ParameterizedSQLInformation sqlInfo = 
					ParameterizedSQLUtils.getParameterizedSQLInformation(retVals[i], 
								conn, profileName, dbId);
				// Append the parameter names and values to the statement
				if(sqlInfo != null && sqlInfo.getParameterInformation().size() > 0 && 
						parameterList != null && parameterList.size() > 0) {
					retVals[i] += NEWLINE;
					int numParameters = sqlInfo.getParameterInformation().size();
					int endParameters = p + numParameters;
					
					String paramNameValue =  Messages.ResultSetViewerConsumer_5;
					for(; p < endParameters; p++) {
						Parameter parameter = parameterList.get(p);
						paramStr.append(MessageFormat.format(paramNameValue,
								new Object[] {parameter.getParamName(), parameter.getParamValue()}));
						
					}
					retVals[i] += paramStr.toString();
				}
			}
			// Relies on the split returning at least one statement.
			if(targetValue != null) {
				retVals[0] = Messages.ResultSetViewerConsumer_6 + targetValue + NEWLINE +
				SEPARATOR +
				NEWLINE + NEWLINE + retVals[0];
			}
		} catch (TeradataSplitParserException te) {
			logger.error(te.getLocalizedMessage(), te);
			// Falls back to the unsplit SQL so the viewer still has a statement to show.
			retVals = new String[] { sqls };
		} catch (ParameterInformationException pe) {
			// retVals is returned as it stood when the exception was raised, without the
			// target-file prefix.
			logger.error(pe.getLocalizedMessage(), pe);
		} finally {
			// The connection exists only for the parameter lookup and is closed on every path; a
			// failure to close is logged.
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException se) {
					logger.error(se.getLocalizedMessage(), se);
				}
			}
		}
		return retVals;
	}
	
	
	/**
	 * UI job that opens the Teradata view for the collected result sets once the execution has
	 * finished.
	 */
	public static final class LaunchResultSetViewer extends UIJob 
	{

		private int count = 0;
		List<IResultSetObject> resultObjects;
		private String[] sqlOperations = null;
		
		private String statusMessage = "";

		private boolean failed;

		public LaunchResultSetViewer(final List<IResultSetObject> results, String[] sqls, final int cnt, final String message, boolean failed) {
			super("Launch Teradata ResultSet Viewer");		
			count = cnt;
			resultObjects = results;
			sqlOperations = sqls;
			statusMessage = message;
			this.failed = failed;
		}
		
		public IStatus runInUIThread(IProgressMonitor progressMonitor) 
		{
			IStatus status = Status.OK_STATUS;
			// Several results open one group view with all statements. Otherwise the first result
			// is paired with the first statement, so the list must not be empty.
			if(count > 1) {
				ResultSetGroupDefinition rsDefinition = new ResultSetGroupDefinition(resultObjects, sqlOperations, statusMessage);
				TeradataViewLauncher.showInTeradataView(rsDefinition);
			} else {
				ResultSetDefinition rsDefinition = new ResultSetDefinition(resultObjects.get(0), sqlOperations[0], statusMessage);
				TeradataViewLauncher.showInTeradataView(rsDefinition);
			}
			// The results history, brought forward with a failed run selected, goes back in front
			// of the results shown after it.
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// findView returns null when the view is not open, so nothing is moved then, nor when
			// the run succeeded.
			IViewPart history = failed ? page.findView("com.pribedex.datatools.dtp.sqltools.result.historyView") : null; //$NON-NLS-1$
			if (history != null) {
				page.bringToTop(history);
			}
			return status;
		}
	} 
	
	/**
	 * Mutable holder for the dialog answer; false means keep all rows.
	 */
	class DoCancelResponse {
		private boolean response = false;
		public DoCancelResponse(){}
		public boolean getResponse() {return response;}
		public void setResponse(boolean flag) {response = flag;}
	}
	
	/**
	 * Blocks the calling thread until the user closes the LOB disposition dialog, then gives each
	 * disposition the file information chosen for it.
	 */
	public void getLobDispositions(List<ILobDisposition> lobDispositions) {
		// Short pause before opening the dialog
		try {
			// An interrupt during the pause is swallowed and the dialog still opens.
			Thread.sleep(400);
		}
		catch(InterruptedException ie) {}
		
		Display.getDefault().syncExec(new Runnable() {
            public void run() {
                final List<ILobDisposition> pDispositions =lobDispositions;
                final LOBDispositionDialog dialog = 
                	new LOBDispositionDialog(Workbench.getInstance().getActiveWorkbenchWindow().getShell(), pDispositions, true);
                dialog.open();
                List<ILOBDisposition> lobs = dialog.getDispositions();
                int numLobs = lobs.size();
                // Choices are matched to dispositions by position, so they are applied only when
                // the dialog returns one choice per disposition; otherwise none is set.
                if(numLobs == pDispositions.size()) {
                	for(int i = 0; i < numLobs; i++) {
                		ILOBDisposition model = lobs.get(i);
                		ILobDisposition disp = pDispositions.get(i);
                		ILOBFileInfo fileInfo = createFileInformation(model);
                		disp.setLobFileInformation(fileInfo);
                	}
                }

            }
            // Forwards each query to the dialog's model at the time it is called; isShowInUI
            // reports the model's show-images setting.
            private ILOBFileInfo createFileInformation(final ILOBDisposition model) {
               ILOBFileInfo info = new ILOBFileInfo() {
               	public Charset getCharset() {
               		return model.getCharset();
               	}
               	public IPath getFullFileName(int rowNum) {
               		return model.getFullFileName(rowNum);
               	}
               	public boolean isShowInUI() {
               		return model.isShowImages();
               	}
               };
               return info;
            }
		});

	}


}
