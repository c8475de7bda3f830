package com.pribedex.datatools.dtp.sqltools.plan;

import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBConnectionService;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.plan.EPVFacade;
import org.eclipse.datatools.sqltools.plan.PlanRequest;
import org.eclipse.datatools.sqltools.plan.PlanSupportRunnable;
import org.eclipse.datatools.sqltools.sqleditor.internal.SQLEditorPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * TeradataPlanSupportRunnable to provide execution plan functions to a database
 * provider. Uses Teradata extensions to retrieve plans.
 * 
 */
public class TeradataPlanSupportRunnable extends PlanSupportRunnable implements
		ITeradataPlanConstants {
	private DatabaseIdentifier dbIdentifier;
	private TeradataDBConnectionService connectService;
	private static MapUtilities mapUtilities = new MapUtilities();

	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan"); //$NON-NLS-1$

	/**
	 * Default constructor
	 */
	public TeradataPlanSupportRunnable() {
		super();
	}

	/**
	 * Constructor with request information
	 * 
	 * @param request
	 *            the execution plan request
	 * @param dbID
	 *            the database identifier.
	 */
	public TeradataPlanSupportRunnable(PlanRequest request,
			DatabaseIdentifier dbID) {
		super(request, dbID.getProfileName(), dbID.getDBname());
		dbIdentifier = dbID;
	}

	/**
	 * Run the supporting runnable to retrieve the plan.
	 * 
	 * @param monitor
	 *            the monitor to report status tracking
	 * @return status
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {

		// A null monitor is replaced with a no-op one, so callers may pass null.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		IStatus returnStatus = Status.OK_STATUS;

		// Check that we have a valid new instance ID from the Execution plan
		// view service
		boolean newInstanceCreated = false;
		// If the plan view refuses a new instance, the run ends with CANCEL_STATUS before any
		// connection is opened. handleEnd still runs on whatever _conn and _stmt hold.
		newInstanceCreated = EPVFacade.getInstance().createNewPlanInstance(
				getRequest());

		if (!newInstanceCreated) {
			handleEnd(_conn, _stmt);
			return Status.CANCEL_STATUS;
		}

		// will be true if an error occurred during plan processing
		boolean dbError = false;

		// if an error occurred, this is the default error message
		String errorMessage = Messages.TeradataPlanSupportRunnable_0;

		// Any Throwable from here on, including a failed cast of the connection service, is caught
		// below. It is turned into an ERROR status instead of escaping the job.
		try {

			connectService = (TeradataDBConnectionService) SQLToolsFacade
					.getConnectionService(dbIdentifier);

			// This connection is released by handleEnd after the try block, on both the success
			// and the error path.
			_conn = connectService.createConnection(
					dbIdentifier.getProfileName(), dbIdentifier.getDBname());

			_stmt = prepareStatement(_conn);
			_rawPlanString = explainPlan(_stmt);

			int planType = _request.getPlanType();

			IPreferenceStore myStore = TeradataPlanPlugin.getDefault()
					.getPreferenceStore();

			// Profile and database name are written to the preference store on every run, so they
			// always describe the latest request.
			final String profileName = dbIdentifier.getProfileName();
			myStore.setValue("PreferenceConstants.teradata.plan.profile.name", //$NON-NLS-1$
					profileName);
			myStore.setValue("PreferenceConstants.teradata.plan.dbname.name", //$NON-NLS-1$
					dbIdentifier.getDBname());

			String qcdProfileMapStr = myStore
					.getString("PreferenceConstants.teradata.plan.option.qcd.name"); //$NON-NLS-1$
			// The QCD preference is read as a map keyed by profile name. A profile with no entry
			// gives a null qcdName, which a graphical plan reports as an error.
			HashMap qcdProfileMap = mapUtilities
					.createMapFromString(qcdProfileMapStr);

			final String qcdName = (String) qcdProfileMap.get(dbIdentifier
					.getProfileName());
			
			String sqlEditorTooltipText = myStore.getString("PreferenceConstants.teradata.sqleditor.tooltip"); //$NON-NLS-1$

			if (planType == TERADATA_OPT_GRAPHICAL) {
				logger.debug("Plan type graphical, qcdname = " + qcdName); //$NON-NLS-1$
				// for graphical plans, create a new QCD if needed and then
				// create a new query information for this query
				if (qcdName != null) {
					myStore.setValue("PreferenceConstants.teradata.plan.parse.qcd.name", //$NON-NLS-1$
							qcdName);

					// check if QCD will be created if it doesn't exist
					final DialogResponse response = new DialogResponse();
					QCDAccess qcdaccess = new QCDAccess(dbIdentifier, qcdName, _conn);
					qcdaccess.checkForQcd();
					// The user is asked whether to create the QCD only when this code is 3807.
					// syncExec blocks this job until the dialog on the UI thread has answered.
					if (qcdaccess.getSQLCode() == TD_DATABASE_OBJECT_DOESNT_EXIST_CODE) {

						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								Shell shell = SQLEditorPlugin
										.getActiveWorkbenchShell();
								Object[] args = { qcdName, profileName };
								String msg = MessageFormat.format(
										Messages.TeradataPlanSupportRunnable_2,
										args);
								boolean rval = MessageDialog
										.openQuestion(
												shell,
												Messages.TeradataPlanSupportRunnable_1,
												msg);
								response.setResponseYes(rval);
							}
						});
					}

					if (response.isResponseYes()) {
						qcdaccess.createQCD();
					}
					
					// The statistics flag is one-shot: it is cleared when the run ends, whatever its
					// outcome, so later graphical plans skip statistics unless it is set again.
					boolean doStats = myStore.getBoolean(
							"PreferenceConstants.teradata.plan.graphic.statistics."); //$NON-NLS-1$
					int samplePercent = myStore.getInt(
							"PreferenceConstants.teradata.plan.graphic.samplePercentage"); //$NON-NLS-1$
					int queryId = qcdaccess.getQCDQueryId(_request.getSql(), sqlEditorTooltipText,
							doStats, samplePercent);

					// The key ends with the editor tooltip text, so each editor keeps its own last
					// query id.
					myStore.setValue("PreferenceConstants.teradata.plan.graphic.queryId." + sqlEditorTooltipText, queryId); //$NON-NLS-1$
						
					// The code is read after getQCDQueryId, so it reflects the later calls, not
					// the earlier check. Codes 3802 and 3737 get their own messages. Any other
					// nonzero code keeps message _3 with the QCD name and last error.
					int dbErrorCode = qcdaccess.getSQLCode();
					if (dbErrorCode != TD_GOOD_ERROR_CODE) {
						dbError = true;

						Object[] args = { qcdName, qcdaccess.getLastError() };
						errorMessage = MessageFormat
								.format(Messages.TeradataPlanSupportRunnable_3,
										args);
						// try to assign an appropriate error message
						switch (dbErrorCode) {
						case TD_DATABASE_DOESNT_EXIST_CODE:
							errorMessage = MessageFormat
									.format(Messages.TeradataPlanSupportRunnable_4,
											args);
							break;
						case TD_NAME_LONGER_THAN_30_CHAR:
							Object[] newargs = { sqlEditorTooltipText };
							errorMessage = MessageFormat
									.format(Messages.TeradataPlanSupportRunnable_7,
											newargs);
							break;
						}
					}
				} else {
					Object[] args = { profileName };
					logger.error(Messages.TeradataPlanSupportRunnable_DTS0062, args);
					errorMessage = MessageFormat.format(
							Messages.TeradataPlanSupportRunnable_5, args);
					dbError = true;
				}
				
			} 
		} catch (Throwable th) {
			// The exception text is appended to the message chosen so far, so its prefix depends
			// on how far processing got.
			logger.error(Messages.TeradataPlanSupportRunnable_DTS0063, th);
			errorMessage = errorMessage + th.getLocalizedMessage();
			dbError = true;
		}
		TeradataPlanPlugin.getDefault().getPreferenceStore().setValue("PreferenceConstants.teradata.plan.graphic.statistics.", false); //$NON-NLS-1$

		// Success is reported before cleanup, and cleanup always happens.
		if (!dbError) {
			handleSuccess();
		}
		handleEnd(_conn, _stmt);

		if (dbError) {
			returnStatus = new Status(IStatus.ERROR,
					"org.eclipse.core.runtime", IStatus.ERROR, errorMessage, //$NON-NLS-1$
					null);
			// On failure the raw plan text is replaced with a fixed message and the plan view is
			// told that the request failed.
			_rawPlanString = Messages.TeradataPlanSupportRunnable_6;
			
			EPVFacade.getInstance().planFailed(getRequest(), null);
		}

		return returnStatus;
	}

	/**
	 * Close the statement and the connection
	 */
	protected void handleEnd(Connection connection, Statement statement) {
		// A failure closing the statement is only logged, so the connection below is still closed.
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException sqle) {
			logger.error(
					Messages.TeradataPlanSupportRunnable_DTS0064
							+ sqle.getMessage());
		}

		if (connection != null) {
			// The connection goes back through the service with the same profile and database
			// names it was created with.
			connectService.closeConnection(connection,
					dbIdentifier.getProfileName(), dbIdentifier.getDBname());
			
		}

	}

	/**
	 * Prepare the execute statement for the request.
	 */
	protected Statement prepareStatement(Connection connection)
			throws SQLException {
		return connection.createStatement();
	}

	/**
	 * Generate the plan data as a plain text string that is loaded into a
	 * buffer for call to teradata
	 * 
	 * @throws SQLException
	 */
	protected String explainPlan(Statement statement) throws SQLException {

		int planType = _request.getPlanType();

		DatabaseMetaData dbmd = _conn.getMetaData();
		// XML plans need major version 13 or later. For example, an XML plan request against major
		// version 12 falls through to plain EXPLAIN with a notice line first.
		double dbVersion = dbmd.getDatabaseMajorVersion();

		// if XML plan and database version is at least 13.0,
		// then return XML rendering otherwise fall back to text based plan
		if (planType == TERADATA_OPT_XML
				&& dbVersion >= TERADATA_VER_13_0) {
			String sql = "EXPLAIN IN XML " + _request.getSql(); //$NON-NLS-1$
			logger.debug("SQL explain in XML = " + sql); //$NON-NLS-1$

			ResultSet result = null;
			ResultSet resultmore = null;
			StringBuffer sb = new StringBuffer();
			String explainText;
			// execute is used because EXPLAIN IN XML may return several result sets. Column 1 of
			// every row in every set is joined with newlines before formatting. If execute reports
			// no result set, an empty string is formatted.
			boolean haveResultSet = statement.execute(sql);
			if (haveResultSet) {
				result = statement.getResultSet();
				while (result.next()) {
					explainText = result.getString(1);
					sb.append(explainText + '\n');
				}
				result.close();

				while (statement.getMoreResults()) {
					resultmore = statement.getResultSet();
					String explainMore;
					while (resultmore.next()) {
						explainMore = resultmore.getString(1);
						sb.append(explainMore + '\n');
					}
					resultmore.close();
				}
			}

			return new ExplainXMLFormatHelper()
					.format(sb.toString());
		}

		// if plan type is graphical or plain text or if an XML plan is
		// requested from a database older than 13.0 then generate it from
		// explain <sql>
		String sql = "EXPLAIN " + _request.getSql(); //$NON-NLS-1$
		// Each row's first column becomes one line of the text plan.
		ResultSet rs = statement.executeQuery(sql);
		StringBuffer sb = new StringBuffer();

		if (planType == TERADATA_OPT_XML
				&& dbVersion < TERADATA_VER_13_0) {
			logger.debug("SQL explain in text when XML option chosen = " + sql); //$NON-NLS-1$
			// The notice line precedes the plan, so the user sees that text was returned instead
			// of XML.
			sb.append(Messages.TeradataPlanSupportRunnable_8);
			sb.append('\n');
		} else {
			logger.debug("SQL explain = " + sql); //$NON-NLS-1$
		}

		String explainText;
		while (rs.next()) {
			explainText = rs.getString(1);
			sb.append(explainText + '\n');
		}

		return sb.toString();
	}

}
