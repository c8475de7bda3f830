/*
 * Runs a list of SQL texts one after another as one background job against a single database
 * profile. For each text, run splits it into statements with the profile's SQL service and asks
 * getRunnable for a runnable. That is a parameterized runnable when the text has parameters and
 * the user supplies values on the UI thread, and a plain group runnable otherwise. run then tags
 * the runnable's operation command with the user note and target, schedules it under this job's
 * monitor and joins it before taking the next text. targets is read at the same index as sqlFiles,
 * and setUserNote only takes effect if called before the job runs.
 */
package com.pribedex.datatools.dtp.sqltools.result.actions;

import com.pribedex.datatools.dtp.sqltools.db.teradata.TeradataGroupSQLResultRunnable;
import com.pribedex.datatools.dtp.sqltools.db.teradata.parameterized.ParameterizedResultRunnable;
import com.pribedex.datatools.dtp.sqltools.db.teradata.parameterized.ParameterizedUtils;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterInformationException;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLInformation;
import com.pribedex.datatools.dtp.sqltools.db.teradata.util.ParameterizedSQLUtils;
import com.pribedex.datatools.dtp.sqltools.result.core.utils.ResultViewUtils;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.editor.core.result.ResultSupportRunnable;
import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;
import org.eclipse.datatools.sqltools.core.profile.NoSuchProfileException;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.datatools.sqltools.core.services.SQLService;
import org.eclipse.datatools.sqltools.routineeditor.ui.launching.LaunchUI;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

public class MultiGroupExecuteJob extends Job {
	private DatabaseIdentifier databaseIdentifier;
	private String[] sqlFiles;
	
	/**
	 * One entry per sqlFiles entry, used in the subtask label and stored as TARGET_FILE; if it is
	 * shorter than sqlFiles the index exception is caught in run and returned as an error status.
	 */
	private String[] targets;
	
	private IResultsViewAPI resultsViewAPI = null;
	
	/**
	 * Copied onto every scheduled runnable's operation command; stays null unless setUserNote is
	 * called first.
	 */
	private String userNote;
	
	/**
	 * View id compared against open view references; the matching navigator view's shell parents
	 * the parameter dialogs.
	 */
	private final static String DSEID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator";
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.result");   

	public MultiGroupExecuteJob(String name, DatabaseIdentifier theDatabaseIdentifier,
			String[] sqls, String[] theTargets) {
		super(name);
		databaseIdentifier = theDatabaseIdentifier;
		sqlFiles = sqls;
		targets = theTargets;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		// Without an identifier or SQL list the job ends as cancelled rather than as an error.
		if (databaseIdentifier == null || sqlFiles == null) {
			return Status.CANCEL_STATUS;
		}

		IJobManager manager = Job.getJobManager();
		// A progress group from the job manager stands in for a missing monitor, so each
		// runnable's setProgressGroup call below has a parent.
		if(monitor == null)
			monitor = manager.createProgressGroup();
		
		String task = Messages.GroupSQLResultRunnable_name;
		// With several texts the task name gets a count suffix, e.g. three texts bind "3"; total
		// work is one unit per text.
		if (sqlFiles.length > 1)
			task += NLS
					.bind(
							Messages.GroupSQLResultRunnable_groups,
							new Object[] { sqlFiles.length + "" }); //$NON-NLS-1$
		monitor.beginTask(task, sqlFiles.length);
		try {
			SQLDevToolsConfiguration config = SQLToolsFacade
					.getConfigurationByProfileName(databaseIdentifier
							.getProfileName());
			SQLService sqlService = config.getSQLService();
			for (int i = 0; i < sqlFiles.length; i++) {
				// The label shows the zero-based index, so the first text is reported as group 0
				// with targets[0].
				if (sqlFiles.length > 1)
					monitor
							.subTask(NLS
									.bind(
											Messages.GroupSQLResultRunnable_group,
											new Object[] { i + "",
													targets[i] })); //$NON-NLS-1$
				// Without a SQL service the whole text is a single group; otherwise the service
				// splits it into statements.
				String[] groups = new String[] { sqlFiles[i] };
				if (sqlService != null) {
					groups = sqlService.splitSQL(sqlFiles[i]);
				}
				ResultSupportRunnable job = getRunnable(sqlFiles[i], groups, targets[i]);
		        OperationCommand cmd = job.getOperationCommand();
		        ResultViewUtils.setUserNote(cmd, userNote);
		        setTargetInfo(cmd, targets[i]);
				job.setName(Messages.BaseExecuteAction_job_title);
				// Each runnable reports its progress as one unit of this job's monitor.
				job.setProgressGroup(monitor, 1);
				job.schedule();
				// The execution service may return an extra runnable for the same text; it is
				// started on its own thread beside the job, and a null result means there is none.
				Runnable parallelRunnable = config.getExecutionService().createExecuteParallelRunnable(
						sqlFiles[i], databaseIdentifier);
				if (parallelRunnable != null)
					(new Thread(parallelRunnable)).start();
				//Wait for job to complete
				job.join();
				// Checked only after join returns, so cancelling stops the remaining texts while
				// earlier ones have already run; a successful text counts one unit.
				if (monitor.isCanceled() || Status.CANCEL_STATUS.equals(job.getResult()))
					return Status.CANCEL_STATUS;
				monitor.worked(1);
			}
		} catch (Exception e) {
			// Any exception, including an interrupted join, becomes an ERROR status with its
			// message; the finally block still closes the monitor.
			return new Status(Status.ERROR, "com.pribedex.eclipse.datatools.sqltools.result", 0, e.getMessage(), e);
		}
		finally{
			monitor.done();
		}
		return Status.OK_STATUS;
	}
	
	/**
	 * Analyses the text for parameters over a reusable connection and, if any are found, asks the
	 * user for values on the UI thread. No parameters, no shell, no values, or a caught profile,
	 * SQL or parameter exception all end in the plain group runnable built from the split groups.
	 */
	private ResultSupportRunnable getRunnable(String sqls, String[] groups, String target) {
		Object runnable = null;
        String profileName = databaseIdentifier.getProfileName();
		try {
			Connection conn = ProfileUtil.getReusableConnection(databaseIdentifier);
	        ParameterizedSQLInformation parameterizedSQLInfo =
			    ParameterizedSQLUtils.getParameterizedSQLInformation(sqls, conn, profileName, databaseIdentifier);
			if (parameterizedSQLInfo != null && parameterizedSQLInfo.getParameterInformation().size() > 0) {
			    // Carries the dialog results out of the anonymous Runnable, which cannot assign
			    // this method's local variables.
			    final ValueStorage storage = new ValueStorage();
			    // syncExec blocks this job thread until the dialog finishes, so storage is filled,
			    // or left empty, before it is read below.
			    Display.getDefault().syncExec(new Runnable(){
			        public void run() {
			            Shell shell = null;
	                    IViewReference[] references = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
	                    for(int i=0; i<references.length;i++){
	                        if(references[i].getId().equals(DSEID)){
	                            CommonNavigator view=(CommonNavigator)(references[i].getView(true));
	                            if(view.getViewSite()!=null){
	                                shell=view.getViewSite().getShell();
	                                break;
	                            }
	                        }
	                    }
	                    // With no matching view no dialog is shown, storage stays empty and the
	                    // plain runnable is used.
	                    if(shell!=null){
		                    ParameterDescriptor[] pds = 
		                        ParameterizedUtils.getParameterDescriptors(parameterizedSQLInfo, shell, databaseIdentifier);
		                    if (pds != null) {
		                        List valueList = ParameterizedUtils.makeInitialValues(pds);
		                        ILaunchConfiguration conf = ParameterizedUtils.getDummyLaunchConfiguration(databaseIdentifier);
		                        List values = LaunchUI.configParameter(shell, pds, valueList, true, conf);
		                        storage.setValueList(values);
		                        storage.setPds(pds);
		                    }
	                    }
			        }
			    });
    			List values = null;
    			ParameterDescriptor[] pds = null;
    			values=storage.getValueList();
    			pds=storage.getPds();
		        // Only a non-null value list gives the parameterized runnable, which runs the
		        // text's normalized SQL rather than the split groups.
		        if (values != null){
               	 runnable = new ParameterizedResultRunnable(
	                    conn, parameterizedSQLInfo.getNormalizedSQL(), parameterizedSQLInfo.getOriginalSQL(),
	                    null, databaseIdentifier, null, pds, values);
		        }	
		    }			
		} catch (NoSuchProfileException ne){ 
		    logger.error(Messages.MultiGroupExecuteJob_DTS0917 + ne.getMessage(), ne);	
		} catch (SQLException se) {
		    se.printStackTrace();
	    } catch (ParameterInformationException pe) {
	        logger.error(Messages.MultiGroupExecuteJob_DTS0918 + pe.getCause().getMessage());
		}
		
		// Also reached after any of the caught exceptions, since each handler only reports the
		// problem.
		if (runnable==null){
			runnable = new TeradataGroupSQLResultRunnable(null, groups, null, null,
					databaseIdentifier, false, null, Messages.BaseExecuteAction_group_exec_title, target);
		}
		
		return (ResultSupportRunnable)runnable;
	}

	public void setResultViewAPI(IResultsViewAPI resultsViewAPI) {
		this.resultsViewAPI = resultsViewAPI;		
	}

	public void setUserNote(String note) {
		this.userNote = note;
	}

	/**
	 * Records the target under TARGET_FILE when the command returns a data map; a null map leaves
	 * the command untagged.
	 */
	private void setTargetInfo(OperationCommand cmd, String target) {
		HashMap<String, Serializable> data =
			ResultViewUtils.getDataHashmap(cmd, true);
		if (data != null) {
			data.put("TARGET_FILE", target);
		}
	}

	/**
	 * Holder filled inside the UI-thread runnable and read afterwards on the job thread.
	 */
	class ValueStorage  {
	    private List valueList = null;
	    private ParameterDescriptor[] pds = null;
	    public ValueStorage() { }
	    public void setValueList(List values) {
	        valueList = values;
	    }
	    public List getValueList() {
	        return valueList;
	    }
	    public void setPds(ParameterDescriptor[] desc) {
	        pds = desc;
	    }
	    public ParameterDescriptor[] getPds() {
	        return pds;
	    }
	}

}
